/*
 * Stand-in for MPAndroidChart 2.0.x (com.github.mikephil.charting), which Maven Central does not
 * serve: LineChart. A plain renderer written from the app's callers, with only the members they call
 * (and getData): it keeps the LineData it is given and draws it in onDraw as straight lines over the
 * x labels, with the circles, point values, fills, axis labels, legend and description the settings
 * ask for. No gestures, zoom, highlight or animation: the touch, drag, scale and zoom switches,
 * setVisibleXRange and animateX change nothing; every x value is shown at once.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ValueFormatter;

import java.util.List;

public class LineChart extends View {

    private static final float PAD_DP = 8f;
    private static final float LABEL_TEXT_DP = 10f;
    private static final int Y_LABELS = 5;

    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Legend mLegend = new Legend();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;

    private LineData mData;
    /**
     * Starts empty, so no description is drawn until one is set; MPAndroidChart's charts start
     * with the text "Description" drawn at the bottom right.
     */
    private String mDescription = "";
    private String mNoDataTextDescription;
    private boolean mDrawGridBackground = true;
    private int mGridBackgroundColor = 0xfff0f0f0;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    // ---- data ----

    public void setData(LineData data) {
        mData = data;
        invalidate();
    }

    public LineData getData() {
        return mData;
    }

    /** Drops the data; the chart shows its no-data text. */
    public void clear() {
        mData = null;
        invalidate();
    }

    // ---- settings ----

    /** Drawn at the bottom right; an empty text draws nothing. */
    public void setDescription(String desc) {
        mDescription = desc == null ? "" : desc;
        invalidate();
    }

    /** Drawn in place of the chart while there is no data. */
    public void setNoDataTextDescription(String text) {
        mNoDataTextDescription = text;
        invalidate();
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
        invalidate();
    }

    public void setGridBackgroundColor(int color) {
        mGridBackgroundColor = color;
        invalidate();
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxis(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.RIGHT ? mAxisRight : mAxisLeft;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    /** Nothing to do: every x value is shown. */
    public void setVisibleXRange(float xRange) {
    }

    /** Nothing to do: the stand-in takes no gestures. */
    public void setTouchEnabled(boolean enabled) {
    }

    /** Nothing to do: the stand-in takes no gestures. */
    public void setDragEnabled(boolean enabled) {
    }

    /** Nothing to do: the stand-in takes no gestures. */
    public void setScaleEnabled(boolean enabled) {
    }

    /** Nothing to do: the stand-in takes no gestures. */
    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    /** Nothing to do: the stand-in takes no gestures. */
    public void setPinchZoom(boolean enabled) {
    }

    /** Draws at once: the stand-in does not animate. */
    public void animateX(int durationMillis) {
        invalidate();
    }

    // ---- drawing ----

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float pad = dp(PAD_DP);
        float width = getWidth();
        float height = getHeight();
        if (!hasEntries()) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.GRAY);
            mPaint.setTextSize(dp(12));
            mPaint.setTextAlign(Paint.Align.CENTER);
            // The description set by setNoDataTextDescription takes the place of the default
            // no-data text; MPAndroidChart keeps its own no-data text in the middle and draws the
            // description on a line below it.
            String text = mNoDataTextDescription == null ? "No chart data" : mNoDataTextDescription;
            canvas.drawText(text, width / 2, height / 2, mPaint);
            return;
        }
        float labelText = dp(LABEL_TEXT_DP);
        float legendHeight = Math.max(dp(mLegend.getTextSize()), dp(mLegend.getFormSize())) + pad;
        float xLabelHeight = mXAxis.isEnabled() ? labelText + pad / 2 : 0;
        float[] left = range(YAxis.AxisDependency.LEFT, mAxisLeft);
        float[] right = range(YAxis.AxisDependency.RIGHT, mAxisRight);

        mPaint.setTextSize(labelText);
        float leftWidth = mAxisLeft.isEnabled() ? labelsWidth(mAxisLeft, left) + pad / 2 : 0;
        float rightWidth = mAxisRight.isEnabled() ? labelsWidth(mAxisRight, right) + pad / 2 : 0;
        boolean labelsOnTop = mXAxis.getPosition() == XAxis.XAxisPosition.TOP;
        RectF area = new RectF(pad + leftWidth, pad + (labelsOnTop ? xLabelHeight : 0),
                width - pad - rightWidth, height - pad - legendHeight - (labelsOnTop ? 0 : xLabelHeight));
        if (area.width() <= 0 || area.height() <= 0) {
            return;
        }

        if (mDrawGridBackground) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mGridBackgroundColor);
            canvas.drawRect(area, mPaint);
        }
        List<String> xVals = mData.getXVals();
        int count = Math.max(xVals.size(), maxXIndex() + 1);
        drawXAxis(canvas, area, xVals, count, labelsOnTop);
        drawYAxis(canvas, area, mAxisLeft, left, area.left - pad / 2, Paint.Align.RIGHT);
        drawYAxis(canvas, area, mAxisRight, right, area.right + pad / 2, Paint.Align.LEFT);

        ValueFormatter formatter = mData.getValueFormatter();
        for (LineDataSet set : mData.getDataSets()) {
            float[] r = set.getAxisDependency() == YAxis.AxisDependency.RIGHT ? right : left;
            drawSet(canvas, area, set, r, count, formatter);
        }
        drawLegend(canvas, pad, height - pad - legendHeight / 2 + pad / 2);
        if (mDescription.length() > 0) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.BLACK);
            mPaint.setTextSize(dp(9));
            mPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription, width - pad, height - pad, mPaint);
        }
    }

    private void drawSet(Canvas canvas, RectF area, LineDataSet set, float[] range, int count,
                         ValueFormatter formatter) {
        List<Entry> entries = set.getYVals();
        if (entries.isEmpty()) {
            return;
        }
        Path line = new Path();
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            float x = xPos(area, e.getXIndex(), count);
            float y = yPos(area, e.getVal(), range);
            if (i == 0) {
                line.moveTo(x, y);
            } else {
                line.lineTo(x, y);
            }
        }
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(line);
            fill.lineTo(xPos(area, entries.get(entries.size() - 1).getXIndex(), count), area.bottom);
            fill.lineTo(xPos(area, entries.get(0).getXIndex(), count), area.bottom);
            fill.close();
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(set.getFillColor());
            mPaint.setAlpha(set.getFillAlpha());
            canvas.drawPath(fill, mPaint);
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(set.getLineWidth()));
        mPaint.setColor(set.getColor());
        canvas.drawPath(line, mPaint);

        // Point values are drawn whenever the set's value text colour is not fully transparent;
        // MPAndroidChart decides this with the data set's draw-values switch rather than with the
        // colour.
        boolean drawValues = Color.alpha(set.getValueTextColor()) > 0;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(dp(set.getValueTextSize()));
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (Entry e : entries) {
            float x = xPos(area, e.getXIndex(), count);
            float y = yPos(area, e.getVal(), range);
            if (set.isDrawCirclesEnabled() && set.getCircleSize() > 0) {
                mPaint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, dp(set.getCircleSize()), mPaint);
            }
            if (drawValues) {
                mPaint.setColor(set.getValueTextColor());
                canvas.drawText(format(formatter, e.getVal()), x, y - dp(set.getCircleSize()) - dp(3), mPaint);
            }
        }
    }

    private void drawXAxis(Canvas canvas, RectF area, List<String> xVals, int count, boolean onTop) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        int step = mXAxis.getSpaceBetweenLabels() + 1;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(dp(LABEL_TEXT_DP));
        mPaint.setTextAlign(Paint.Align.CENTER);
        float y = onTop ? area.top - dp(PAD_DP) / 2 : area.bottom + dp(LABEL_TEXT_DP) + dp(PAD_DP) / 4;
        for (int i = 0; i < xVals.size(); i += step) {
            float x = xPos(area, i, count);
            mPaint.setColor(mXAxis.getGridColor());
            mPaint.setStrokeWidth(1);
            canvas.drawLine(x, area.top, x, area.bottom, mPaint);
            String label = xVals.get(i) == null ? "" : xVals.get(i);
            if (mXAxis.isAvoidFirstLastClippingEnabled()) {
                float half = mPaint.measureText(label) / 2;
                x = Math.max(half, Math.min(getWidth() - half, x));
            }
            mPaint.setColor(Color.DKGRAY);
            canvas.drawText(label, x, y, mPaint);
        }
    }

    private void drawYAxis(Canvas canvas, RectF area, YAxis axis, float[] range, float x, Paint.Align align) {
        if (!axis.isEnabled()) {
            return;
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(dp(LABEL_TEXT_DP));
        mPaint.setTextAlign(align);
        for (float value : yLabels(axis, range)) {
            float y = yPos(area, value, range);
            mPaint.setColor(axis.getGridColor());
            mPaint.setStrokeWidth(1);
            canvas.drawLine(area.left, y, area.right, y, mPaint);
            mPaint.setColor(Color.DKGRAY);
            canvas.drawText(format(axis.getValueFormatter(), value), x, y + dp(LABEL_TEXT_DP) / 3, mPaint);
        }
    }

    private void drawLegend(Canvas canvas, float x, float baseline) {
        float form = dp(mLegend.getFormSize());
        mPaint.setTextSize(dp(mLegend.getTextSize()));
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setStyle(Paint.Style.FILL);
        for (LineDataSet set : mData.getDataSets()) {
            String label = set.getLabel();
            if (label == null || label.trim().isEmpty()) {
                continue;
            }
            float centerY = baseline - mPaint.getTextSize() / 3;
            mPaint.setColor(set.getColor());
            if (mLegend.getForm() == Legend.LegendForm.CIRCLE) {
                canvas.drawCircle(x + form / 2, centerY, form / 2, mPaint);
            } else {
                canvas.drawRect(x, centerY - form / 2, x + form, centerY + form / 2, mPaint);
            }
            x += form + dp(3);
            mPaint.setColor(mLegend.getTextColor());
            canvas.drawText(label, x, baseline, mPaint);
            x += mPaint.measureText(label) + dp(mLegend.getXEntrySpace());
        }
    }

    // ---- scales ----

    private boolean hasEntries() {
        if (mData == null) {
            return false;
        }
        for (LineDataSet set : mData.getDataSets()) {
            if (!set.getYVals().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private int maxXIndex() {
        int max = -1;
        for (LineDataSet set : mData.getDataSets()) {
            for (Entry e : set.getYVals()) {
                max = Math.max(max, e.getXIndex());
            }
        }
        return max;
    }

    /** {min, max} of the values of the sets that follow the given axis, as the axis settings say. */
    private float[] range(YAxis.AxisDependency dependency, YAxis axis) {
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (LineDataSet set : mData.getDataSets()) {
            if (set.getAxisDependency() != dependency) {
                continue;
            }
            for (Entry e : set.getYVals()) {
                min = Math.min(min, e.getVal());
                max = Math.max(max, e.getVal());
            }
        }
        if (min > max) {
            min = 0;
            max = 1;
        }
        if (axis.isStartAtZeroEnabled()) {
            min = Math.min(0, min);
            max = Math.max(0, max);
        }
        if (axis.getAxisMin() != null) {
            min = axis.getAxisMin();
        }
        if (axis.getAxisMax() != null) {
            max = axis.getAxisMax();
        }
        if (max <= min) {
            max = min + 1;
        }
        return new float[] {min, max};
    }

    private float[] yLabels(YAxis axis, float[] range) {
        if (axis.isShowOnlyMinMaxEnabled()) {
            return range;
        }
        float[] labels = new float[Y_LABELS];
        for (int i = 0; i < Y_LABELS; i++) {
            labels[i] = range[0] + (range[1] - range[0]) * i / (Y_LABELS - 1);
        }
        return labels;
    }

    private float labelsWidth(YAxis axis, float[] range) {
        float width = 0;
        for (float value : yLabels(axis, range)) {
            width = Math.max(width, mPaint.measureText(format(axis.getValueFormatter(), value)));
        }
        return width;
    }

    private static float xPos(RectF area, int index, int count) {
        if (count <= 1) {
            return area.centerX();
        }
        return area.left + area.width() * index / (count - 1);
    }

    private static float yPos(RectF area, float value, float[] range) {
        return area.bottom - area.height() * (value - range[0]) / (range[1] - range[0]);
    }

    private static String format(ValueFormatter formatter, float value) {
        if (formatter != null) {
            return formatter.getFormattedValue(value);
        }
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    private float dp(float value) {
        return value * mDensity;
    }
}
