package com.quarivex.morelove.bean;

import org.json.JSONObject;

/**
 * One kept recipe of the favourites list: {id, recipe, Owner, recipe_details{id, name, thumnail}}.
 * allid is the favourite row's id (what DELETE shoucang/recipe/{allid}/ takes), id the recipe's.
 */
public class CollDiet {
	private int allid;
	private int id;
	private String name;
	private String thumnail;

	public CollDiet(JSONObject object) {
		allid = object.optInt("id");
		id = object.optInt("recipe");
		JSONObject details = object.optJSONObject("recipe_details");
		if (details != null) {
			name = details.optString("name");
			thumnail = details.optString("thumnail");
		}
	}

	public int getAllid() {
		return allid;
	}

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
