/*
 * Receives new and previous scroll offsets from a Stat_Table_ObservableScrollView.
 */
package com.quarivex.morelove.activity;

/**
 * Scroll event listener
 */
public interface Stat_Table_ScrollViewListener {
    void onScrollChanged(Stat_Table_ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
}
