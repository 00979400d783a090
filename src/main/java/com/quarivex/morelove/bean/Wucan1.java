package com.quarivex.morelove.bean;

/** Dish 1 of the combo's lunch. */
public class Wucan1 extends ComboDish {
}
