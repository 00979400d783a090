/*
 * Stand-in for SwipeRecyclerView 1.0.x (com.yanzhenjie.recyclerview.swipe), which Maven Central does
 * not serve in that API: SwipeMenuAdapter, the adapter whose rows get swipe menus. Written from the
 * app's callers (they implement onCreateContentView and onCompatCreateViewHolder).
 *
 * In a SwipeMenuRecyclerView with a SwipeMenuCreator, each content view is wrapped in a row that
 * holds the menus the creator made for its view type; onCompatCreateViewHolder gets that row (it
 * holds the content, so findViewById finds the content's views, and a click on the content reaches
 * the row's OnClickListener). Without menus it gets the content view itself. Rows are shown closed
 * whenever they are bound.
 */
package com.yanzhenjie.recyclerview.swipe;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class SwipeMenuAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /** Makes the view of a row's content. */
    public abstract View onCreateContentView(ViewGroup parent, int viewType);

    /** Makes the holder for a row view (the content wrapped with its menus). */
    public abstract VH onCompatCreateViewHolder(View realContentView, int viewType);

    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View content = onCreateContentView(parent, viewType);
        if (parent instanceof SwipeMenuRecyclerView) {
            SwipeMenuCreator creator = ((SwipeMenuRecyclerView) parent).mMenuCreator;
            if (creator != null) {
                SwipeMenu left = new SwipeMenu();
                SwipeMenu right = new SwipeMenu();
                creator.onCreateMenu(left, right, viewType);
                if (!left.items().isEmpty() || !right.items().isEmpty()) {
                    content = new SwipeMenuLayout(parent.getContext(), content, left, right);
                }
            }
        }
        return onCompatCreateViewHolder(content, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
        if (holder.itemView instanceof SwipeMenuLayout) {
            ((SwipeMenuLayout) holder.itemView).closeNow();
        }
        super.onBindViewHolder(holder, position, payloads);
    }
}
