package com.quarivex.morelove.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 健康知识文章: one essay of a list (Gson: id, title, url, thumbnail, view_count, timestamp, keywords).
 * url is where its text is read.
 */
public class SearchList implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String title;
    private String url;
    private String thumbnail;
    private int view_count;
    private String timestamp;
    private List<KeyWord> keywords;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public int getView_count() {
        return view_count;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public List<KeyWord> getKeyWords() {
        return keywords;
    }
}
