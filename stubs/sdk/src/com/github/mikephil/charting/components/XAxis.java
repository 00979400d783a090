/*
 * Stand-in for MPAndroidChart 2.0.x (com.github.mikephil.charting), which Maven Central does not
 * serve: XAxis, the axis of the x labels. Only the members the app calls; the getters serve the
 * LineChart stand-in.
 */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    /** Where the labels are drawn. */
    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private XAxisPosition mPosition = XAxisPosition.TOP;
    private int mSpaceBetweenLabels = 0;
    private boolean mAvoidFirstLastClipping;

    /** Draws every (space + 1)-th label. */
    public void setSpaceBetweenLabels(int space) {
        mSpaceBetweenLabels = Math.max(0, space);
    }

    /** Moves the first and the last label inside the chart. */
    public void setAvoidFirstLastClipping(boolean enabled) {
        mAvoidFirstLastClipping = enabled;
    }

    /** Nothing to do: the stand-in spaces labels by setSpaceBetweenLabels only. */
    public void setAdjustXLabels(boolean enabled) {
    }

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }

    public XAxisPosition getPosition() {
        return mPosition;
    }

    public int getSpaceBetweenLabels() {
        return mSpaceBetweenLabels;
    }

    public boolean isAvoidFirstLastClippingEnabled() {
        return mAvoidFirstLastClipping;
    }
}
