/*
 * Lists Essay items in a ListView using the item_diet row layout, showing title, view count, a
 * formatted timestamp and a thumbnail. getView inflates a row only when no recycled view is
 * offered and keeps its child views in a ViewHolder tag. It then binds the essay at the position
 * into those views.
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
import com.quarivex.morelove.bean.Essay;
import com.quarivex.morelove.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * 每日美食，营养餐的适配器
 *
 */

public class EssayAdapter extends BaseAdapter {
	private List<Essay> date;
	private LayoutInflater flater;

	/**
	 * Takes an ArrayList stored by reference; null becomes an empty list so getCount returns 0.
	 */
	public EssayAdapter(Context context, ArrayList<Essay> date) {
		if (date != null) {
			this.date = date;
		} else {
			this.date = new ArrayList<Essay>();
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = flater.inflate(R.layout.item_diet, null);
			holder = new ViewHolder();
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_food_content);
			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_food_name);
			holder.tvCount = (TextView) convertView
					.findViewById(R.id.tv_view_count);
			holder.view = (SimpleDraweeView) convertView
					.findViewById(R.id.im_food_pic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Essay essay = date.get(position);
		holder.tvTitle.setText(essay.getTitle());
		// Concatenating with an empty string turns the view count into its string form for
		// setText.
		holder.tvCount.setText(essay.getViewcount() + "");
		// The content view shows the timestamp, formatted by TimeUtils for the device's current
		// time zone, rather than essay text.
		holder.tvContent.setText(TimeUtils.converTime(essay.getTimestamp(), TimeZone.getTimeZone(TimeUtils.getCurrentTimeZone())));
		// The thumbnail string must not be null, since Uri.parse is called on it directly.
		holder.view.setImageURI(Uri.parse(essay.getThumnail()));
		return convertView;
	}

	public class ViewHolder {
		TextView tvContent, tvTitle, tvCount;
		SimpleDraweeView view;
	}
}
