package com.quarivex.morelove.bean;

import org.json.JSONObject;

/**
 * A dish found by the custom plan: {id, name}.
 */
public class Type {
	private int id;
	private String name;

	public Type(JSONObject obj) {
		this.id = obj.optInt("id");
		this.name = obj.optString("name");
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
