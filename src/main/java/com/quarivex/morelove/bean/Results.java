/*
 * Mutable holder tying a record id, a post number and an owner number to a PostDetails object. All
 * values are set and read through plain accessors, and post_details stays null until set.
 */
package com.quarivex.morelove.bean;

public class Results {

	@SuppressWarnings("unused")
	private int id;
	private int post;
	private int Owner;
	private PostDetails post_details;
	public void setId(int id){
		this.id = id;
	}
	public int getId(){
		return this.id;
	}
	public void setPostDetails(PostDetails postDetails){
		this.post_details = postDetails;
	}
	public PostDetails getPostDetails(){
		return this.post_details;
	}
	public void setPost(int post){
		this.post = post;
	}
	public int getPost(){
		return this.post;
	}
	public void setOwner(int owner){
		this.Owner = owner;
	}
	public int getOwner(){
		return this.Owner;
	}
}
