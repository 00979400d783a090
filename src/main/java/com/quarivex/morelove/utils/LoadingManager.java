/*
 * Overlays a loading page, a no-data page and a no-network page on a RelativeLayout found by id,
 * showing at most one of them at a time. Construction inflates the three pages into a full-size
 * FrameLayout, appends that frame to the parent and hides everything. Each show method first hides
 * everything, then reveals the frame and one page, so callers can switch states in any order. The
 * loading page's image spins with an endless rotation that is built once.
 */
package com.quarivex.morelove.utils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quarivex.morelove.R;

public class LoadingManager {

    private Activity mActivity;
    private RelativeLayout mListParent;
    private FrameLayout mLoadingFrame;
    private ImageView mLoadingView;
    private RelativeLayout mRlLoading;
    private LinearLayout mLlNoData, mLlNoNetwork;
    private LayoutInflater mInflater;

    private View mView;
    private Animation mAnimation;

    /**
     * Looks the parent up inside the given view instead of the activity's content; the id must
     * name a RelativeLayout or the cast fails.
     */
    public LoadingManager(Activity activity, View view, int layoutId) {
        this.mActivity = activity;
        this.mView = view;
        mInflater = mActivity.getLayoutInflater();
        mListParent = (RelativeLayout) mView.findViewById(layoutId);
        initViews();
        initAnimation();
    }

    public LoadingManager(Activity activity, int layoutId) {
        this.mActivity = activity;
        mInflater = mActivity.getLayoutInflater();
        mListParent = (RelativeLayout)mActivity.findViewById(layoutId);
        initViews();
        initAnimation();
    }

    private void initViews() {
        mLoadingFrame = new FrameLayout(mActivity);
        ViewGroup.LayoutParams listParentParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mLoadingFrame.setLayoutParams(listParentParams);

        // Inflated without a parent, so the root layout attributes of each page's XML are not
        // applied.
        mRlLoading = (RelativeLayout) mInflater.inflate(
                R.layout.page_loading, null);
        mLlNoData = (LinearLayout) mInflater.inflate(
                R.layout.page_no_data, null);
        mLlNoNetwork = (LinearLayout) mInflater.inflate(
                R.layout.page_no_network, null);

        mLoadingView = (ImageView) mRlLoading.findViewById(R.id.iv_rotate);

        // Everything starts hidden, so nothing covers the parent until a show method is called.
        hideAll();

        mLoadingFrame.addView(mRlLoading);
        mLoadingFrame.addView(mLlNoData);
        mLoadingFrame.addView(mLlNoNetwork);

        // Appended as the parent's last child, so when visible it is drawn above the parent's
        // existing content.
        mListParent.addView(mLoadingFrame);
    }

    public void hideAll() {
        mRlLoading.setVisibility(View.GONE);
        mLlNoData.setVisibility(View.GONE);
        mLlNoNetwork.setVisibility(View.GONE);
        mLoadingFrame.setVisibility(View.GONE);
    }

    private void initAnimation() {
        // One full turn about the view's centre every 2000 ms, at constant speed, repeated without
        // end.
        mAnimation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mAnimation.setInterpolator(new LinearInterpolator());
        mAnimation.setDuration(2000);
        mAnimation.setRepeatMode(Animation.RESTART);
        mAnimation.setRepeatCount(Animation.INFINITE);
    }

    public void showLoading() {
        hideAll();
        mLoadingFrame.setVisibility(View.VISIBLE);
        mRlLoading.setVisibility(View.VISIBLE);
        // The same animation object is reused on each call, and startNow restarts it from the
        // beginning.
        mLoadingView.setAnimation(mAnimation);
        mAnimation.startNow();
    }

    public void showNoData() {
        hideAll();
        mLoadingFrame.setVisibility(View.VISIBLE);
        mLlNoData.setVisibility(View.VISIBLE);
    }

    public void showNoNetwork() {
        hideAll();
        mLoadingFrame.setVisibility(View.VISIBLE);
        mLlNoNetwork.setVisibility(View.VISIBLE);
    }

    /**
     * True only when the whole overlay is gone, that is after hideAll with no later show call.
     */
    public boolean isHiding() {
        return mLoadingFrame.getVisibility() == View.GONE;
    }

    public void showNetworkError(Context context){
        Toast.makeText(context,"网络出错，请重试！",Toast.LENGTH_SHORT).show();
    }
}
