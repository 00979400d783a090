/*
 * Stand-in for SwipeRecyclerView 1.0.x (com.yanzhenjie.recyclerview.swipe), which Maven Central does
 * not serve in that API (1.1.4's differs): SwipeMenuRecyclerView, a RecyclerView whose rows, made by
 * a SwipeMenuAdapter, open menus by a horizontal swipe. A small working replacement written from the
 * app's callers; only the members they call.
 *
 * Swiping a row to the left by more than half of its right menu's width opens that menu (to the
 * right, the left menu); a tap on an item of an open menu calls the OnSwipeMenuItemClickListener
 * with the row's adapter position, the item's index and the menu's direction. A tap on the row
 * while its menu is open, a swipe back, scrolling the list or opening another row's menu closes it.
 */
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class SwipeMenuRecyclerView extends RecyclerView {

    /** The direction of the left menu (revealed by a swipe to the right). */
    public static final int LEFT_DIRECTION = 1;
    /** The direction of the right menu (revealed by a swipe to the left). */
    public static final int RIGHT_DIRECTION = -1;

    SwipeMenuCreator mMenuCreator;
    OnSwipeMenuItemClickListener mMenuItemClickListener;
    private SwipeMenuLayout mOpenRow;

    public SwipeMenuRecyclerView(Context context) {
        super(context);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Used for the rows made after this call. */
    public void setSwipeMenuCreator(SwipeMenuCreator creator) {
        mMenuCreator = creator;
    }

    public void setSwipeMenuItemClickListener(OnSwipeMenuItemClickListener listener) {
        mMenuItemClickListener = listener;
    }

    /** One menu open at a time. */
    void onRowOpened(SwipeMenuLayout row) {
        if (mOpenRow != null && mOpenRow != row) {
            mOpenRow.smoothCloseMenu();
        }
        mOpenRow = row;
    }

    void onRowClosed(SwipeMenuLayout row) {
        if (mOpenRow == row) {
            mOpenRow = null;
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_DRAGGING && mOpenRow != null) {
            mOpenRow.smoothCloseMenu();
        }
    }
}
