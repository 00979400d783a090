/*
 * Shows TodayRoot entries in a ListView, each row holding one combo made of three groups (zaocan,
 * wucan, wancan) of three dishes, with names in nine TextViews and thumbnails in nine image views.
 * getView inflates a row only when no recycled view is offered, caches all eighteen child views in
 * a ViewHolder kept as the view tag, and on reuse fetches them back. Binding reads the combo of
 * the item at the position and fills every slot with its dish name and thumbnail URI.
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
import com.quarivex.morelove.bean.TodayRoot;

import java.util.ArrayList;
import java.util.List;

public class DietTodayAdapter extends BaseAdapter {
	private List<TodayRoot> data;
	private LayoutInflater inflater;

	public DietTodayAdapter(Context context, List<TodayRoot> data) {
		// A null list becomes an empty one, so getCount returns 0 instead of failing.
		if (data != null) {
			this.data = data;
		} else {
			this.data = new ArrayList<TodayRoot>();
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
		// Every row reports id 0; BaseAdapter does not declare stable ids by default, so the
		// ListView does not rely on these values.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with a null parent, so the layout params declared on the XML root are not
			// applied.
			convertView = inflater.inflate(R.layout.item_diet_today, null);
			// The zc views take the zaocan dishes, wc the wucan dishes and nc the wancan dishes,
			// numbered 1 to 3 in each group.
			holder.tvZcDish1 = (TextView) convertView
					.findViewById(R.id.tv_diet_today_zc1);
			holder.tvZcDish2 = (TextView) convertView
					.findViewById(R.id.tv_diet_today_zc2);
			holder.tvZcDish3 = (TextView) convertView
					.findViewById(R.id.tv_diet_today_zc3);
			holder.tvWcDish1 = (TextView) convertView
					.findViewById(R.id.tv_diet_today_wc1);
			holder.tvWcDish2 = (TextView) convertView
					.findViewById(R.id.tv_diet_today_wc2);
			holder.tvWcDish3 = (TextView) convertView
					.findViewById(R.id.tv_diet_today_wc3);
			holder.tvNcDish1 = (TextView) convertView
					.findViewById(R.id.tv_diet_today_nc1);
			holder.tvNcDish2 = (TextView) convertView
					.findViewById(R.id.tv_diet_today_nc2);
			holder.tvNcDish3 = (TextView) convertView
					.findViewById(R.id.tv_diet_today_nc3);

			// view1 to view3 hold the zaocan thumbnails, view4 to view6 the wucan ones and view7
			// to view9 the wancan ones; the bind section below depends on this numbering.
			holder.view1 = (SimpleDraweeView) convertView
					.findViewById(R.id.iv_diet_today_zc1);
			holder.view2 = (SimpleDraweeView) convertView
					.findViewById(R.id.iv_diet_today_zc2);
			holder.view3 = (SimpleDraweeView) convertView
					.findViewById(R.id.iv_diet_today_zc3);
			holder.view4 = (SimpleDraweeView) convertView
					.findViewById(R.id.iv_diet_today_wc1);
			holder.view5 = (SimpleDraweeView) convertView
					.findViewById(R.id.iv_diet_today_wc2);
			holder.view6 = (SimpleDraweeView) convertView
					.findViewById(R.id.iv_diet_today_wc3);
			holder.view7 = (SimpleDraweeView) convertView
					.findViewById(R.id.iv_diet_today_nc1);
			holder.view8 = (SimpleDraweeView) convertView
					.findViewById(R.id.iv_diet_today_nc2);
			holder.view9 = (SimpleDraweeView) convertView
					.findViewById(R.id.iv_diet_today_nc3);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every combo slot must be present: each getter chain is dereferenced without checks, so a
		// missing dish stops the bind with a NullPointerException.
		TodayRoot root = data.get(position);
		holder.tvZcDish1.setText(root.getCombo().getZaocan1().getName());
		holder.tvZcDish2.setText(root.getCombo().getZaocan2().getName());
		holder.tvZcDish3.setText(root.getCombo().getZaocan3().getName());
		holder.tvWcDish1.setText(root.getCombo().getWucan1().getName());
		holder.tvWcDish2.setText(root.getCombo().getWucan2().getName());
		holder.tvWcDish3.setText(root.getCombo().getWucan3().getName());
		holder.tvNcDish1.setText(root.getCombo().getWancan1().getName());
		holder.tvNcDish2.setText(root.getCombo().getWancan2().getName());
		holder.tvNcDish3.setText(root.getCombo().getWancan3().getName());
		// Each thumbnail string goes through Uri.parse, which must not receive null; Fresco then
		// requests the image from that URI.
		holder.view1.setImageURI(Uri.parse(root.getCombo().getZaocan1().getThumnail()));
		holder.view2.setImageURI(Uri.parse(root.getCombo().getZaocan2().getThumnail()));
		holder.view3.setImageURI(Uri.parse(root.getCombo().getZaocan3().getThumnail()));
		holder.view4.setImageURI(Uri.parse(root.getCombo().getWucan1().getThumnail()));
		holder.view5.setImageURI(Uri.parse(root.getCombo().getWucan2().getThumnail()));
		holder.view6.setImageURI(Uri.parse(root.getCombo().getWucan3().getThumnail()));
		holder.view7.setImageURI(Uri.parse(root.getCombo().getWancan1().getThumnail()));
		holder.view8.setImageURI(Uri.parse(root.getCombo().getWancan2().getThumnail()));
		holder.view9.setImageURI(Uri.parse(root.getCombo().getWancan3().getThumnail()));
		return convertView;
	}

	/**
	 * Holds the views found once per inflated row, so recycled rows skip the findViewById calls.
	 */
	public class ViewHolder {
		TextView tvZcDish1, tvZcDish2, tvZcDish3;
		TextView tvNcDish1, tvNcDish2, tvNcDish3;
		TextView tvWcDish1, tvWcDish2, tvWcDish3;
		TextView tvTitle;
		SimpleDraweeView view1, view2, view3, view4, view5, view6, view7, view8, view9;
	}
}
