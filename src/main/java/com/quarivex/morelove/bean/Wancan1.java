package com.quarivex.morelove.bean;

/** Dish 1 of the combo's dinner. */
public class Wancan1 extends ComboDish {
}
