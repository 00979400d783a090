/*
 * Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh.library), which Maven
 * Central does not serve: PullToRefreshListView, a ListView that can be pulled down and up (see
 * PullToRefreshBase). A small working replacement written from the app's callers; only the members
 * they call.
 *
 * The pull-down indicator is the ListView's header, so the adapter's items start at position 1 in
 * the item listeners (it cannot be clicked); the pull-up indicator shows under the list. The layout tag's
 * android:divider, dividerHeight, listSelector and cacheColorHint go to the inner ListView.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.Arrays;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView list = new ListView(context);
        if (attrs != null) {
            int[] wanted = {android.R.attr.divider, android.R.attr.dividerHeight,
                    android.R.attr.listSelector, android.R.attr.cacheColorHint};
            Arrays.sort(wanted);
            TypedArray a = context.obtainStyledAttributes(attrs, wanted);
            int divider = Arrays.binarySearch(wanted, android.R.attr.divider);
            if (a.hasValue(divider)) {
                list.setDivider(a.getDrawable(divider));
            }
            int dividerHeight = Arrays.binarySearch(wanted, android.R.attr.dividerHeight);
            if (a.hasValue(dividerHeight)) {
                list.setDividerHeight(a.getDimensionPixelSize(dividerHeight, 0));
            }
            int selector = Arrays.binarySearch(wanted, android.R.attr.listSelector);
            if (a.hasValue(selector)) {
                Drawable d = a.getDrawable(selector);
                if (d != null) {
                    list.setSelector(d);
                }
            }
            int hint = Arrays.binarySearch(wanted, android.R.attr.cacheColorHint);
            if (a.hasValue(hint)) {
                list.setCacheColorHint(a.getColor(hint, 0));
            }
            a.recycle();
        }
        return list;
    }

    @Override
    protected void placeStartIndicator(View start) {
        ListView list = getRefreshableView();
        start.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        list.addHeaderView(start, null, false);
        list.setHeaderDividersEnabled(false);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return !getRefreshableView().canScrollList(-1);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return !getRefreshableView().canScrollList(1);
    }
}
