/*
 * Holds app-wide constants: the API base address, the home screen's four tab indices and their
 * count.
 */
package com.quarivex.morelove.utils;

public class Constant {

    public static final String BASE_URL = "https://api.app.example/v1.2";

    public static final int TAG_FIRST = 0;
    public static final int TAG_RECORD = 1;
    public static final int TAG_EAT = 2;
    public static final int TAG_PERSONAL = 3;
    public static final int HOME_TAB_COUNT = 4;
}
