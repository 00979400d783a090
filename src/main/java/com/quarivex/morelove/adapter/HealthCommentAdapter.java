/*
 * Binds a list of Question beans to the rows of a ListView using the item_health_comment layout.
 * The ListView asks getCount for the number of rows and getView for each visible row. getView
 * inflates the layout only when no recycled row is offered, keeps the looked-up child views in a
 * ViewHolder stored as the row's tag, and then fills them from the question at that position. The
 * list is held by reference, not copied, so later changes to it show once the ListView redraws.
 */
package com.quarivex.morelove.adapter;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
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
import com.quarivex.morelove.bean.Question;

import java.util.List;

public class HealthCommentAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Stored exactly as passed to the constructor; getCount calls size on it, so it must not be
     * null.
     */
    private List<Question> questions;

    public HealthCommentAdapter(Context context, List<Question> questions) {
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
        // The row's position doubles as its id, so ids follow list order rather than the question
        // itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Question question = questions.get(position);
        ViewHolder viewHolder;
        // A null convertView means there is no row to recycle, so the layout is inflated and its
        // child views looked up once; on reuse, the holder from the tag skips those lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_health_comment, null);
            viewHolder = new ViewHolder();
            viewHolder.portrait_url = (SimpleDraweeView) convertView.findViewById(R.id.dv_ques_pic);
            viewHolder.nick_name = (TextView) convertView.findViewById(R.id.tv_ques_name);
            viewHolder.timestamp = (TextView) convertView.findViewById(R.id.tv_ques_date);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_ques_title);
            viewHolder.mandate_text = (TextView) convertView.findViewById(R.id.tv_ques_content);
            viewHolder.view_count = (TextView) convertView.findViewById(R.id.tv_ques_answer);
            viewHolder.reply_count = (TextView) convertView.findViewById(R.id.tv_comment_answer);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every field is written on each call, because a recycled row still shows the previous
        // question's values until they are overwritten.
        viewHolder.title.setText(question.getTitle());
        viewHolder.timestamp.setText(question.getTimestamp());
        viewHolder.mandate_text.setText(question.getMandate_text());
        viewHolder.nick_name.setText(question.getNick_name());
        viewHolder.view_count.setText(question.getView_count());
        // Appending "" turns the count into text, e.g. a count of 12 becomes "12".
        viewHolder.reply_count.setText(question.getRepliy_count() + "");
        Log.i("getView", question.getPortrait_url() + " " + position);
        // equals is called on getPortrait_url, so it must be non-null; an empty url sets a null
        // URI, which clears any portrait left from a recycled row.
        if (question.getPortrait_url().equals("")) {
            viewHolder.portrait_url.setImageURI((Uri) null);
        } else {
            Uri uri = Uri.parse(question.getPortrait_url());
            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            // Fresco's image caches are cleared before each non-empty portrait is set, so the
            // image is loaded again instead of being served from cache.
            imagePipeline.clearCaches();
            viewHolder.portrait_url.setImageURI(uri);
        }
        viewHolder.view_count.setText(question.getView_count());

        return convertView;
    }

    public class ViewHolder {
        SimpleDraweeView portrait_url;
        TextView nick_name;
        TextView timestamp;
        TextView title;
        TextView mandate_text;
        TextView view_count;
        TextView reply_count;

        CheckBox anonymous;
    }
}
