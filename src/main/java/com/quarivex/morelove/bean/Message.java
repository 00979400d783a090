/*
 * Builds a message record from one org.json JSONObject. Sender details are copied from the nested
 * from_user_details object, and other values such as text, type, timestamp and body_sense come
 * from the top level. After construction the fields are plain getters and setters with no link
 * back to the source JSON.
 */
package com.quarivex.morelove.bean;

import org.json.JSONArray;
import org.json.JSONObject;

public class Message {
	private int id;
	private JSONArray to_user;
	private String type;
	private String message;
	private String from_user;
	private String timestamp;
	private String picture;
	private String portrait_url;
	private int allId;
	private int emotion;
	private String audio;

	private JSONArray sense;
	
	/**
	 * The opt* calls return defaults instead of throwing when a key is missing: optString gives an
	 * empty string, optInt gives 0 and optJSONArray gives null. optJSONObject also returns null,
	 * so input without from_user_details makes the constructor throw NullPointerException at the
	 * first chained lookup.
	 */
	public Message(JSONObject obj) {
		// id is the sender's id from the nested object, while allId below holds the top-level id;
		// the two are different values.
		this.id = obj.optJSONObject("from_user_details").optInt("id");
		// May be null when to_users_details is absent.
		this.to_user = obj.optJSONArray("to_users_details");
		this.type = obj.optString("type");
		this.allId = obj.optInt("id");
		this.audio = obj.optString("audio");
		// The text key is stored under the field name message.
		this.message = obj.optString("text");
		this.timestamp = obj.optString("timestamp");
		// The display name and the portrait URL also come from from_user_details, and each repeats
		// the nested lookup.
		this.from_user = obj.optJSONObject("from_user_details").optString("nick_name");
		this.picture = obj.optString("picture");
		this.portrait_url = obj.optJSONObject("from_user_details").optString("portrait_url");
		this.emotion = obj.optInt("emotion");
		// body_sense is kept as the raw array in sense, and it is null when absent.
		this.sense = obj.optJSONArray("body_sense");
	}
	
	public String getAudio() {
		return audio;
	}
	public void setAudio(String audio) {
		this.audio = audio;
	}
	public int getAllId() {
		return allId;
	}
	public void setAllId(int allId) {
		this.allId = allId;
	}
	public int getEmotion() {
		return emotion;
	}
	public void setEmotion(int emotion) {
		this.emotion = emotion;
	}
	public JSONArray getSense() {
		return sense;
	}
	public void setSense(JSONArray sense) {
		this.sense = sense;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getPortrait_url() {
		return portrait_url;
	}
	public void setPortrait_url(String portrait_url) {
		this.portrait_url = portrait_url;
	}
	public String getPicture() {
		return picture;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
	public JSONArray getTo_user() {
		return to_user;
	}

	public void setTo_user(JSONArray to_user) {
		this.to_user = to_user;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getFrom_user() {
		return from_user;
	}

	public void setFrom_user(String from_user) {
		this.from_user = from_user;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
	
	
}
