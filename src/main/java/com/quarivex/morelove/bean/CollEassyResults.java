/*
 * Plain mutable holder tying a record id, an essay number and an owner number to an EssayDetails
 * object; nothing is validated, and unset int fields read as 0.
 */
package com.quarivex.morelove.bean;

public class CollEassyResults {

	@SuppressWarnings("unused")
	private int id;
	private int essay;
	private int Owner;
	/**
	 * Stays null until setEssayDetails is called.
	 */
	private EssayDetails essay_details;
	public void setId(int id){
		this.id = id;
	}
	public int getId(){
		return this.id;
	}
	public void setEssayDetails(EssayDetails essayDetails){
		this.essay_details = essayDetails;
	}
	public EssayDetails getEssayDetails(){
		return this.essay_details;
	}
	public void setEssay(int essay){
		this.essay = essay;
	}
	public int getEssay(){
		return this.essay;
	}
	public void setOwner(int owner){
		this.Owner = owner;
	}
	public int getOwner(){
		return this.Owner;
	}
}
