package com.quarivex.morelove.bean;

/** Dish 2 of the combo's dinner. */
public class Wancan2 extends ComboDish {
}
