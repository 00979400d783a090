/*
 * Ties one category's id and title to a single Combo, which stays null until setCombo is called.
 * No check keeps category_id in step with the Combo's own category.
 */
package com.quarivex.morelove.bean;

public class TodayRoot {

	private int category_id;
	private String category_title;
	private Combo combo;
	public void setCategory_id(int category_id){
		this.category_id = category_id;
	}
	public int getCategory_id(){
		return this.category_id;
	}
	public void setCategory_title(String category_title){
		this.category_title = category_title;
	}
	public String getCategory_title(){
		return this.category_title;
	}
	public void setCombo(Combo combo){
		this.combo = combo;
	}
	public Combo getCombo(){
		return this.combo;
	}
}
