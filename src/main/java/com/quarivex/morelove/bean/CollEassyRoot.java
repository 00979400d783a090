package com.quarivex.morelove.bean;

import java.util.List;

/**
 * A page of kept essays (Gson): {count, results:[CollEassyResults]}.
 */
public class CollEassyRoot {
	private int count;
	private List<CollEassyResults> results;

	public int getCount() {
		return count;
	}

	public List<CollEassyResults> getResults() {
		return results;
	}
}
