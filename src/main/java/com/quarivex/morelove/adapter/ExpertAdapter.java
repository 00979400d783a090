/*
 * Lists doctors in a ListView, one row each with name, qualification, strength and a portrait
 * picture. getView inflates a row only when no recycled view is offered and stores the child views
 * it finds in a ViewHolder tag. On reuse it reads them back from the tag before filling them from
 * the Expert at that position. A null list is replaced by an empty one, so the adapter shows no
 * rows instead of failing.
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
import com.quarivex.morelove.bean.Expert;

import java.util.ArrayList;
import java.util.List;

/**
 * 专家列表的适配器: portrait, name, qualification and strength of each doctor.
 */
public class ExpertAdapter extends BaseAdapter {
    private List<Expert> data;
    private LayoutInflater flater;

    public ExpertAdapter(Context context, List<Expert> data) {
        if (data != null) {
            this.data = data;
        } else {
            this.data = new ArrayList<Expert>();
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
        // The row id is the expert's own id rather than the position, so the id handed to item
        // click listeners identifies the doctor.
        return data.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = flater.inflate(R.layout.item_expert, parent, false);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_expert_name);
            holder.tvQualification = (TextView) convertView.findViewById(R.id.tv_expert_qualification);
            holder.tvStrength = (TextView) convertView.findViewById(R.id.tv_expert_strength);
            holder.view = (SimpleDraweeView) convertView.findViewById(R.id.dv_expert_portrait);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Expert expert = data.get(position);
        holder.tvName.setText(expert.getName());
        holder.tvQualification.setText(expert.getQualification());
        holder.tvStrength.setText(expert.getStrength());
        String portrait = expert.getPortraitUrl();
        // Null is passed rather than skipping the call for an empty address, so a reused row does
        // not keep the previous doctor's portrait.
        holder.view.setImageURI(TextUtils.isEmpty(portrait) ? null : Uri.parse(portrait));
        return convertView;
    }

    public class ViewHolder {
        TextView tvName, tvQualification, tvStrength;
        SimpleDraweeView view;
    }
}
