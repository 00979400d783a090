/*
 * Draws the first-level list of a two-level catalogue, one name per row. The row at
 * selectedPosition gets the selected background and text colours, and every other row gets the
 * normal ones. The four colours are read from resources once, in the constructor.
 * setSelectedPosition only stores the index, and the highlight moves when the list next redraws
 * its rows, for example after notifyDataSetChanged.
 */
package com.quarivex.morelove.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quarivex.morelove.R;
import com.quarivex.morelove.bean.FirstClassItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The left list of a two-level catalogue: one module name a row, the selected row highlighted. The
 * first row is selected at the start.
 */
public class FirstClassAdapter extends BaseAdapter {
    private List<FirstClassItem> data;
    private LayoutInflater flater;
    /**
     * An index outside 0 to count minus one leaves every row in the normal colours.
     */
    private int selectedPosition = 0;
    private int selectedColor, normalColor, selectedText, normalText;

    public FirstClassAdapter(Context context, List<FirstClassItem> data) {
        if (data != null) {
            this.data = data;
        } else {
            this.data = new ArrayList<FirstClassItem>();
        }
        flater = LayoutInflater.from(context);
        selectedColor = context.getResources().getColor(R.color.health_class_selected_bg);
        normalColor = context.getResources().getColor(R.color.health_class_normal_bg);
        selectedText = context.getResources().getColor(R.color.health_accent);
        normalText = context.getResources().getColor(R.color.health_text);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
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
        // Ids are plain positions, so they shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = flater.inflate(R.layout.item_first_class, parent, false);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_first_class_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvName.setText(data.get(position).getName());
        // Both colours are set on every call, not just for the selected row, because a recycled
        // view may still carry the highlight of the row it showed before.
        boolean selected = position == selectedPosition;
        convertView.setBackgroundColor(selected ? selectedColor : normalColor);
        holder.tvName.setTextColor(selected ? selectedText : normalText);
        return convertView;
    }

    public class ViewHolder {
        TextView tvName;
    }
}
