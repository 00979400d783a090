/*
 * Shows stored health alerts in a swipe-menu RecyclerView, each row with title, text and a time
 * converted through TimeUtils. The base class inflates the content view and wraps it with
 * onCompatCreateViewHolder. onBindViewHolder then fills the three text views from the WhiteBoard
 * at that position. The holder sets no click listener, so this adapter does not handle taps on a
 * row.
 */
package com.quarivex.morelove.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarivex.morelove.R;
import com.quarivex.morelove.bean.WhiteBoard;
import com.quarivex.morelove.utils.TimeUtils;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.util.List;
import java.util.TimeZone;

/**
 * 健康提醒的适配器: title, text and local time of each stored alert, in a swipe-menu list.
 */
public class WhiteBoard_health_Adapter extends SwipeMenuAdapter<WhiteBoard_health_Adapter.DefaultViewHolder> {
    /** Kept as given, not copied: the caller clears or refills it and then notifies. */
    private List<WhiteBoard> lists;

    public WhiteBoard_health_Adapter(List<WhiteBoard> lists) {
        this.lists = lists;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so the adapter can be created with null and shows nothing.
        return lists == null ? 0 : lists.size();
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_whiteboard_health, parent, false);
    }

    @Override
    public DefaultViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        return new DefaultViewHolder(realContentView);
    }

    @Override
    public void onBindViewHolder(DefaultViewHolder holder, int position) {
        WhiteBoard board = lists.get(position);
        // All three texts are set on every bind, so a recycled row never keeps another alert's
        // title, text or time.
        holder.tvTitle.setText(board.getTitle());
        holder.tvText.setText(board.getText());
        // Push times are UTC (yyyy-MM-ddTHH:mm:ssZ); shown in the device's zone.
        holder.tvTime.setText(TimeUtils.converTime(board.getTimestamp(),
                TimeZone.getTimeZone(TimeUtils.getCurrentTimeZone())));
    }

    static class DefaultViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle, tvText, tvTime;

        DefaultViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_health_title);
            tvText = (TextView) itemView.findViewById(R.id.tv_health_text);
            tvTime = (TextView) itemView.findViewById(R.id.tv_health_time);
        }
    }
}
