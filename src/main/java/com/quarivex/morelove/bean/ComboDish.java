package com.quarivex.morelove.bean;

/**
 * One dish of a day's combo ({id, name, thumnail}, read by Gson). Zaocan1..Wancan3 are its nine
 * slot types.
 */
public class ComboDish {
	private int id;
	private String name;
	private String thumnail;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getThumnail() {
		return thumnail;
	}
}
