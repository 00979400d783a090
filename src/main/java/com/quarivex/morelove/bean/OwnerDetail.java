package com.quarivex.morelove.bean;

/**
 * The author of a post (owner_detail), read by Gson: the field names are the JSON keys.
 */
public class OwnerDetail {

	private String nick_name;
	private String portrait_url;

	public String getNickName() {
		return nick_name;
	}

	/** Null when the server sent none. */
	public String getPortraitUrl() {
		return portrait_url;
	}
}
