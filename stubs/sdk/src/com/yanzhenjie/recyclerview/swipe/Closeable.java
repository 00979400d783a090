/*
 * Stand-in for SwipeRecyclerView 1.0.x (com.yanzhenjie.recyclerview.swipe), which Maven Central does
 * not serve in that API: Closeable, handed to OnSwipeMenuItemClickListener to close the row's menu.
 * Only the member the app calls.
 */
package com.yanzhenjie.recyclerview.swipe;

public interface Closeable {

    /** Closes the open menu of the row. */
    void smoothCloseMenu();
}
