/*
 * Draws a title bar from a layout that has a left button, an optional right button and an optional
 * centre text or image, configured from XML attributes and adjustable later through setters.
 * initView reads the attributes, inflates the layout into this view and shows or hides each part.
 * The centre type chosen there decides which of mTitleView or mCenterImage is ever assigned, and
 * the setters that use them depend on that choice. Button clicks go through onClick, which maps
 * the view id to a header type constant and passes it to the one registered listener, if there is
 * one.
 */
package com.quarivex.morelove.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarivex.morelove.R;
import com.quarivex.morelove.utils.DensityUtil;

public class HeaderView extends RelativeLayout implements View.OnClickListener{

    private TextView mTitleView;
    private ImageView mRightBtn,mLeftBtn,mSettingBtn,mCenterImage;

    public static final int HEADER_SETTING = 2;
    public static final int HEADER_LEFT = 0;
    public static final int HEADER_RIGHT = 1;
    private static final String HEADER_IMAGE_TYPE = "image";
    private static final String HEADER_TITLE_TYPE = "title";

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    @SuppressLint("NewApi")
    public HeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    private void initView(Context context ,AttributeSet attrs){
        final TypedArray styledAttributes = context.obtainStyledAttributes(
                attrs, R.styleable.HeaderView, 0, 0);
        // -1 stands for an attribute that was not given, and it is tested before each resource is
        // applied.
        int leftHeaderDrawable = styledAttributes.getResourceId(R.styleable.HeaderView_headerLeftDrawable, -1);
        int rightHeaderDrawable = styledAttributes.getResourceId(R.styleable.HeaderView_headerRightDrawable, -1);
        int headerCenterIcon = styledAttributes.getResourceId(R.styleable.HeaderView_headerTitle, -1);
        styledAttributes.getResourceId(R.styleable.HeaderView_headerUnderlineDrawable, -1);
        styledAttributes.getBoolean(R.styleable.HeaderView_headerUnderline, false);
        String headerCenterType = styledAttributes.getString(R.styleable.HeaderView_headerType);
        styledAttributes.recycle();

        // Inflating with this as the parent and attach set to true makes the layout's views
        // children of this RelativeLayout, so the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.header_view, this, true);
        mLeftBtn = (ImageView) findViewById(R.id.header_left);
        // The left button is always shown and clickable; its image is replaced only when an
        // attribute supplies one.
        mLeftBtn.setOnClickListener(this);
        if(leftHeaderDrawable != -1)
            mLeftBtn.setImageResource(leftHeaderDrawable);
        initImageViews(mRightBtn = (ImageView) findViewById(R.id.header_right), rightHeaderDrawable);
        if(headerCenterType != null)
            initCenter(headerCenterType,headerCenterIcon);
        setBackgroundColor(getResources().getColor(R.color.bg_headerview));
    }

    private void initCenter(String headerCenterType, int headerCenterIcon){
        // "title" treats the center resource as a string id, and -1 would throw
        // Resources.NotFoundException. "image" looks up the image view and shows the center
        // resource. Any other type leaves both center fields null.
        if(headerCenterType.equals(HEADER_TITLE_TYPE)) {
            this.mTitleView = (TextView) findViewById(R.id.header_title);
            mTitleView.setText(getResources().getString(headerCenterIcon));
        } else if(headerCenterType.equals(HEADER_IMAGE_TYPE)) {
            this.mCenterImage = (ImageView) findViewById(R.id.header_image);
            mCenterImage.setImageResource(headerCenterIcon);
            mCenterImage.setVisibility(View.VISIBLE);
        }
    }

    public void setHeaderRightBtnBackground(int headerRight){
        mRightBtn.setImageResource(headerRight);
    }

    /**
     * A missing resource hides the view and attaches no click listener; otherwise the listener is
     * attached even when setting the image fails.
     */
    private void initImageViews(ImageView view, int resId){
        if(resId == -1)
            view.setVisibility(View.GONE);
        else {
            try {
                view.setImageResource(resId);
            } catch (Exception e) {
                // If the id cannot be set as an image, the view instead gets right-aligned,
                // vertically centred params with an 8 dp right margin.
                view.setLayoutParams(getTextParams());
            }
            view.setOnClickListener(this);
        }
    }

    private LayoutParams getTextParams(){
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        params.rightMargin = DensityUtil.dip2px(getContext(), 8);
        return params;
    }

    /**
     * Both arguments are in dp. New params replace the buttons' existing ones, so alignment rules
     * they had from the layout no longer apply; only the left button's left margin and the right
     * button's right margin are set.
     */
    public void setMargins(int headerLeft,int headerRight){
        int leftMargins = DensityUtil.dip2px(getContext(), headerLeft);
        int rightMargins = DensityUtil.dip2px(getContext(), headerRight);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.setMargins(leftMargins, 0, 0, 0);
        mLeftBtn.setLayoutParams(params);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        rightParams.setMargins(0, 0, rightMargins, 0);
        mRightBtn.setLayoutParams(rightParams);
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped while no listener is set, and views with other ids are ignored.
        if(null != mHeaderClickListener){
            switch (v.getId()) {
                case R.id.header_left:
                    mHeaderClickListener.OnHeaderClick(v, HEADER_LEFT);
                    break;
                case R.id.header_setting:
                    mHeaderClickListener.OnHeaderClick(v, HEADER_SETTING);
                    break;
                case R.id.header_right:
                    mHeaderClickListener.OnHeaderClick(v, HEADER_RIGHT);
                    break;
            }
        }
    }


    public void setHeaderRightBackground(int resId) {
        mRightBtn.setImageResource(resId);
    }

    public void setHeaderLeftBackground(int resId){
        mLeftBtn.setImageResource(resId);
    }

    public void setHeaderSettingVisibility(int visibility){
    }

    public void setHeaderRightVisibility(int visibility) {
        mRightBtn.setVisibility(visibility);
    }

    public void setHeaderLeftVisibility(int visibility) {
        mLeftBtn.setVisibility(visibility);
    }

    public void setHeaderRightEnable(boolean isEnable){
        mRightBtn.setEnabled(isEnable);
    }

    /**
     * Does nothing unless the header was built with the title type and has no visible centre
     * image, so calling it on an image-type header has no effect.
     */
    public void setHeaderTitle(int title){
        if(mTitleView != null && (mCenterImage == null || mCenterImage.getVisibility()==View.GONE))
            mTitleView.setText(title);
    }

    /**
     * Unlike the int overload, this has no guard and needs a header built with the title type;
     * otherwise mTitleView is null.
     */
    public void setHeaderTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    public void setHeaderTitleVisibility(int visibility){
        mTitleView.setVisibility(visibility);
    }

    public void setHeaderImageVisibility(int visibility){
        // Needs a header built with the image type, the only case that assigns mCenterImage.
        mCenterImage.setVisibility(visibility);
    }

    public int getHeaderRightVisibility(){
        return mRightBtn.getVisibility();
    }

    /**
     * A later call replaces the earlier listener, and passing null makes clicks do nothing.
     */
    public void setOnHeaderClickListener(OnHeaderClickListener mHeaderClickListener) {
        this.mHeaderClickListener = mHeaderClickListener;
    }


    private OnHeaderClickListener mHeaderClickListener;
    public interface OnHeaderClickListener{
        public void OnHeaderClick(View view,int headerType);
    }
}
