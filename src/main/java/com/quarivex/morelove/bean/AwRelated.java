package com.quarivex.morelove.bean;

import org.json.JSONObject;

/**
 * 关联用户: one of related_users in a user record; the id is the relation's, for userrelation/{id}/.
 */
public class AwRelated {
    private int id;
    private String name;
    private String url;
    private int related;

    public AwRelated(JSONObject obj) {
        this.id = obj.optInt("id");
        this.name = obj.optString("nick_name");
        this.url = obj.optString("portrait_url");
        this.related = obj.optInt("related");
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    /** The related user's own id. */
    public int getRelated() {
        return related;
    }
}
