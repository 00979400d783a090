/*
 * Binds Person beans to a ListView with the item_person_list layout, showing each person's
 * nickname and a portrait loaded from their url. getView inflates a row only when the ListView
 * offers none to recycle, and caches the name and image views in a holder stored as the row's tag.
 * A null list given to the constructor becomes an empty list, so the adapter then shows nothing.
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
import com.quarivex.morelove.bean.Person;

import java.util.ArrayList;
import java.util.List;

public class PersonListAdapter extends BaseAdapter {
    private List<Person> date;
    private LayoutInflater flater;

    public PersonListAdapter(Context context, ArrayList<Person> date) {
        // When the list is null an empty list is used instead, so getCount returns 0.
        if (date != null) {
            this.date = date;
        } else {
            this.date = new ArrayList<Person>();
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
        // The id is the row's position, so it changes if people are inserted or removed before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = flater.inflate(R.layout.item_person_list, null);
            viewHolder = new ViewHolder();
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_person_name);
            viewHolder.view = (SimpleDraweeView) convertView.findViewById(R.id.dv_portrait);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Person person = date.get(position);
        viewHolder.tvName.setText(person.getNickname());
        // getUrl must not be null, since Uri.parse rejects null; setting the image on every bind
        // replaces any portrait left over from a recycled row.
        viewHolder.view.setImageURI(Uri.parse(person.getUrl()));

        return convertView;
    }

    public class ViewHolder {
        TextView tvName;
        SimpleDraweeView view;
    }
}
