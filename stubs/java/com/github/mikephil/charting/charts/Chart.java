/*
 * Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), which no registry serves. A plain
 * stand-in (a renderer): the base view of the charts. It keeps the data it is given and
 * draws it plainly; animations are not played, the chart is just redrawn.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;

public abstract class Chart<T extends ChartData<?>> extends View {

    protected T mData;
    protected final Legend mLegend = new Legend();
    protected final XAxis mXAxis = new XAxis();
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mDescription = "";
    private int mDescriptionColor = Color.BLACK;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        mData = data;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public void setDescription(String desc) {
        mDescription = desc;
        invalidate();
    }

    public void setDescriptionColor(int color) {
        mDescriptionColor = color;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    /**
     * The library animates the values in over the given time; here the duration is ignored and the
     * chart just redraws at once.
     */
    public void animateX(int durationMillis) {
        invalidate();
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    /**
     * Sets the paint to draw text in a component's style.
     */
    protected void textStyle(ComponentBase component) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(component.getTextColor());
        mPaint.setTextSize(dp(component.getTextSize()));
        mPaint.setTypeface(component.getTypeface());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With null data the library draws a no-data message; this stub draws nothing but the
        // description, if one is set.
        if (mData != null) {
            drawData(canvas);
        }
        if (mDescription != null && !mDescription.isEmpty()) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mDescriptionColor);
            mPaint.setTextSize(dp(9f));
            mPaint.setTypeface(null);
            mPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription, getWidth() - dp(5f), getHeight() - dp(5f), mPaint);
            mPaint.setTextAlign(Paint.Align.LEFT);
        }
    }

    protected abstract void drawData(Canvas canvas);
}
