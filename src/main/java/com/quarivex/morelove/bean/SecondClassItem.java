package com.quarivex.morelove.bean;

import org.json.JSONObject;

/**
 * 二级目录: a category of the right list ({id, title, url, thumbnail}); url is where its essays are
 * listed (or, for a diet essay, where it is read).
 */
public class SecondClassItem {
    private int id;
    private String title;
    private String url;
    private String thumbnail;

    public SecondClassItem(JSONObject object) {
        id = object.optInt("id");
        title = object.optString("title");
        url = object.optString("url");
        thumbnail = object.optString("thumbnail");
    }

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
}
