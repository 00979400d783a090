package com.quarivex.morelove.bean;

import org.json.JSONObject;

/**
 * A diet article of a list: {id, title, url, thumbnail, view_count, timestamp}. url is the page
 * DietWebActivity shows.
 */
public class Essay {
	private int id;
	private String title;
	private String url;
	private String thumnail;
	private int viewcount;
	private String timestamp;

	public Essay(JSONObject obj) {
		this.id = obj.optInt("id");
		this.title = obj.optString("title");
		this.url = obj.optString("url");
		this.thumnail = obj.optString("thumbnail");
		this.viewcount = obj.optInt("view_count");
		this.timestamp = obj.optString("timestamp");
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

	public int getViewcount() {
		return viewcount;
	}

	public String getTimestamp() {
		return timestamp;
	}
}
