package com.quarivex.morelove.bean;

import org.json.JSONObject;

/**
 * One option of the custom plan's menus (type, meal or condition): {id, title}.
 */
public class Solar {
	private int id;
	private String title;

	public Solar(JSONObject obj) {
		this.id = obj.optInt("id");
		this.title = obj.optString("title");
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}
}
