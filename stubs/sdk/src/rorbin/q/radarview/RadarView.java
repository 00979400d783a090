/*
 * Stand-in for RadarView (rorbin.q.radarview), which Maven Central does not serve: RadarView. A plain
 * renderer written from the app's caller, with only the members it calls: it keeps the RadarData it
 * is given and draws, in onDraw, a web of setLayer(n) nested polygons (with spokes when
 * setRadarLineEnable(true)), the vertex texts at the corners and each data set as a filled polygon,
 * a value of setMaxValue(max) reaching the outer ring. It does not rotate; setRotationEnable and
 * setWebMode change nothing (the web is always drawn with straight sides).
 */
package rorbin.q.radarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class RadarView extends View {

    private static final int[] DATA_COLORS = {0xffe91e63, 0xff2196f3, 0xff4caf50, 0xffff9800};

    private final List<RadarData> mData = new ArrayList<>();
    private final List<String> mVertexText = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;

    private int mLayer = 3;
    private boolean mRadarLineEnable = true;
    private float mMaxValue = 1f;

    public RadarView(Context context) {
        this(context, null);
    }

    public RadarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    /** The number of rings of the web. */
    public void setLayer(int layer) {
        mLayer = Math.max(1, layer);
        invalidate();
    }

    /** Nothing to do: the stand-in does not rotate. */
    public void setRotationEnable(boolean enable) {
    }

    /** Nothing to do: the web is always drawn with straight sides. */
    public void setWebMode(int webMode) {
    }

    /** Draws the spokes from the centre to the corners. */
    public void setRadarLineEnable(boolean enable) {
        mRadarLineEnable = enable;
        invalidate();
    }

    /** The value that reaches the outer ring. */
    public void setMaxValue(float maxValue) {
        mMaxValue = maxValue > 0 ? maxValue : 1f;
        invalidate();
    }

    public void addData(RadarData data) {
        mData.add(data);
        invalidate();
    }

    /** The texts at the corners, clockwise from the top; their number sets the number of corners. */
    public void setVertexText(List<String> vertexText) {
        mVertexText.clear();
        if (vertexText != null) {
            mVertexText.addAll(vertexText);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int corners = mVertexText.size();
        for (RadarData data : mData) {
            corners = Math.max(corners, data.getValue().size());
        }
        corners = Math.max(3, corners);
        float textSize = 12 * mDensity;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f - textSize * 2;
        if (radius <= 0) {
            return;
        }

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mDensity);
        mPaint.setColor(Color.LTGRAY);
        for (int ring = 1; ring <= mLayer; ring++) {
            float r = radius * ring / mLayer;
            Path web = new Path();
            for (int i = 0; i < corners; i++) {
                float[] p = point(cx, cy, r, i, corners);
                if (i == 0) {
                    web.moveTo(p[0], p[1]);
                } else {
                    web.lineTo(p[0], p[1]);
                }
            }
            web.close();
            canvas.drawPath(web, mPaint);
        }
        if (mRadarLineEnable) {
            for (int i = 0; i < corners; i++) {
                float[] p = point(cx, cy, radius, i, corners);
                canvas.drawLine(cx, cy, p[0], p[1], mPaint);
            }
        }

        for (int d = 0; d < mData.size(); d++) {
            List<Float> values = mData.get(d).getValue();
            if (values.isEmpty()) {
                continue;
            }
            Path shape = new Path();
            for (int i = 0; i < corners; i++) {
                Float v = i < values.size() ? values.get(i) : null;
                float value = v == null ? 0f : Math.max(0f, Math.min(mMaxValue, v));
                float[] p = point(cx, cy, radius * value / mMaxValue, i, corners);
                if (i == 0) {
                    shape.moveTo(p[0], p[1]);
                } else {
                    shape.lineTo(p[0], p[1]);
                }
            }
            shape.close();
            int color = DATA_COLORS[d % DATA_COLORS.length];
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(color);
            mPaint.setAlpha(80);
            canvas.drawPath(shape, mPaint);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(2 * mDensity);
            mPaint.setColor(color);
            canvas.drawPath(shape, mPaint);
        }

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.DKGRAY);
        mPaint.setTextSize(textSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < mVertexText.size(); i++) {
            float[] p = point(cx, cy, radius + textSize, i, corners);
            canvas.drawText(mVertexText.get(i), p[0], p[1] + textSize / 3, mPaint);
        }
    }

    /** The i-th of n corners at distance r, clockwise from the top. */
    private static float[] point(float cx, float cy, float r, int i, int n) {
        double angle = 2 * Math.PI * i / n - Math.PI / 2;
        return new float[] {cx + (float) (r * Math.cos(angle)), cy + (float) (r * Math.sin(angle))};
    }
}
