package com.quarivex.morelove.bean;

/** Dish 3 of the combo's breakfast. */
public class Zaocan3 extends ComboDish {
}
