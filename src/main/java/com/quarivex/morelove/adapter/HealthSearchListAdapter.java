/*
 * Lists health essays in a ListView, each row showing title, view count, a converted time and a
 * thumbnail. getView inflates a row only when no recycled view is offered and keeps its child
 * views in a ViewHolder tag for reuse. It then fills them from the SearchList entry at that
 * position. A null list becomes an empty one, so nothing is shown instead of an error.
 */
package com.quarivex.morelove.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quarivex.morelove.R;
import com.quarivex.morelove.bean.SearchList;
import com.quarivex.morelove.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * 健康知识文章列表的适配器: title, view count, time and thumbnail of each essay.
 */
public class HealthSearchListAdapter extends BaseAdapter {
    private List<SearchList> data;
    private LayoutInflater flater;

    public HealthSearchListAdapter(Context context, List<SearchList> data) {
        if (data != null) {
            this.data = data;
        } else {
            this.data = new ArrayList<SearchList>();
        }
        flater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = flater.inflate(R.layout.item_health_search_list, parent, false);
            holder = new ViewHolder();
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_search_list_title);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_search_list_time);
            holder.tvCount = (TextView) convertView.findViewById(R.id.tv_search_list_count);
            holder.view = (SimpleDraweeView) convertView.findViewById(R.id.dv_search_list_pic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SearchList essay = data.get(position);
        holder.tvTitle.setText(essay.getTitle());
        // Appending "" turns the count into text, so setText shows the number itself rather than
        // treating an int as a string resource id.
        holder.tvCount.setText(essay.getView_count() + "");
        // A missing timestamp clears the time text, which also stops a reused row from keeping the
        // old time. Otherwise TimeUtils.converTime renders the timestamp for the zone named by
        // TimeUtils.getCurrentTimeZone.
        holder.tvTime.setText(essay.getTimestamp() == null ? ""
                : TimeUtils.converTime(essay.getTimestamp(), TimeZone.getTimeZone(TimeUtils.getCurrentTimeZone())));
        String thumbnail = essay.getThumbnail();
        // Null is passed for an empty thumbnail so a reused row drops the previous essay's
        // picture.
        holder.view.setImageURI(TextUtils.isEmpty(thumbnail) ? null : Uri.parse(thumbnail));
        return convertView;
    }

    public class ViewHolder {
        TextView tvTitle, tvTime, tvCount;
        SimpleDraweeView view;
    }
}
