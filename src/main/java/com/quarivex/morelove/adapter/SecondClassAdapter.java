/*
 * Draws the second-level list of a two-level catalogue, one title per row. The list is kept by
 * reference, so changes the caller makes to it show after notifyDataSetChanged, and a null list
 * becomes an empty one. getView inflates a row only when no recycled view is given and keeps its
 * title view in the tag for reuse.
 */
package com.quarivex.morelove.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quarivex.morelove.R;
import com.quarivex.morelove.bean.SecondClassItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The right list of a two-level catalogue: one title a row.
 */
public class SecondClassAdapter extends BaseAdapter {
    private List<SecondClassItem> data;
    private LayoutInflater flater;

    public SecondClassAdapter(Context context, List<SecondClassItem> data) {
        if (data != null) {
            this.data = data;
        } else {
            this.data = new ArrayList<SecondClassItem>();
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
        // Ids are positions, so the same id can name different titles after the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = flater.inflate(R.layout.item_second_class, parent, false);
            holder = new ViewHolder();
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_second_class_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The title is set on every call because a recycled row still holds the title of the row
        // it showed before.
        holder.tvTitle.setText(data.get(position).getTitle());
        return convertView;
    }

    public class ViewHolder {
        TextView tvTitle;
    }
}
