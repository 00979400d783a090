/*
 * Feeds TestList entries to a ListView, one item_health_test row each, showing a title, view
 * count, description and thumbnail image. getView reuses recycled rows through a ViewHolder kept
 * in the row's tag, and inflates a new row only when none is offered. A null list passed to the
 * constructor is replaced by an empty one, so the adapter then reports zero rows.
 */
package com.quarivex.morelove.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quarivex.morelove.R;
import com.quarivex.morelove.bean.TestList;

import java.util.ArrayList;
import java.util.List;

public class HealthTestListAdapter extends BaseAdapter {
    private List<TestList> data;
    private LayoutInflater flater;

    public HealthTestListAdapter(Context context, ArrayList<TestList> data) {
        // A null list becomes a new empty list, so getCount returns 0 instead of failing.
        if (data != null) {
            this.data = data;
        } else {
            this.data = new ArrayList<TestList>();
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
        // Every row reports the same id, 0, so callers that must tell rows apart use the position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = flater.inflate(R.layout.item_health_test, null);
            viewHolder = new ViewHolder();
            viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_healeh_content);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_healeh_tetile);
            viewHolder.tvCount = (TextView) convertView.findViewById(R.id.tv_test_view_count);
            viewHolder.view = (SimpleDraweeView) convertView.findViewById(R.id.iv_health_list_pic);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The item is looked up after the holder is ready; all four views are rewritten so
        // recycled rows drop their old contents.
        TestList test = data.get(position);
        viewHolder.tvTitle.setText(test.getTitle());
        viewHolder.tvCount.setText(test.getView_count() + "");
        viewHolder.tvContent.setText(test.getDescription());
        // getThumnail must not be null, since Uri.parse rejects a null string.
        Uri uri = Uri.parse(test.getThumnail());
        viewHolder.view.setImageURI(uri);

        return convertView;
    }

    public class ViewHolder {
        TextView tvTitle, tvCount, tvContent;
        SimpleDraweeView view;
    }
}
