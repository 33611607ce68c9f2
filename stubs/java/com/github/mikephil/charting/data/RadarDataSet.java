/*
 * Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), which no registry serves. A plain
 * stand-in (a renderer): one radar polygon: outline colour and width, fill.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

import java.util.List;

public class RadarDataSet extends DataSet<Entry> implements IRadarDataSet {

    private int mFillColor = Color.rgb(140, 234, 255);
    private boolean mDrawFilled;
    private int mFillAlpha = 85;

    public RadarDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    public void setFillColor(int color) {
        mFillColor = color;
    }

    public void setDrawFilled(boolean filled) {
        mDrawFilled = filled;
    }

    public void setFillAlpha(int alpha) {
        mFillAlpha = alpha;
    }

    public void setDrawHighlightCircleEnabled(boolean enabled) {
        // highlighting is not drawn
    }

    public void setDrawHighlightIndicators(boolean enabled) {
        // highlighting is not drawn
    }

    @Override
    public boolean isDrawFilledEnabled() {
        return mDrawFilled;
    }

    @Override
    public int getFillColor() {
        return mFillColor;
    }

    @Override
    public int getFillAlpha() {
        return mFillAlpha;
    }
}
