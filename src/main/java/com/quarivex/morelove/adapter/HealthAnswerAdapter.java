/*
 * Lists Question items in a ListView, each row showing title, raw timestamp, text, nickname, a
 * portrait and up to two attached images. getView reuses rows through a ViewHolder tag and binds
 * every field of the question at the position. Each image URL is tested against the empty string
 * and the text "null". A usable portrait is loaded and an unusable one cleared; a usable
 * attachment is shown with a click handler that starts HealthImageActivity, and an unusable one is
 * hidden.
 */
package com.quarivex.morelove.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.quarivex.morelove.R;
import com.quarivex.morelove.activity.HealthImageActivity;
import com.quarivex.morelove.bean.Question;

import java.util.List;

public class HealthAnswerAdapter extends BaseAdapter {

	private List<Question> questions;
	private Context mContext;

	/**
	 * The list is stored as given with no null check, so a null list fails in getCount.
	 */
	public HealthAnswerAdapter(Context context, List<Question> questions) {
		mContext = context;
		this.questions = questions;
	}
	@Override
	public int getCount() {
		return questions.size();
	}
	@Override
	public Object getItem(int position) {
		return questions.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Declared final so the click handlers created below can read this question when tapped.
		final Question question = questions.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_health_anwser, null);
			holder = new ViewHolder();
			holder.portrait_url = (SimpleDraweeView) convertView.findViewById(R.id.dv_ques_pic);
			holder.image1_url = (SimpleDraweeView) convertView.findViewById(R.id.image1_url);
			holder.image2_url = (SimpleDraweeView) convertView.findViewById(R.id.image2_url);
			holder.nick_name = (TextView) convertView.findViewById(R.id.tv_ques_name);
			holder.timestamp = (TextView) convertView.findViewById(R.id.tv_ques_date);
			holder.title = (TextView) convertView.findViewById(R.id.tv_ques_title);
			holder.mandate_text = (TextView) convertView.findViewById(R.id.tv_ques_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(question.getTitle());
		// The timestamp is shown as stored, without the TimeUtils formatting used by the other
		// adapters.
		holder.timestamp.setText(question.getTimestamp());
		holder.mandate_text.setText(question.getMandate_text());
		holder.nick_name.setText(question.getNick_name());
		// A URL counts as usable only when it is neither empty nor the text "null"; the getter
		// must not return null, since equals is called on its result.
		if(!question.getPortrait_url().equals("")&&!question.getPortrait_url().equals(null)&&!question.getPortrait_url().equals("null")){
			Uri uri = Uri.parse(question.getPortrait_url());
			ImagePipeline imagePipeline = Fresco.getImagePipeline();
			// Fresco's memory and disk caches are cleared before the portrait is requested, on
			// every bind that reaches this branch.
			imagePipeline.clearCaches();
			holder.portrait_url.setImageURI(uri);
		}
		else {

			// Setting a null URI keeps a recycled row from showing the previous question's
			// portrait.
			holder.portrait_url.setImageURI((Uri) null);
		}

		if(!question.getImage1_url().equals("")&&!question.getImage1_url().equals(null)&&!question.getImage1_url().equals("null")){
			// Visibility is set in both branches because a recycled row may have been hidden for
			// an earlier question without this image.
			holder.image1_url.setVisibility(View.VISIBLE);
			Uri uri = Uri.parse(question.getImage1_url());
			ImagePipeline imagePipeline = Fresco.getImagePipeline();
			imagePipeline.clearCaches();
			holder.image1_url.setImageURI(uri);

			// A new listener on each bind replaces the recycled row's old one, so it captures the
			// current question; the intent carries the URL under "image_url1" with which set to 1.
			holder.image1_url.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,HealthImageActivity.class);
					intent.putExtra("image_url1",question.getImage1_url());
					intent.putExtra("which",1);
					mContext.startActivity(intent);
				}
			});
		}
		else
			holder.image1_url.setVisibility(View.GONE);

		// Same rule as the first image, except that the intent uses the key "image_url2" with
		// which set to 2.
		if(!question.getImage2_url().equals("")&&!question.getImage2_url().equals(null)&&!question.getImage2_url().equals("null")){
			holder.image2_url.setVisibility(View.VISIBLE);
			Uri uri = Uri.parse(question.getImage2_url());
			ImagePipeline imagePipeline = Fresco.getImagePipeline();
			imagePipeline.clearCaches();
			holder.image2_url.setImageURI(uri);
			holder.image2_url.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,HealthImageActivity.class);
					intent.putExtra("image_url2",question.getImage2_url());
					intent.putExtra("which",2);
					mContext.startActivity(intent);
				}
			});
		}
		else
			holder.image2_url.setVisibility(View.GONE);

		return convertView;
	}

	public class ViewHolder {
		TextView title, timestamp, mandate_text, nick_name;
		SimpleDraweeView portrait_url, image1_url, image2_url;
		CheckBox anonymous;
	}
}
