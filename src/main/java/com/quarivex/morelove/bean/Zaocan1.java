package com.quarivex.morelove.bean;

/** Dish 1 of the combo's breakfast. */
public class Zaocan1 extends ComboDish {
}
