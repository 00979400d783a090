package com.quarivex.morelove.bean;

/** Dish 3 of the combo's lunch. */
public class Wucan3 extends ComboDish {
}
