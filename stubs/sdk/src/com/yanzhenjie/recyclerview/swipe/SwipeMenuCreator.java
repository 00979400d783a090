/*
 * Stand-in for SwipeRecyclerView 1.0.x (com.yanzhenjie.recyclerview.swipe), which Maven Central does
 * not serve in that API: the creator that fills a row's left and right menus. Written from the app's
 * callers.
 */
package com.yanzhenjie.recyclerview.swipe;

public interface SwipeMenuCreator {

    /** Called once for every row view made, with the row's view type. */
    void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType);
}
