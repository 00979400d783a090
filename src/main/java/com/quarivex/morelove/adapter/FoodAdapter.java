/*
 * Lists Food items in a ListView with the item_diet layout, binding the title, view count and
 * summary of the item at the position. Rows are recycled through a ViewHolder stored as the view
 * tag.
 */
package com.quarivex.morelove.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quarivex.morelove.R;
import com.quarivex.morelove.bean.Food;

import java.util.ArrayList;
import java.util.List;

public class FoodAdapter extends BaseAdapter {
	private List<Food> date;
	private LayoutInflater flater;

	/**
	 * A null list becomes an empty one, so getCount returns 0 instead of failing.
	 */
	public FoodAdapter(Context context, ArrayList<Food> date) {
		if (date != null) {
			this.date = date;
		} else {
			this.date = new ArrayList<Food>();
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
			// Inflated with a null parent, so the layout params declared on the XML root are not
			// applied.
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
		Food food = date.get(position);
		holder.tvTitle.setText(food.getTitle());
		// Concatenation with an empty string turns the view count into text for setText.
		holder.tvCount.setText(food.getView_count() + "");
		// The content view shows the summary here, while EssayAdapter puts a formatted timestamp
		// in the same view of this shared layout.
		holder.tvContent.setText(food.getSummary());
		return convertView;
	}

	public class ViewHolder {
		TextView tvContent, tvTitle, tvCount;
		SimpleDraweeView view;
	}
}
