/*
 * Draws the usual ImageView content through a circular clip. Each onDraw rebuilds one circle from
 * the current size, clips the canvas to it, lets ImageView draw, then removes the clip.
 */
package com.welsalix.xikai.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片: an ImageView clipped to the largest circle that fits its bounds.
 */
public class RoundImage extends ImageView {
    /**
     * Reused on every draw, so no Path is allocated per frame.
     */
    private Path path = new Path();

    public RoundImage(Context context) {
        super(context);
    }

    public RoundImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // reset() drops the previous frame's circle, so a change of size takes effect on the next
        // draw.
        path.reset();
        // A 200×100 view gets a circle centred at (100, 50) with radius 50, so the image's left
        // and right ends fall outside it.
        path.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // save and restore bracket the clip, so it does not stay on the canvas for whatever View
        // draws after onDraw.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
