/*
 * Shows Message entries in a ListView as sender, formatted time, portrait and a label chosen by
 * message type. getView caches the row's views in a ViewHolder tag together with the label's
 * layout colours. Keeping those colours lets a recycled row restore the label colour after a row
 * of another type changed it.
 */
package com.quarivex.morelove.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quarivex.morelove.R;
import com.quarivex.morelove.bean.Message;
import com.quarivex.morelove.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class FeekbackAdapter extends BaseAdapter {
	private List<Message> data;
	private LayoutInflater inflater;

	/**
	 * A null list becomes an empty one, so getCount returns 0 instead of failing.
	 */
	public FeekbackAdapter(Context context, List<Message> data) {
		if (data != null) {
			this.data = data;
		} else {
			this.data = new ArrayList<Message>();
		}
		inflater = LayoutInflater.from(context);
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_feekback, null);
			holder.view = (SimpleDraweeView) convertView
					.findViewById(R.id.dv_feekback);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_fackback_name);
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_fackback_time);
			holder.tvReceive = (TextView) convertView
					.findViewById(R.id.tv_feekback_receive);
			// Captured once, right after inflation and before any bind changes the colour, so
			// later binds of "message" rows can restore it.
			holder.receiveColors = holder.tvReceive.getTextColors();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Message message = data.get(position);
		// Concatenation with "" turns the sender into text; a null from_user shows as the word
		// null instead of failing.
		holder.tvName.setText(message.getFrom_user() + "");
		holder.tvName.setTextColor(Color.parseColor("#000000"));
		holder.tvTime.setText(TimeUtils.converTime(message.getTimestamp(), TimeZone.getTimeZone(TimeUtils.getCurrentTimeZone())));
		// Three cases: "message" gets the layout colour, "data" gets a fixed colour, and any other
		// type falls to the third label in red; getType() must not return null.
		if (message.getType().equals("message")) {
			holder.tvReceive.setText("发来的信息");
			holder.tvReceive.setTextColor(holder.receiveColors);
		} else if (message.getType().equals("data")) {
			holder.tvReceive.setText("记录了健康信息");
			holder.tvReceive.setTextColor(Color.parseColor("#FE4571"));
		} else {
			holder.tvReceive.setText("分享了心情");
			holder.tvReceive.setTextColor(Color.parseColor("#ff0000"));
		}
		// The portrait string must not be null, since Uri.parse is called on it directly.
		holder.view.setImageURI(Uri.parse(message.getPortrait_url()));
		return convertView;
	}

	public class ViewHolder {
		TextView tvName, tvTime, tvReceive;
		SimpleDraweeView view;
		ColorStateList receiveColors;
	}
}
