package com.quarivex.morelove.bean;

/**
 * The essay of a kept-essay row (Gson key essay_details): the same fields as an essay of a list
 * (id, title, url, keywords, ...).
 */
public class EssayDetails extends SearchList {
	private static final long serialVersionUID = 1L;
}
