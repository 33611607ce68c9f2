/*
 * Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), which no registry serves. A plain
 * stand-in (a renderer): the y axis: its range (from the data unless set) and
 * label count.
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    private Float mAxisMin;
    private Float mAxisMax;
    private int mLabelCount = 6;

    public void setAxisMinValue(float min) {
        mAxisMin = min;
    }

    public void setAxisMaxValue(float max) {
        mAxisMax = max;
    }

    /**
     * The labels are always spread evenly from the minimum to the maximum, forced or not.
     */
    public void setLabelCount(int count, boolean force) {
        mLabelCount = count;
    }

    public int getLabelCount() {
        return mLabelCount;
    }

    /**
     * The set minimum, or dataMin.
     */
    public float getAxisMinimum(float dataMin) {
        return mAxisMin != null ? mAxisMin : dataMin;
    }

    /**
     * The set maximum, or dataMax.
     */
    public float getAxisMaximum(float dataMax) {
        return mAxisMax != null ? mAxisMax : dataMax;
    }
}
