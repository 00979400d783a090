package com.quarivex.morelove.bean;

import java.util.List;

/**
 * A community post as the server sends it (post_details of a bookmarked post), read by Gson: the field
 * names are the JSON keys.
 */
public class PostDetails {

	private int view_count;
	private String timestamp;
	private String title;
	private String text;
	/** Only the number of replies is shown. */
	private List<Object> replies;
	private OwnerDetail owner_detail;

	public List<Object> getReplies() {
		return replies;
	}

	public OwnerDetail getOwner_detail() {
		return owner_detail;
	}

	public int getView_count() {
		return view_count;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}
}
