/*
 * Read-only holder for one page of self-tests and their count; results is declared as an
 * ArrayList, not a List.
 */
package com.quarivex.morelove.bean;

import java.util.ArrayList;

/**
 * One page of self-tests: {count, results}.
 */
public class TestListRoot {
    private int count;
    private ArrayList<TestList> results;

    public int getCount() {
        return count;
    }

    public ArrayList<TestList> getResults() {
        return results;
    }
}
