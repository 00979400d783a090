/*
 * Binds a list of Results into swipe-menu RecyclerView rows, each showing one post's owner
 * nickname, portrait, title, text, timestamp, view count and reply count. onCreateContentView
 * inflates the row layout, and onCompatCreateViewHolder wraps it in a DefaultViewHolder that looks
 * up its child views once. onBindViewHolder reads the post details of the item at the position,
 * turns them into strings and hands them to setData. It then passes the adapter's click listener
 * down, so a tap reports the row's adapter position. Rows bound before setOnItemClickListener is
 * called keep a null listener until they are bound again.
 */
package com.quarivex.morelove.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quarivex.morelove.R;
import com.quarivex.morelove.bean.Results;
import com.quarivex.morelove.utils.OnItemClickListener;
import com.quarivex.morelove.utils.TimeUtils;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.util.List;
import java.util.TimeZone;

/**
 * 问题的适配器
 */

public class CollectionQuestionAdapter extends SwipeMenuAdapter<CollectionQuestionAdapter.DefaultViewHolder> {
    /**
     * Copied into every holder on bind; while it is null, taps on rows do nothing.
     */
    private OnItemClickListener mOnItemClickListener;
    /**
     * Held by reference, not copied; a null list gives zero rows in getItemCount, but
     * onBindViewHolder indexes it without a check.
     */
    private List<Results> lists;
    public CollectionQuestionAdapter(List<Results> lists) {
        this.lists = lists;
    }
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
    @Override
    public int getItemCount() {
        return lists == null ? 0 : lists.size();
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView adds the view itself, while the parent still
        // supplies layout params for the root.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_health_consult, parent, false);
    }

    @Override
    public DefaultViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        return new DefaultViewHolder(realContentView);
    }

    @Override
    public void onBindViewHolder(DefaultViewHolder holder, int position) {
        String count;
        // The reply count is the size of the replies list as text, e.g. three replies give "3" and
        // an empty list gives "0"; getReplies() must not return null.
        if (lists.get(position).getPostDetails().getReplies().size() != 0) {
            count = "" + lists.get(position).getPostDetails().getReplies().size();
        } else {
            count = "0";
        }
        String url;
        // A null portrait URL is replaced by the marker "s", which setData checks so that
        // Uri.parse is never given null.
        if (lists.get(position).getPostDetails().getOwner_detail().getPortraitUrl() != null) {
            url = lists.get(position).getPostDetails().getOwner_detail().getPortraitUrl();
        } else {
            url = "s";
        }
        // The view count becomes text through concatenation, and TimeUtils formats the timestamp
        // with the device's current time zone before setData strips T and Z from the result.
        holder.setData(lists.get(position).getPostDetails().getOwner_detail().getNickName(), lists.get(position).getPostDetails().getView_count() + "", url, TimeUtils.converTime(lists.get(position).getPostDetails().getTimestamp(), TimeZone.getTimeZone(TimeUtils.getCurrentTimeZone())), lists.get(position).getPostDetails().getTitle(), lists.get(position).getPostDetails().getText(), count);
        // Set again on every bind because holders are recycled and the adapter's listener may have
        // changed since this holder was created.
        holder.setOnItemClickListener(mOnItemClickListener);
    }

    /**
     * Caches the row's child views and forwards taps; the whole item view is the click target.
     */
    static class DefaultViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        OnItemClickListener mOnItemClickListener;
        SimpleDraweeView portrait_url;
        TextView nick_name, timestamp, title, mandate_text, repliy_count, view_count;

        public DefaultViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            portrait_url = (SimpleDraweeView) itemView.findViewById(R.id.dv_ques_pic);
            nick_name = (TextView) itemView.findViewById(R.id.tv_ques_name);
            timestamp = (TextView) itemView.findViewById(R.id.tv_ques_date);
            title = (TextView) itemView.findViewById(R.id.tv_ques_title);
            mandate_text = (TextView) itemView.findViewById(R.id.tv_ques_content);
            repliy_count = (TextView) itemView.findViewById(R.id.tv_ques_answer);
            view_count = (TextView) itemView.findViewById(R.id.tv_ques_look);
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            mOnItemClickListener = onItemClickListener;
        }

        /**
         * Argument order matters: the view count comes second and the reply count last, matching
         * the call in onBindViewHolder.
         */
        public void setData(String name, String connt, String pot, String timestanp, String tit, String mandate, String repliy) {
            nick_name.setText(name);
            view_count.setText(connt);
            // For the "s" marker no URI is set, so the image view keeps whatever it last showed.
            if (!pot.equals("s")) {
                portrait_url.setImageURI(Uri.parse(pot));
            }
            // Turns an ISO-style string of the form date, T, time, Z into date, space, time with
            // the Z dropped; every T and Z in the string is affected, not only the separators.
            timestamp.setText(timestanp.replace("T", " ").replace("Z", ""));
            title.setText(tit);
            mandate_text.setText(mandate);
            repliy_count.setText(repliy);
        }


        @Override
        public void onClick(View v) {
            // Reports the holder's current adapter position, which accounts for inserts and
            // removals made since the row was bound.
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }
}
