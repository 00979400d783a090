/*
 * Shows a list of strings in a ListView, one item_integration_task row per string, putting each
 * string into the row's name view. A row layout is inflated only when none can be recycled, and
 * its views are cached in a holder stored as the row's tag. If the constructor gets a null list,
 * it uses an empty one and shows no rows.
 */
package com.quarivex.morelove.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quarivex.morelove.R;

import java.util.ArrayList;
import java.util.List;

public class IntegrationTaskAdapter extends BaseAdapter {
    private List<String> date;
    private LayoutInflater flater;

    public IntegrationTaskAdapter(Context context, List<String> date) {
        // A null list is swapped for an empty one, so the adapter reports 0 rows rather than
        // failing.
        if (date != null) {
            this.date = date;
        } else {
            this.date = new ArrayList<String>();
        }

        flater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return date.size();
    }

    @Override
    public Object getItem(int position) {
        return date.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All rows share id 0, so the position is the only way to tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHelder helder;
        if (convertView == null) {
            helder = new ViewHelder();
            convertView = flater.inflate(R.layout.item_integration_task, null);
            helder.tvName = (TextView) convertView.findViewById(R.id.tv_task_name);
            helder.tvPoint = (TextView) convertView.findViewById(R.id.tv_task_fen);
            convertView.setTag(helder);
        } else {
            helder = (ViewHelder) convertView.getTag();

        }
        // Only the name view is set, e.g. the string at index 0 becomes the first row's name.
        helder.tvName.setText(date.get(position));

        return convertView;
    }

    public class ViewHelder {
        TextView tvName, tvPoint;
    }
}
