/*
 * Renders a four-tab bottom navigation bar from an inflated layout, keeps track of which tab is
 * selected and reports each change to one listener. Touches on each tab container arrive in
 * onTouch, which on finger lift calls setPressedState. That method first resets every icon and
 * container through setAllNormal, then marks the chosen icon pressed and disabled, disables its
 * container, and finally notifies the listener. The listener must be registered before any tab is
 * lifted or setPressedState is called, because it is invoked without a null check.
 */
package com.quarivex.morelove.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quarivex.morelove.R;
import com.quarivex.morelove.utils.Constant;

public class BottomBar extends LinearLayout implements View.OnTouchListener{

    private Context mContext;
    private ImageView mIvFirst; //第一页
    private ImageView mIvRecord; //记录页
    private ImageView mIvHealth; //健康页
    private ImageView mIvEat; //吃喝页
    private ImageView mIvPersonal; //个人页
    private LinearLayout firstTabLayout;
    private LinearLayout thirdTabLayout;
    private LinearLayout recordTabLayout;
    private LinearLayout eatTabLayout;
    private LinearLayout personalTabLayout;
    /**
     * Only one receiver is kept, so a later setOnItemChangedListener call replaces the earlier
     * one.
     */
    private OnItemChangedListener onItemChangedListener;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public BottomBar(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null root discards the layout's own root parameters, so wrap-content
        // sizing with weight 1 is applied by hand before the view is added to this bar.
        View rootView = inflater.inflate(R.layout.footbar, null);
        LayoutParams lpr = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
        rootView.setLayoutParams(lpr);
        initImageViews(rootView);
        addView(rootView);
    }

    private void initImageViews(View rootView) {
        mIvFirst = (ImageView) rootView.findViewById(R.id.footbar_iv_first);
        mIvRecord = (ImageView) rootView.findViewById(R.id.footbar_iv_record);
        mIvPersonal = (ImageView) rootView.findViewById(R.id.footbar_iv_me);
        mIvEat = (ImageView) rootView.findViewById(R.id.footbar_iv_eat);
        firstTabLayout = (LinearLayout) rootView.findViewById(R.id.ll_1);
        recordTabLayout = (LinearLayout) rootView.findViewById(R.id.ll_2);
        eatTabLayout = (LinearLayout)rootView.findViewById(R.id.ll_4);
        personalTabLayout = (LinearLayout)rootView.findViewById(R.id.ll_5);
        // All four containers share this view as their touch listener, and onTouch tells them
        // apart by view id.
        firstTabLayout.setOnTouchListener(this);
        recordTabLayout.setOnTouchListener(this);
        eatTabLayout.setOnTouchListener(this);
        personalTabLayout.setOnTouchListener(this);
    }

    /**
     * 设置某一位置被按下
     *
     * @param index 0 首页 1 记录 2 吃喝 3 我的
     */
    public void setPressedState(int index) {
        // Resetting first keeps at most one tab selected; for example, moving from record to eat
        // re-enables the record icon and container before the eat ones are disabled.
        setAllNormal();

        // An index that matches none of the cases leaves every tab normal but still notifies the
        // listener with that index.
        switch (index) {
            case Constant.TAG_FIRST:
                setViewSelected(mIvFirst);
                // The framework does not call the touch listener of a disabled view, so tapping
                // the current tab again neither re-selects it nor notifies the listener twice.
                firstTabLayout.setEnabled(false);
                break;
            case Constant.TAG_RECORD:
                setViewSelected(mIvRecord);
                recordTabLayout.setEnabled(false);
                break;
            case Constant.TAG_EAT:
                setViewSelected(mIvEat);
                eatTabLayout.setEnabled(false);
                break;
            case Constant.TAG_PERSONAL:
                setViewSelected(mIvPersonal);
                personalTabLayout.setEnabled(false);
                break;
        }

        onItemChangedListener.onItemChanged(index);
    }

    private void setViewSelected(View view) {
        view.setPressed(true);
        view.setEnabled(false);
    }

    private void setAllNormal() {

        mIvRecord.setPressed(false);
        mIvFirst.setPressed(false);
        mIvPersonal.setPressed(false);
        mIvEat.setPressed(false);

        mIvRecord.setEnabled(true);
        mIvFirst.setEnabled(true);
        mIvPersonal.setEnabled(true);
        mIvEat.setEnabled(true);

        firstTabLayout.setEnabled(true);
        recordTabLayout.setEnabled(true);
        eatTabLayout.setEnabled(true);
        personalTabLayout.setEnabled(true);

    }

    /*
    *  监听底部Tab按钮的触摸事件
    */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true for ACTION_DOWN is what lets the framework deliver the later ACTION_UP of
        // the same gesture; moves and cancels return false and change nothing.
        boolean isTouched = true;
        if(event.getAction() != MotionEvent.ACTION_DOWN) {
            if(event.getAction() != MotionEvent.ACTION_UP) {
                isTouched = false;
            } else {
                // Selection happens on lift, not on press, and these ids must match the containers
                // registered in initImageViews.
                switch (v.getId()) {
                    case R.id.ll_1:
                        setPressedState(Constant.TAG_FIRST);
                        mIvFirst.setPressed(true);
                        mIvFirst.setFocusable(true);
                        break;
                    case R.id.ll_2:
                        setPressedState(Constant.TAG_RECORD);
                        mIvRecord.setPressed(true);
                        mIvRecord.setFocusable(true);
                        break;
                    case R.id.ll_4:
                        setPressedState(Constant.TAG_EAT);
                        mIvEat.setPressed(true);
                        mIvEat.setFocusable(true);
                        break;
                    case R.id.ll_5:
                        setPressedState(Constant.TAG_PERSONAL);
                        mIvPersonal.setPressed(true);
                        mIvPersonal.setFocusable(true);
                        break;
                }
            }
        }
        return isTouched;
    }

    //当Tab按钮被点击时进行回调
    public interface OnItemChangedListener {
        void onItemChanged(int currentItem);
    }

    public void setOnItemChangedListener(OnItemChangedListener onItemChangedListener) {
        this.onItemChangedListener = onItemChangedListener;
    }
}
