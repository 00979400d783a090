/*
 * Feeds a ListView with AwRelated entries, each row showing a portrait, a name and a cancel
 * button. getView reuses rows through a ViewHelder stored as the view's tag, binds the item, and
 * stores the row position in the button's tag. The caller's MyClickListener subclass receives that
 * position in myOnClick, so it can tell which entry's button was pressed.
 */
package com.quarivex.morelove.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quarivex.morelove.R;
import com.quarivex.morelove.bean.AwRelated;

import java.util.ArrayList;
import java.util.List;

public class CorrelationAdapter extends BaseAdapter {
	private List<AwRelated> date;
	private LayoutInflater flater;
	private MyClickListener mListener;

	public CorrelationAdapter(Context context, List<AwRelated> date,
							  MyClickListener listener) {
		// A null list becomes an empty one, so getCount returns 0 instead of failing.
		if (date != null) {
			this.date = date;
		} else {
			this.date = new ArrayList<AwRelated>();
		}
		flater = LayoutInflater.from(context);
		mListener = listener;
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
		ViewHelder helder = null;
		if (convertView == null) {
			helder = new ViewHelder();
			// Inflated with a null parent, so the layout params declared on the XML root are not
			// applied.
			convertView = flater.inflate(R.layout.item_correlation_uer, null);
			helder.tvName = (TextView) convertView
					.findViewById(R.id.tv_correlation_name);
			helder.btCancle = (Button) convertView
					.findViewById(R.id.bt_correlation_cancle);
			helder.view = (SimpleDraweeView) convertView.findViewById(R.id.dv_related_portrait);
			convertView.setTag(helder);
		} else {
			helder = (ViewHelder) convertView.getTag();
		}
		helder.view.setImageURI(Uri.parse(date.get(position).getUrl()));
		helder.tvName.setText(date.get(position).getName());
		// One listener is shared by all rows; the position tag set next tells them apart, and it
		// is rewritten on each bind because rows are recycled.
		helder.btCancle.setOnClickListener(mListener);
		helder.btCancle.setTag(position);
		return convertView;
	}

	public class ViewHelder {
		TextView tvName;
		Button btCancle;
		SimpleDraweeView view;
	}

	/**
	 * Turns a plain click into myOnClick(position, view) by reading the view's Integer tag, so it
	 * only suits views whose tag getView set to a position.
	 */
	public static abstract class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			myOnClick((Integer) v.getTag(), v);
		}

		public abstract void myOnClick(int position, View v);

	}
}
