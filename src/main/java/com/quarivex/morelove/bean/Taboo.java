package com.quarivex.morelove.bean;

import org.json.JSONObject;

/**
 * A food of a solar term: {name, type, thumnail}, type being 水果, 蔬菜, 粗粮 or 肉食.
 */
public class Taboo {
	private String name;
	private String type;
	private String thumnail;

	public Taboo(JSONObject obj) {
		this.name = obj.optString("name");
		this.type = obj.optString("type");
		this.thumnail = obj.optString("thumnail");
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getThumnail() {
		return thumnail;
	}
}
