/*
 * Shows each collected recipe as a swipe-menu row holding its name and a picture loaded from the
 * recipe's thumbnail address. The base class builds each row from the inflated content view
 * through onCompatCreateViewHolder, and onBindViewHolder fills it. A tap goes from the holder to
 * the shared OnItemClickListener along with the row's adapter position. The list is kept by
 * reference, so the caller changes it and then notifies the adapter.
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
import com.quarivex.morelove.bean.CollDiet;
import com.quarivex.morelove.utils.OnItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.util.List;

/**
 * 收藏的菜谱: a row per kept recipe, its picture and name, in the swipe list.
 */
public class CollectionDietAdapter extends SwipeMenuAdapter<CollectionDietAdapter.DefaultViewHolder> {
    private OnItemClickListener mOnItemClickListener;
    private List<CollDiet> lists;

    public CollectionDietAdapter(List<CollDiet> lists) {
        this.lists = lists;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows rather than failing.
        return lists == null ? 0 : lists.size();
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_collection_diet, parent, false);
    }

    @Override
    public DefaultViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        return new DefaultViewHolder(realContentView);
    }

    @Override
    public void onBindViewHolder(DefaultViewHolder holder, int position) {
        CollDiet diet = lists.get(position);
        holder.name.setText(diet.getName());
        // Null, the empty string and the literal text "null" all count as having no picture.
        String pic = diet.getThumnail();
        // an empty picture clears the recycled row's one
        holder.pic.setImageURI(pic == null || pic.equals("") || pic.equals("null") ? null : Uri.parse(pic));
        // The listener is copied into the holder on every bind, so a listener set after rows were
        // created reaches them once they are rebound.
        holder.mOnItemClickListener = mOnItemClickListener;
    }

    static class DefaultViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        OnItemClickListener mOnItemClickListener;
        SimpleDraweeView pic;
        TextView name;

        public DefaultViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            pic = (SimpleDraweeView) itemView.findViewById(R.id.dv_coll_diet_pic);
            name = (TextView) itemView.findViewById(R.id.tv_coll_diet_name);
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // The position can be RecyclerView.NO_POSITION (-1) when the row was removed
                // before the next layout pass.
                mOnItemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }
}
