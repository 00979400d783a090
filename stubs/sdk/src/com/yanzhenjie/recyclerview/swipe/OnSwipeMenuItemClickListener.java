/*
 * Stand-in for SwipeRecyclerView 1.0.x (com.yanzhenjie.recyclerview.swipe), which Maven Central does
 * not serve in that API: the listener of taps on swipe-menu items. Written from the app's callers.
 */
package com.yanzhenjie.recyclerview.swipe;

public interface OnSwipeMenuItemClickListener {

    /**
     * @param closeable       closes the row's menu
     * @param adapterPosition the row's position in the adapter
     * @param menuPosition    the item's index in its menu, in the order the creator added them
     * @param direction       SwipeMenuRecyclerView.LEFT_DIRECTION or RIGHT_DIRECTION
     */
    void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction);
}
