package com.quarivex.morelove.bean;

import java.util.List;

/**
 * The answer to a submitted self-test: {intepretation, essays}; the screen reads intepretation
 * itself, and lists the essays to read next.
 */
public class TestResult {
    private List<SearchList> essays;

    public List<SearchList> getEssays() {
        return essays;
    }
}
