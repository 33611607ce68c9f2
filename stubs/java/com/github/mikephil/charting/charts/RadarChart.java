/*
 * Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), which no registry serves. A plain
 * stand-in (a renderer): a radar chart. It draws the web (spokes and rings), one
 * polygon per data set on the y axis's range, the axis titles around the web and, if the data asks
 * for them, the values.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

import java.util.List;

public class RadarChart extends Chart<RadarData> {

    private final YAxis mYAxis = new YAxis();
    private float mWebLineWidth = 2.5f;
    private float mInnerWebLineWidth = 1.5f;
    private int mWebColor = Color.rgb(122, 122, 122);
    private int mWebColorInner = Color.rgb(122, 122, 122);
    private int mWebAlpha = 150;

    public RadarChart(Context context) {
        super(context);
    }

    public RadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getYAxis() {
        return mYAxis;
    }

    /**
     * In dp.
     */
    public void setWebLineWidth(float width) {
        mWebLineWidth = width;
    }

    /**
     * In dp.
     */
    public void setWebLineWidthInner(float width) {
        mInnerWebLineWidth = width;
    }

    public void setWebColor(int color) {
        mWebColor = color;
    }

    public void setWebColorInner(int color) {
        mWebColorInner = color;
    }

    public void setWebAlpha(int alpha) {
        mWebAlpha = alpha;
    }

    @Override
    protected void drawData(Canvas canvas) {
        List<String> xVals = mData.getXVals();
        int count = xVals.size();
        if (count == 0) {
            return;
        }
        float dataMin = Float.MAX_VALUE;
        float dataMax = -Float.MAX_VALUE;
        for (IRadarDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                dataMin = Math.min(dataMin, set.getEntryForIndex(i).getVal());
                dataMax = Math.max(dataMax, set.getEntryForIndex(i).getVal());
            }
        }
        if (dataMin > dataMax) {
            dataMin = 0f;
            dataMax = 1f;
        }
        float yMin = mYAxis.getAxisMinimum(dataMin);
        float yMax = mYAxis.getAxisMaximum(dataMax);
        if (yMax <= yMin) {
            yMax = yMin + 1f;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f - dp(20f);
        double sliceAngle = 2 * Math.PI / count;

        // spokes
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(mWebLineWidth));
        mPaint.setColor(mWebColor);
        mPaint.setAlpha(mWebAlpha);
        for (int i = 0; i < count; i++) {
            canvas.drawLine(cx, cy, pointX(cx, radius, sliceAngle * i), pointY(cy, radius, sliceAngle * i), mPaint);
        }
        // rings, one per y label
        mPaint.setStrokeWidth(dp(mInnerWebLineWidth));
        mPaint.setColor(mWebColorInner);
        mPaint.setAlpha(mWebAlpha);
        int rings = Math.max(mYAxis.getLabelCount() - 1, 1);
        for (int r = 1; r <= rings; r++) {
            float ringRadius = radius * r / rings;
            Path ring = new Path();
            for (int i = 0; i <= count; i++) {
                float x = pointX(cx, ringRadius, sliceAngle * i);
                float y = pointY(cy, ringRadius, sliceAngle * i);
                if (i == 0) {
                    ring.moveTo(x, y);
                } else {
                    ring.lineTo(x, y);
                }
            }
            canvas.drawPath(ring, mPaint);
        }
        mPaint.setAlpha(255);

        // one polygon per data set
        for (IRadarDataSet set : mData.getDataSets()) {
            Path path = new Path();
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float r = radius * (e.getVal() - yMin) / (yMax - yMin);
                float x = pointX(cx, r, sliceAngle * e.getXIndex());
                float y = pointY(cy, r, sliceAngle * e.getXIndex());
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            path.close();
            if (set.isDrawFilledEnabled()) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getFillColor());
                mPaint.setAlpha(set.getFillAlpha());
                canvas.drawPath(path, mPaint);
                mPaint.setAlpha(255);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(dp(set.getLineWidth()));
            mPaint.setColor(set.getColor());
            canvas.drawPath(path, mPaint);

            if (mData.isDrawValuesEnabled()) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(mData.getValueTextColor());
                mPaint.setTextSize(dp(mData.getValueTextSize()));
                mPaint.setTypeface(mData.getValueTypeface());
                mPaint.setTextAlign(Paint.Align.CENTER);
                for (int i = 0; i < set.getEntryCount(); i++) {
                    Entry e = set.getEntryForIndex(i);
                    float r = radius * (e.getVal() - yMin) / (yMax - yMin);
                    // Values print through String.valueOf, giving for example 3.0, rather than
                    // through the data set's value formatter as in the library.
                    canvas.drawText(String.valueOf(e.getVal()), pointX(cx, r, sliceAngle * e.getXIndex()),
                            pointY(cy, r, sliceAngle * e.getXIndex()), mPaint);
                }
                mPaint.setTextAlign(Paint.Align.LEFT);
            }
        }

        // axis titles around the web
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            textStyle(mXAxis);
            mPaint.setTextAlign(Paint.Align.CENTER);
            float labelRadius = radius + mPaint.getTextSize();
            for (int i = 0; i < count; i++) {
                canvas.drawText(xVals.get(i), pointX(cx, labelRadius, sliceAngle * i) + dp(mXAxis.getXOffset()),
                        pointY(cy, labelRadius, sliceAngle * i) + dp(mXAxis.getYOffset()) + mPaint.getTextSize() / 3f, mPaint);
            }
            mPaint.setTextAlign(Paint.Align.LEFT);
        }
    }

    /**
     * Angle 0 points up, growing clockwise.
     */
    private static float pointX(float cx, float radius, double angle) {
        return (float) (cx + radius * Math.sin(angle));
    }

    private static float pointY(float cy, float radius, double angle) {
        return (float) (cy - radius * Math.cos(angle));
    }
}
