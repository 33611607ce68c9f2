/*
 * Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), which no registry serves. A plain
 * stand-in (a renderer): a line chart. All x labels fit in the width (no scrolling,
 * zooming or touch handling of its own); each data set is a line through its points on the left
 * axis's range, with point circles and value texts.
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
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineChart extends Chart<LineData> {

    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private boolean mDrawBorders;
    private boolean mDrawGridBackground = true;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    /**
     * Kept for the calls; the stand-in draws the left axis only.
     */
    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        // the stand-in handles no touches itself
    }

    public void setDragEnabled(boolean enabled) {
        // the stand-in handles no touches itself
    }

    public void setScaleEnabled(boolean enabled) {
        // the stand-in handles no touches itself
    }

    public void setPinchZoom(boolean enabled) {
        // the stand-in handles no touches itself
    }

    public void setVisibleXRange(float minXRange, float maxXRange) {
        // all x values are shown
    }

    @Override
    protected void drawData(Canvas canvas) {
        List<String> xVals = mData.getXVals();
        float dataMin = Float.MAX_VALUE;
        float dataMax = -Float.MAX_VALUE;
        for (ILineDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                dataMin = Math.min(dataMin, set.getEntryForIndex(i).getVal());
                dataMax = Math.max(dataMax, set.getEntryForIndex(i).getVal());
            }
        }
        if (dataMin > dataMax) {
            dataMin = 0f;
            dataMax = 1f;
        }
        // Unset limits use the exact data extremes, without the top and bottom spacing the library
        // adds, so the highest and lowest points sit on the plot edges.
        float yMin = mAxisLeft.getAxisMinimum(dataMin);
        float yMax = mAxisLeft.getAxisMaximum(dataMax);
        if (yMax <= yMin) {
            yMax = yMin + 1f;
        }

        // These are fixed margins in dp, unlike the library, which measures the label widths to
        // size its offsets.
        float left = mAxisLeft.isEnabled() && mAxisLeft.isDrawLabelsEnabled() ? dp(30f) : dp(10f);
        float top = dp(10f);
        float right = getWidth() - dp(10f);
        float bottom = getHeight() - dp(25f);
        if (mDrawGridBackground) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(left, top, right, bottom, mPaint);
        }
        if (mDrawBorders) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(dp(1f));
            mPaint.setColor(Color.BLACK);
            canvas.drawRect(left, top, right, bottom, mPaint);
        }

        int xCount = Math.max(xVals.size(), 1);
        float xStep = xCount > 1 ? (right - left) / (xCount - 1) : 0f;
        float yScale = (bottom - top) / (yMax - yMin);

        // left axis: grid lines, axis line, labels
        if (mAxisLeft.isEnabled()) {
            int labels = Math.max(mAxisLeft.getLabelCount(), 2);
            for (int i = 0; i < labels; i++) {
                float value = yMin + (yMax - yMin) * i / (labels - 1);
                float y = bottom - (value - yMin) * yScale;
                if (mAxisLeft.isDrawGridLinesEnabled()) {
                    mPaint.setStyle(Paint.Style.STROKE);
                    mPaint.setStrokeWidth(dp(0.5f));
                    mPaint.setColor(mAxisLeft.getGridColor());
                    canvas.drawLine(left, y, right, y, mPaint);
                }
                if (mAxisLeft.isDrawLabelsEnabled()) {
                    textStyle(mAxisLeft);
                    mPaint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(String.valueOf(Math.round(value * 10f) / 10f), left - dp(4f), y + dp(3f), mPaint);
                    mPaint.setTextAlign(Paint.Align.LEFT);
                }
            }
            if (mAxisLeft.isDrawAxisLineEnabled()) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(dp(1f));
                mPaint.setColor(mAxisLeft.getGridColor());
                canvas.drawLine(left, top, left, bottom, mPaint);
            }
        }

        // x axis: grid lines, axis line, labels
        if (mXAxis.isEnabled()) {
            for (int i = 0; i < xVals.size(); i++) {
                float x = left + i * xStep;
                if (mXAxis.isDrawGridLinesEnabled()) {
                    mPaint.setStyle(Paint.Style.STROKE);
                    mPaint.setStrokeWidth(dp(0.5f));
                    mPaint.setColor(mXAxis.getGridColor());
                    canvas.drawLine(x, top, x, bottom, mPaint);
                }
                if (mXAxis.isDrawLabelsEnabled()) {
                    textStyle(mXAxis);
                    mPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(xVals.get(i), x, bottom + dp(mXAxis.getYOffset()) + mPaint.getTextSize(), mPaint);
                    mPaint.setTextAlign(Paint.Align.LEFT);
                }
            }
            if (mXAxis.isDrawAxisLineEnabled()) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(dp(1f));
                mPaint.setColor(mXAxis.getGridColor());
                canvas.drawLine(left, bottom, right, bottom, mPaint);
            }
        }

        // one line per data set, then its circles and value texts
        for (int s = 0; s < mData.getDataSets().size(); s++) {
            ILineDataSet set = mData.getDataSets().get(s);
            Path path = new Path();
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float x = left + e.getXIndex() * xStep;
                float y = bottom - (e.getVal() - yMin) * yScale;
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(dp(set.getLineWidth()));
            mPaint.setColor(set.getColor());
            canvas.drawPath(path, mPaint);

            ValueFormatter formatter = set.getValueFormatter();
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float x = left + e.getXIndex() * xStep;
                float y = bottom - (e.getVal() - yMin) * yScale;
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, dp(set.getCircleSize()), mPaint);
                if (set.isDrawCircleHoleEnabled()) {
                    mPaint.setColor(Color.WHITE);
                    canvas.drawCircle(x, y, dp(set.getCircleSize()) / 2f, mPaint);
                }
                String text = formatter != null ? formatter.getFormattedValue(e.getVal(), e, s, null)
                        : String.valueOf(e.getVal());
                // A value shows for every entry whose text is non-empty; the data's setDrawValues
                // flag is not read here as it is in the library, so an empty formatter result is
                // the only way to hide a value.
                if (!text.isEmpty()) {
                    mPaint.setColor(set.getValueTextColor());
                    mPaint.setTextSize(dp(set.getValueTextSize()));
                    mPaint.setTypeface(null);
                    mPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(text, x, y - dp(set.getCircleSize()) - dp(2f), mPaint);
                    mPaint.setTextAlign(Paint.Align.LEFT);
                }
            }
        }
    }
}
