/*
 * Shows a list of strings in a ListView, one item_integration_record row per string, with each
 * string written into the row's date view. Views are inflated only when the ListView has no row to
 * recycle, and are cached in a holder kept in the row's tag. A null list is replaced by an empty
 * one, giving zero rows.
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

public class IntegrationRecordAdapter extends BaseAdapter {
    private List<String> date;
    private LayoutInflater flater;

    public IntegrationRecordAdapter(Context context, List<String> date) {
        // With a null list the adapter holds a fresh empty list, so getCount returns 0.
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
        // Returns 0 for every row, so ids cannot tell rows apart; callers use the position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHelder helder;
        // The holder is filled from the new layout only here; a recycled row gets its holder back
        // from getTag.
        if (convertView == null) {
            helder = new ViewHelder();
            convertView = flater.inflate(R.layout.item_integration_record, null);
            helder.tvName = (TextView) convertView.findViewById(R.id.tv_record_name);
            helder.tvPoint = (TextView) convertView.findViewById(R.id.tv_record_fen);
            helder.tvTime = (TextView) convertView.findViewById(R.id.tv_record_date);
            convertView.setTag(helder);
        } else {
            helder = (ViewHelder) convertView.getTag();

        }
        // Only the time view is set from the list, e.g. the string at position 2 goes into row 2's
        // date view.
        helder.tvTime.setText(date.get(position));

        return convertView;
    }

    public class ViewHelder {
        TextView tvName, tvPoint, tvTime;
    }

}
