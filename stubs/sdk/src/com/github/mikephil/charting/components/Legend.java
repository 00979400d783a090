/*
 * Stand-in for MPAndroidChart 2.0.x (com.github.mikephil.charting), which Maven Central does not
 * serve: Legend, the row under the chart naming each line set with a mark in its colour. Only the
 * members the app calls; the getters serve the LineChart stand-in. Sizes are in dp.
 */
package com.github.mikephil.charting.components;

public class Legend {

    /** The shape of the mark. */
    public enum LegendForm {
        SQUARE, CIRCLE
    }

    private LegendForm mForm = LegendForm.SQUARE;
    private float mFormSize = 8f;
    private int mTextColor = 0xff000000;
    private float mTextSize = 10f;
    private float mXEntrySpace = 6f;

    public void setForm(LegendForm form) {
        mForm = form;
    }

    public void setFormSize(float size) {
        mFormSize = size;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public void setTextSize(float size) {
        mTextSize = size;
    }

    /** The space between two entries. */
    public void setXEntrySpace(float space) {
        mXEntrySpace = space;
    }

    public LegendForm getForm() {
        return mForm;
    }

    public float getFormSize() {
        return mFormSize;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public float getTextSize() {
        return mTextSize;
    }

    public float getXEntrySpace() {
        return mXEntrySpace;
    }
}
