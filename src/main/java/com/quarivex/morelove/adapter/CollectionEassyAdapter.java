/*
 * Shows each collected essay as a swipe-menu row with its title and its keywords joined into one
 * line. Each CollEassyResults entry is unwrapped to its EssayDetails at bind time. The base class
 * creates holders from the inflated content view, and taps go through the holder to the shared
 * OnItemClickListener with the adapter position. The list is held by reference, and a null list
 * shows nothing.
 */
package com.quarivex.morelove.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarivex.morelove.R;
import com.quarivex.morelove.bean.CollEassyResults;
import com.quarivex.morelove.bean.EssayDetails;
import com.quarivex.morelove.bean.KeyWord;
import com.quarivex.morelove.utils.OnItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.util.List;

/**
 * 收藏的文章: a row per kept essay, its title and keywords, in the swipe list.
 */
public class CollectionEassyAdapter extends SwipeMenuAdapter<CollectionEassyAdapter.DefaultViewHolder> {
    private OnItemClickListener mOnItemClickListener;
    private List<CollEassyResults> lists;

    public CollectionEassyAdapter(List<CollEassyResults> lists) {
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
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_collection_essay, parent, false);
    }

    @Override
    public DefaultViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        return new DefaultViewHolder(realContentView);
    }

    @Override
    public void onBindViewHolder(DefaultViewHolder holder, int position) {
        EssayDetails essay = lists.get(position).getEssayDetails();
        // A fresh builder on every bind means a recycled row never keeps words from its previous
        // essay, and with no keywords the text is set empty.
        StringBuilder words = new StringBuilder();
        if (essay.getKeyWords() != null) {
            for (KeyWord word : essay.getKeyWords()) {
                // A two-space gap goes between names but not before the first, so keywords "diet"
                // and "sleep" give "diet  sleep".
                words.append(words.length() == 0 ? "" : "  ").append(word.getName());
            }
        }
        holder.title.setText(essay.getTitle());
        holder.keywords.setText(words);
        // The listener is copied on every bind, so a listener set later still reaches rows once
        // they are rebound.
        holder.mOnItemClickListener = mOnItemClickListener;
    }

    static class DefaultViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        OnItemClickListener mOnItemClickListener;
        TextView title, keywords;

        public DefaultViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            title = (TextView) itemView.findViewById(R.id.tv_coll_essay_title);
            keywords = (TextView) itemView.findViewById(R.id.tv_coll_essay_keywords);
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // The position may be RecyclerView.NO_POSITION (-1) if the row is gone before the
                // next layout pass.
                mOnItemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }
}
