/*
 * Copies one article's JSON object into fields when built, reading with optInt and optString so
 * that a missing key gives 0 or an empty string instead of throwing.
 */
package com.quarivex.morelove.bean;

import org.json.JSONObject;

/**
 * A diet article shown with its summary: {id, title, url, thumbnail, view_count, summary}.
 */
public class Food {
	private int id;
	private String title;
	private String url;
	private String thumnail;
	private int view_count;
	private String summary;

	public Food(JSONObject obj) {
		this.id = obj.optInt("id");
		this.title = obj.optString("title");
		this.url = obj.optString("url");
		// The JSON key is thumbnail, while the field and getter are spelled thumnail.
		this.thumnail = obj.optString("thumbnail");
		this.view_count = obj.optInt("view_count");
		this.summary = obj.optString("summary");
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

	public String getThumnail() {
		return thumnail;
	}

	public int getView_count() {
		return view_count;
	}

	public String getSummary() {
		return summary;
	}
}
