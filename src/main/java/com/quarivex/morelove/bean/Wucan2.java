package com.quarivex.morelove.bean;

/** Dish 2 of the combo's lunch. */
public class Wucan2 extends ComboDish {
}
