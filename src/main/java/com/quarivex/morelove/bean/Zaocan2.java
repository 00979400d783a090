package com.quarivex.morelove.bean;

/** Dish 2 of the combo's breakfast. */
public class Zaocan2 extends ComboDish {
}
