/*
 * Read-only holder for one page of essays and their count; with no setters, reflection fills it.
 */
package com.quarivex.morelove.bean;

import java.util.List;

/**
 * One page of essays: {count, results}.
 */
public class SearchListRoot {
    private int count;
    private List<SearchList> results;

    public int getCount() {
        return count;
    }

    public List<SearchList> getResults() {
        return results;
    }
}
