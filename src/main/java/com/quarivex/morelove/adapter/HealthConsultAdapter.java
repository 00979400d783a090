/*
 * Binds a list of Question beans to the rows of a ListView using the item_health_consult layout,
 * with separate views for the view count and the reply count. getView inflates the row layout only
 * when the ListView offers no recycled view. It caches the child views in a ViewHolder kept in the
 * row's tag, then copies the question's title, date, text, nickname, portrait and both counts into
 * them. The list is stored by reference, so the adapter always reflects its current contents.
 */
package com.quarivex.morelove.adapter;

import android.content.Context;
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
import com.quarivex.morelove.bean.Question;

import java.util.List;

public class HealthConsultAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Not copied and not checked, so a null list would make getCount throw.
     */
    private List<Question> questions;

    public HealthConsultAdapter(Context context, List<Question> questions) {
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
        // Uses the position as the id, so an id stays the same only while the question stays at
        // the same index.
        return position;

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Question question = questions.get(position);
        ViewHolder viewHolder;
        // Views are inflated and looked up only when nothing can be recycled; otherwise the holder
        // saved by setTag is read back from the reused row.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_health_consult, null);
            viewHolder = new ViewHolder();
            viewHolder.portrait_url = (SimpleDraweeView) convertView.findViewById(R.id.dv_ques_pic);
            viewHolder.nick_name = (TextView) convertView.findViewById(R.id.tv_ques_name);
            viewHolder.timestamp = (TextView) convertView.findViewById(R.id.tv_ques_date);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_ques_title);
            viewHolder.mandate_text = (TextView) convertView.findViewById(R.id.tv_ques_content);
            viewHolder.repliy_count = (TextView) convertView.findViewById(R.id.tv_ques_answer);
            viewHolder.view_count = (TextView) convertView.findViewById(R.id.tv_ques_look);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // All bound fields are set on every call, because a reused row would otherwise keep the
        // text of whichever question it showed before.
        viewHolder.title.setText(question.getTitle());
        viewHolder.timestamp.setText(question.getTimestamp());
        viewHolder.mandate_text.setText(question.getMandate_text());
        viewHolder.nick_name.setText(question.getNick_name());

        // The portrait url must be non-null. An empty url clears the image.
        if (!question.getPortrait_url().equals("")) {
            Uri uri = Uri.parse(question.getPortrait_url());
            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            // Clears Fresco's caches before every non-empty portrait, so each bind fetches the
            // image again.
            imagePipeline.clearCaches();
            viewHolder.portrait_url.setImageURI(uri);

        } else {
            viewHolder.portrait_url.setImageURI((Uri) null);
        }
        viewHolder.view_count.setText(question.getView_count());
        // The reply count is turned into text by appending "", e.g. 7 becomes "7".
        viewHolder.repliy_count.setText(question.getRepliy_count() + "");
        return convertView;
    }

    public class ViewHolder {
        SimpleDraweeView portrait_url;
        TextView nick_name;
        TextView timestamp;
        TextView title;
        TextView mandate_text;
        TextView view_count;
        TextView repliy_count;
        CheckBox anonymous;

    }
}
