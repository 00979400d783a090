package com.quarivex.morelove.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that tells its Stat_Table_ScrollViewListener of every scroll, so that a statistics
 * table's label column and its body can be kept at the same offset.
 */
public class Stat_Table_ObservableScrollView extends ScrollView {
    private Stat_Table_ScrollViewListener scrollViewListener = null;

    public Stat_Table_ObservableScrollView(Context context) {
        super(context);
    }

    public Stat_Table_ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Stat_Table_ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollViewListener(Stat_Table_ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
