/*
 * Fills a GridView with an essay's keywords, one KeyWord name per cell. A null list is swapped for
 * an empty one, which leaves the grid with no cells. getView reuses recycled cells through the
 * ViewHolder stored in each view's tag and inflates only when none is offered.
 */
package com.quarivex.morelove.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quarivex.morelove.R;
import com.quarivex.morelove.bean.KeyWord;

import java.util.ArrayList;
import java.util.List;

/**
 * An essay's keywords, one label a cell of a GridView. The list may be null (no keywords).
 */
public class HealthTestKeyAdapter extends BaseAdapter {
    private List<KeyWord> data;
    private LayoutInflater flater;

    public HealthTestKeyAdapter(Context context, List<KeyWord> data) {
        if (data != null) {
            this.data = data;
        } else {
            this.data = new ArrayList<KeyWord>();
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
        // Ids are simply positions, so they change whenever the list does.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = flater.inflate(R.layout.item_health_key, parent, false);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_health_key_word);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The text is set on every call, since a reused cell still shows the keyword it last held.
        holder.tvName.setText(data.get(position).getName());
        return convertView;
    }

    public class ViewHolder {
        TextView tvName;
    }
}
