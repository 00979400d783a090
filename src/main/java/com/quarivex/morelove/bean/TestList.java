package com.quarivex.morelove.bean;

/**
 * 健康自测: one self-test of the list (Gson: id, title, description, view_count, thumnail, url). Its
 * questions are read from url, and the answers are posted back to it.
 */
public class TestList {
    private int id;
    private String title;
    private String description;
    private int view_count;
    private String thumnail;
    private String url;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getView_count() {
        return view_count;
    }

    public String getThumnail() {
        return thumnail;
    }

    public String getUrl() {
        return url;
    }
}
