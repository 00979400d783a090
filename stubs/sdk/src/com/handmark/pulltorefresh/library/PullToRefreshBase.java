/*
 * Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh.library), which Maven
 * Central does not serve: PullToRefreshBase, with its Mode and OnRefreshListener2. A small working
 * replacement written from the app's callers; only the members they call.
 *
 * The base is a vertical LinearLayout around the refreshable view. A drag that starts where that
 * view cannot scroll any further (its top for a pull down, its bottom for a pull up, in the
 * directions the Mode allows) pulls an indicator out; let go after pulling it more than
 * PULL_TRIGGER_DP (the finger travels twice that), the indicator stays and shows it is loading,
 * and the listener hears onPullDownToRefresh or onPullUpToRefresh. onRefreshComplete() puts the
 * indicator away. While refreshing, scrolling is blocked unless setScrollingWhileRefreshingEnabled
 * (true), and no second pull starts.
 *
 * A test pulls as a user does: it dispatches ACTION_DOWN, a few ACTION_MOVEs and ACTION_UP to this
 * view, e.g. from y=50 to y=300 to pull down, or back up to pull up once the list shows its end
 * (a list that can still scroll takes the drag itself, and a fling goes on until the clock does).
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which ends of the refreshable view may be pulled. */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean allowsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean allowsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /** Hears a finished pull from the start (down) or from the end (up). */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** How far (in dp) the indicator must be pulled out for a refresh. */
    static final int PULL_TRIGGER_DP = 48;
    /** The finger travels this many times the indicator's pull. */
    private static final float FRICTION = 2f;

    private static final int SIDE_NONE = 0;
    private static final int SIDE_START = 1;
    private static final int SIDE_END = 2;

    private final T mRefreshableView;
    private final Indicator mStartIndicator;
    private final Indicator mEndIndicator;
    private final int mTouchSlop;
    private final int mTriggerPx;

    private Mode mMode = Mode.PULL_FROM_START;
    private boolean mScrollingWhileRefreshing;
    private OnRefreshListener2<T> mListener;

    private float mDownX;
    private float mDownY;
    private int mPullSide = SIDE_NONE;
    private int mRefreshSide = SIDE_NONE;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerPx = Math.round(PULL_TRIGGER_DP * context.getResources().getDisplayMetrics().density);
        mStartIndicator = new Indicator(context, "下拉刷新");
        mEndIndicator = new Indicator(context, "上拉加载更多");
        mRefreshableView = createRefreshableView(context, attrs);
        // the refreshable view fills what the end indicator leaves
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1f));
        addView(mEndIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        placeStartIndicator(mStartIndicator);
    }

    /** Makes the view that scrolls; attrs are those of this view's layout tag. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * Puts the start indicator at the start of the refreshable view's content, so that it pushes
     * the content down as it grows. (The end indicator lies under the refreshable view, which
     * gives up the room it takes.)
     */
    protected abstract void placeStartIndicator(View start);

    /** True when the refreshable view shows its very start (nothing more to scroll back to). */
    protected abstract boolean isReadyForPullStart();

    /** True when the refreshable view shows its very end (nothing more to scroll on to). */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode == null ? Mode.DISABLED : mode;
    }

    public final void setScrollingWhileRefreshingEnabled(boolean allowScrollingWhileRefreshing) {
        mScrollingWhileRefreshing = allowScrollingWhileRefreshing;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener = listener;
    }

    /** The labels of both indicators. */
    public final ILoadingLayout getLoadingLayoutProxy() {
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                mStartIndicator.setLabel(label);
                mEndIndicator.setLabel(label);
            }
        };
    }

    /** Ends a refresh: the indicator goes away and a new pull may start. */
    public final void onRefreshComplete() {
        mRefreshSide = SIDE_NONE;
        mPullSide = SIDE_NONE;
        mStartIndicator.idle();
        mEndIndicator.idle();
    }

    // ---- touch ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mPullSide = SIDE_NONE;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mRefreshSide != SIDE_NONE) {
                    // swallow the scroll while refreshing, unless scrolling is allowed
                    return !mScrollingWhileRefreshing && Math.abs(ev.getY() - mDownY) > mTouchSlop;
                }
                return startPull(ev);
            default:
                return mPullSide != SIDE_NONE;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // no child took the touch: follow the gesture here
                mDownX = ev.getX();
                mDownY = ev.getY();
                mPullSide = SIDE_NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mPullSide == SIDE_NONE && mRefreshSide == SIDE_NONE) {
                    startPull(ev);
                }
                if (mPullSide != SIDE_NONE) {
                    showPull(pullDistance(ev));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mPullSide != SIDE_NONE) {
                    int side = mPullSide;
                    int distance = pullDistance(ev);
                    mPullSide = SIDE_NONE;
                    if (distance >= mTriggerPx) {
                        startRefresh(side);
                    } else {
                        indicator(side).idle();
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mPullSide != SIDE_NONE) {
                    indicator(mPullSide).idle();
                    mPullSide = SIDE_NONE;
                }
                return true;
            default:
                return true;
        }
    }

    /** Begins a pull when the drag is vertical, past the slop, at an end the Mode allows. */
    private boolean startPull(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        float dx = ev.getX() - mDownX;
        if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) < Math.abs(dx)) {
            return false;
        }
        if (dy > 0 && mMode.allowsStart() && isReadyForPullStart()) {
            mPullSide = SIDE_START;
        } else if (dy < 0 && mMode.allowsEnd() && isReadyForPullEnd()) {
            mPullSide = SIDE_END;
        } else {
            return false;
        }
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    private int pullDistance(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        if (mPullSide == SIDE_START) {
            dy = Math.max(0, dy);
        } else {
            dy = Math.max(0, -dy);
        }
        return Math.round(dy / FRICTION);
    }

    private void showPull(int distance) {
        Indicator indicator = indicator(mPullSide);
        indicator.pulled(Math.min(distance, 2 * mTriggerPx), distance >= mTriggerPx);
    }

    private void startRefresh(int side) {
        mRefreshSide = side;
        indicator(side).loading(mTriggerPx);
        if (mListener == null) {
            return;
        }
        if (side == SIDE_START) {
            mListener.onPullDownToRefresh(this);
        } else {
            mListener.onPullUpToRefresh(this);
        }
    }

    private Indicator indicator(int side) {
        return side == SIDE_START ? mStartIndicator : mEndIndicator;
    }

    /** The strip pulled out at one end: a text showing the state and the last-updated label. */
    static final class Indicator extends FrameLayout {
        private final TextView mText;
        private final String mPullText;
        private CharSequence mLabel;

        Indicator(Context context, String pullText) {
            super(context);
            mPullText = pullText;
            mText = new TextView(context);
            mText.setGravity(Gravity.CENTER);
            mText.setTextColor(0xff666666);
            addView(mText, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            mText.setVisibility(GONE);
        }

        void setLabel(CharSequence label) {
            mLabel = label;
        }

        void pulled(int height, boolean enough) {
            show(height, enough ? "松开刷新" : mPullText);
        }

        void loading(int height) {
            show(height, "正在加载...");
        }

        /** Folded away: no visible child, so it measures 0 high even when its height is free. */
        void idle() {
            mText.setVisibility(GONE);
            setHeight(0);
        }

        private void show(int height, String state) {
            mText.setText(mLabel == null || mLabel.length() == 0 ? state : state + "\n" + mLabel);
            mText.setVisibility(VISIBLE);
            setHeight(height);
        }

        private void setHeight(int height) {
            android.view.ViewGroup.LayoutParams lp = getLayoutParams();
            if (lp != null && lp.height != height) {
                lp.height = height;
                setLayoutParams(lp);
            }
        }
    }
}
