/*
 * Reads one found user's id, nickname and portrait address from its JSON object at construction; a
 * missing key gives 0 or an empty string.
 */
package com.quarivex.morelove.bean;

import org.json.JSONObject;

/**
 * 搜索到的用户: one result of search/user.
 */
public class Person {
    private int id;
    private String nickname;
    private String url;

    public Person(JSONObject obj) {
        this.id = obj.optInt("id");
        this.nickname = obj.optString("nick_name");
        this.url = obj.optString("portrait_url");
    }

    public int getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUrl() {
        return url;
    }
}
