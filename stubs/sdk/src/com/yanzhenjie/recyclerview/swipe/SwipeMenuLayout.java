/*
 * Part of the stand-in for SwipeRecyclerView 1.0.x (com.yanzhenjie.recyclerview.swipe), which Maven
 * Central does not serve in that API: the row that SwipeMenuAdapter wraps around a content view. The
 * content fills the row; the right menu lies just past its right edge and the left menu just before
 * its left edge, and a horizontal swipe scrolls the row to bring one into sight (see
 * SwipeMenuRecyclerView).
 */
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Moves the row only by instant scrollTo jumps. A finished swipe snaps open or shut by distance
 * alone, and smoothCloseMenu closes the menu at once. SwipeRecyclerView's own SwipeMenuLayout
 * animates these moves with a Scroller, and there a fast fling can open or close a menu.
 */
final class SwipeMenuLayout extends ViewGroup implements Closeable {

    private final View mContent;
    private final LinearLayout mLeftMenu;
    private final LinearLayout mRightMenu;
    private final int mTouchSlop;

    private float mDownX;
    private float mDownY;
    private int mDownScroll;
    private boolean mDragging;
    private boolean mCloseOnUp;

    SwipeMenuLayout(Context context, View content, SwipeMenu left, SwipeMenu right) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        ViewGroup.LayoutParams clp = content.getLayoutParams();
        MarginLayoutParams lp;
        if (clp instanceof MarginLayoutParams) {
            lp = new MarginLayoutParams((MarginLayoutParams) clp);
        } else if (clp != null) {
            lp = new MarginLayoutParams(clp);
        } else {
            lp = new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        mContent = content;
        addView(content, lp);
        mLeftMenu = menuView(context, left.items(), SwipeMenuRecyclerView.LEFT_DIRECTION);
        mRightMenu = menuView(context, right.items(), SwipeMenuRecyclerView.RIGHT_DIRECTION);
        setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private LinearLayout menuView(Context context, List<SwipeMenuItem> items, final int direction) {
        if (items.isEmpty()) {
            return null;
        }
        LinearLayout menu = new LinearLayout(context);
        menu.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < items.size(); i++) {
            SwipeMenuItem item = items.get(i);
            LinearLayout button = new LinearLayout(context);
            button.setOrientation(LinearLayout.VERTICAL);
            button.setGravity(Gravity.CENTER);
            if (item.backgroundRes != 0) {
                button.setBackgroundResource(item.backgroundRes);
            }
            if (item.imageRes != 0) {
                ImageView image = new ImageView(context);
                image.setImageResource(item.imageRes);
                button.addView(image);
            }
            if (item.text != null) {
                TextView text = new TextView(context);
                text.setText(item.text);
                text.setTextColor(item.textColor);
                text.setGravity(Gravity.CENTER);
                button.addView(text);
            }
            final int index = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMenuItemClick(direction, index);
                }
            });
            menu.addView(button, new LinearLayout.LayoutParams(item.width, item.height));
        }
        addView(menu);
        return menu;
    }

    /** A tap on an item counts only when its menu is open (a closed menu is out of sight). */
    private void onMenuItemClick(int direction, int index) {
        boolean open = direction == SwipeMenuRecyclerView.RIGHT_DIRECTION
                ? getScrollX() > 0 && getScrollX() == rightWidth()
                : getScrollX() < 0 && getScrollX() == -leftWidth();
        ViewParent parent = getParent();
        if (!open || !(parent instanceof SwipeMenuRecyclerView)) {
            return;
        }
        SwipeMenuRecyclerView list = (SwipeMenuRecyclerView) parent;
        int position = list.getChildAdapterPosition(this);
        if (list.mMenuItemClickListener != null && position != RecyclerView.NO_POSITION) {
            list.mMenuItemClickListener.onItemClick(this, position, index, direction);
        }
    }

    private int leftWidth() {
        return mLeftMenu == null ? 0 : mLeftMenu.getMeasuredWidth();
    }

    private int rightWidth() {
        return mRightMenu == null ? 0 : mRightMenu.getMeasuredWidth();
    }

    // ---- open and close ----

    @Override
    public void smoothCloseMenu() {
        closeNow();
    }

    void closeNow() {
        scrollTo(0, 0);
        if (getParent() instanceof SwipeMenuRecyclerView) {
            ((SwipeMenuRecyclerView) getParent()).onRowClosed(this);
        }
    }

    private void settle() {
        int x = getScrollX();
        if (x > 0 && x > rightWidth() / 2) {
            scrollTo(rightWidth(), 0);
        } else if (x < 0 && -x > leftWidth() / 2) {
            scrollTo(-leftWidth(), 0);
        } else {
            closeNow();
            return;
        }
        if (getParent() instanceof SwipeMenuRecyclerView) {
            ((SwipeMenuRecyclerView) getParent()).onRowOpened(this);
        }
    }

    // ---- touch ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down(ev);
                // a tap on the content of an open row closes it
                return mCloseOnUp;
            case MotionEvent.ACTION_MOVE:
                return startDrag(ev);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down(ev);
                if (!mCloseOnUp) {
                    super.onTouchEvent(ev);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && startDrag(ev)) {
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mDragging) {
                    int x = mDownScroll - Math.round(ev.getX() - mDownX);
                    scrollTo(Math.max(-leftWidth(), Math.min(rightWidth(), x)), 0);
                    return true;
                }
                return mCloseOnUp || super.onTouchEvent(ev);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    settle();
                    return true;
                }
                if (mCloseOnUp) {
                    mCloseOnUp = false;
                    closeNow();
                    return true;
                }
                return super.onTouchEvent(ev);
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void down(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mDownScroll = getScrollX();
        mDragging = false;
        float x = ev.getX() + getScrollX();
        mCloseOnUp = getScrollX() != 0 && x >= 0 && x <= getWidth();
    }

    /** Begins a drag when the move is horizontal and past the slop. */
    private boolean startDrag(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
            mDragging = true;
            mCloseOnUp = false;
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return mDragging;
    }

    // ---- measure and layout ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildWithMargins(mContent, widthMeasureSpec, 0, heightMeasureSpec, 0);
        MarginLayoutParams lp = (MarginLayoutParams) mContent.getLayoutParams();
        int width = resolveSize(mContent.getMeasuredWidth() + lp.leftMargin + lp.rightMargin, widthMeasureSpec);
        int height = mContent.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        int menuHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        int menuWidth = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        if (mLeftMenu != null) {
            mLeftMenu.measure(menuWidth, menuHeight);
        }
        if (mRightMenu != null) {
            mRightMenu.measure(menuWidth, menuHeight);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        MarginLayoutParams lp = (MarginLayoutParams) mContent.getLayoutParams();
        mContent.layout(lp.leftMargin, lp.topMargin, lp.leftMargin + mContent.getMeasuredWidth(),
                lp.topMargin + mContent.getMeasuredHeight());
        if (mLeftMenu != null) {
            mLeftMenu.layout(-mLeftMenu.getMeasuredWidth(), 0, 0, height);
        }
        if (mRightMenu != null) {
            mRightMenu.layout(width, 0, width + mRightMenu.getMeasuredWidth(), height);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }
}
