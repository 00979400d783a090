package com.quarivex.morelove.bean;

import java.util.List;

/**
 * One question of a self-test: {id, text, choices}.
 */
public class Questions {
    private int id;
    private String text;
    private List<Choice> choices;

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public List<Choice> getChoices() {
        return choices;
    }
}
