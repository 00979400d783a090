/*
 * Holds a self-test's questions; with no setter or constructor, reflection fills it.
 */
package com.quarivex.morelove.bean;

import java.util.List;

/**
 * A self-test's questions: {questions}.
 */
public class Root {
    private List<Questions> questions;

    public List<Questions> getQuestions() {
        return questions;
    }
}
