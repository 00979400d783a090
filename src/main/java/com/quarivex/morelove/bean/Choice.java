package com.quarivex.morelove.bean;

/**
 * One answer a question offers: {id, text}.
 */
public class Choice {
    private int id;
    private String text;

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }
}
