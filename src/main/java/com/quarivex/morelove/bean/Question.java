/*
 * Serializable record holding a question's id, owner, nick_name, portrait, title, mandate_text,
 * view and reply counts, an anonymity flag and up to two image URLs. Every field is set and read
 * through plain accessors, and toString prints them all in one line.
 */
package com.quarivex.morelove.bean;

import java.io.Serializable;

/**
 * Instances can go through Java serialization because every field is a String, an int or a
 * Boolean. No serialVersionUID is declared, so the default one is computed from the class shape
 * and changes when fields change.
 */
public class Question implements  Serializable {
	/**
	 * id is a String here, unlike the int ids in the other records.
	 */
	private String id;


	private String nick_name;
	private String Owner;
	private String portrait_url;
	private String timestamp;
	private String title;
	private String mandate_text;
	/**
	 * Held as a String, so it must be parsed before any arithmetic.
	 */
	private String view_count;   //浏览人数
	private int repliy_count;

	/**
	 * Boxed Boolean, so it starts as null rather than false, and unboxing it in a condition before
	 * setAnonymous throws NullPointerException.
	 */
	private Boolean anonymous;

	private String image1_url;
	private String image2_url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getOwner() {
		return Owner;
	}

	public void setOwner(String owner) {
		Owner = owner;
	}

	public String getPortrait_url() {
		return portrait_url;
	}

	public void setPortrait_url(String portrait_url) {
		this.portrait_url = portrait_url;
	}

	public String getView_count() {
		return view_count;
	}

	public void setView_count(String view_count) {
		this.view_count = view_count;
	}

	public String getMandate_text() {
		return mandate_text;
	}

	public void setMandate_text(String mandate_text) {
		this.mandate_text = mandate_text;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public Boolean getAnonymous() {
		return anonymous;
	}

	public void setAnonymous(Boolean anonymous) {
		this.anonymous = anonymous;
	}

	public int getRepliy_count() {
		return repliy_count;
	}

	public void setRepliy_count(int repliy_count) {
		this.repliy_count = repliy_count;
	}

	public String getImage1_url() {
		return image1_url;
	}

	public void setImage1_url(String image1_url) {
		this.image1_url = image1_url;
	}

	public String getImage2_url() {
		return image2_url;
	}

	public void setImage2_url(String image2_url) {
		this.image2_url = image2_url;
	}


	/**
	 * Prints each field and quotes the String ones, so a null view_count shows as
	 * view_count='null'. Owner is printed before nick_name even though it is declared after it.
	 */
	@Override
	public String toString() {
		return "Question{" +
				"id='" + id + '\'' +
				", Owner='" + Owner + '\'' +
				", nick_name='" + nick_name + '\'' +
				", portrait_url='" + portrait_url + '\'' +
				", timestamp='" + timestamp + '\'' +
				", title='" + title + '\'' +
				", mandate_text='" + mandate_text + '\'' +
				", view_count='" + view_count + '\'' +
				", repliy_count=" + repliy_count +
				", anonymous=" + anonymous +
				", image1_url='" + image1_url + '\'' +
				", image2_url='" + image2_url + '\'' +
				'}';
	}
}
