/*
 * Progress bar that behaves like the standard ProgressBar: setProgress and onDraw pass straight to
 * the superclass. Each constructor prepares mPaint, a grey, anti-aliased text paint.
 */
package com.welsalix.xikai.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 类的描述 : 自定义下载进度条
 */

public class CustomDownloadProgress extends ProgressBar {
    Paint mPaint;

    public CustomDownloadProgress(Context context) {
        super(context);
        initText();
    }

    public CustomDownloadProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initText();
    }

    public CustomDownloadProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        initText();
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    private void initText() {
        mPaint = new Paint();
        mPaint.setColor(Color.parseColor("#464646"));
        // The paint's text size is in pixels, so it does not scale with screen density.
        mPaint.setTextSize(25); //定义文字的大小
        mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);// 抗锯齿
    }
}
