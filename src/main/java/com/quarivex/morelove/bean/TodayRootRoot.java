/*
 * Wraps a list of TodayRoot entries; roots is null until setRoots runs.
 */
package com.quarivex.morelove.bean;

import java.util.List;

public class TodayRootRoot {
    private List<TodayRoot> roots;
    
    public List<TodayRoot> getRoots() {
		return roots;
	}
	public void setRoots(List<TodayRoot> roots) {
		this.roots = roots;
	}

	/**
	 * TodayRoot has no toString, so each entry prints as its class name and hash.
	 */
	@Override
    public String toString() {
        return "TodayRootRoot{" +
                "roots=" + roots +
                '}';
    }
}
