package com.quarivex.morelove.bean;

import java.io.Serializable;

/**
 * 关键词: one keyword of an essay ({id, name}). It travels inside an Intent, so it is Serializable.
 */
public class KeyWord implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
