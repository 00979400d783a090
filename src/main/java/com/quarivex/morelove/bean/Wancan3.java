package com.quarivex.morelove.bean;

/** Dish 3 of the combo's dinner. */
public class Wancan3 extends ComboDish {
}
