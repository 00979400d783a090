/*
 * Lists articles in a ListView, each row showing title, the board's text as summary, its timestamp
 * as given, and a thumbnail. getView inflates a row only when no recycled view is given and stores
 * its four child views in a ViewHolder tag. On reuse it reads them back from the tag before
 * filling them from the WhiteBoard at that position. Unlike the health alert list, the timestamp
 * is shown without any zone conversion.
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
import com.quarivex.morelove.bean.WhiteBoard;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页动态文章的适配器: title, summary (the board's text), time and thumbnail of each article.
 */
public class WhiteBoardAdapter extends BaseAdapter {
	/**
	 * Kept as given, so the caller's later changes show once the list is redrawn. Null counts as
	 * empty.
	 */
	private List<WhiteBoard> data;
	private LayoutInflater flater;

	public WhiteBoardAdapter(Context context, List<WhiteBoard> data) {
		this.data = data != null ? data : new ArrayList<WhiteBoard>();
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
		// Ids are positions, so they follow the row, not the article.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = flater.inflate(R.layout.item_whiteboard, parent, false);
			holder = new ViewHolder();
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_whiteboard_title);
			holder.tvSummary = (TextView) convertView.findViewById(R.id.tv_whiteboard_summary);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_whiteboard_time);
			holder.pic = (SimpleDraweeView) convertView.findViewById(R.id.dv_whiteboard_pic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		WhiteBoard board = data.get(position);
		holder.tvTitle.setText(board.getTitle());
		holder.tvSummary.setText(board.getText());
		holder.tvTime.setText(board.getTimestamp());
		// An empty thumbnail keeps the placeholder.
		if (!TextUtils.isEmpty(board.getThumbnail())) {
			holder.pic.setImageURI(Uri.parse(board.getThumbnail()));
		} else {
			// Casting null to Uri fixes which setImageURI overload is called, and the call makes
			// the reused row drop the previous article's picture.
			holder.pic.setImageURI((Uri) null);
		}
		return convertView;
	}

	static class ViewHolder {
		TextView tvTitle, tvSummary, tvTime;
		SimpleDraweeView pic;
	}
}
