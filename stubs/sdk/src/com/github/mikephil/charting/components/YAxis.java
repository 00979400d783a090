/*
 * Stand-in for MPAndroidChart 2.0.x (com.github.mikephil.charting), which Maven Central does not
 * serve: YAxis, a value axis on the left or the right. Only the members the app calls; the getters
 * serve the LineChart stand-in.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.ValueFormatter;

public class YAxis extends AxisBase {

    /** The side of an axis, and the axis a line set follows. */
    public enum AxisDependency {
        LEFT, RIGHT
    }

    private boolean mStartAtZero = true;
    private boolean mShowOnlyMinMax;
    private ValueFormatter mValueFormatter;
    private Float mAxisMin;
    private Float mAxisMax;

    /** The scale starts at 0 (or below, for negative values) instead of at the smallest value. */
    public void setStartAtZero(boolean startAtZero) {
        mStartAtZero = startAtZero;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    /** Labels only the lowest and the highest value of the scale. */
    public void setShowOnlyMinMax(boolean enabled) {
        mShowOnlyMinMax = enabled;
    }

    public void setAxisMinValue(float min) {
        mAxisMin = min;
    }

    public void setAxisMaxValue(float max) {
        mAxisMax = max;
    }

    public boolean isStartAtZeroEnabled() {
        return mStartAtZero;
    }

    public boolean isShowOnlyMinMaxEnabled() {
        return mShowOnlyMinMax;
    }

    public ValueFormatter getValueFormatter() {
        return mValueFormatter;
    }

    /** The minimum set by setAxisMinValue, or null. */
    public Float getAxisMin() {
        return mAxisMin;
    }

    /** The maximum set by setAxisMaxValue, or null. */
    public Float getAxisMax() {
        return mAxisMax;
    }
}
