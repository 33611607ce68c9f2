/*
 * Gives each grid cell a gap of dividerSize pixels on its right and below it through
 * getItemOffsets. onDraw then paints those gaps beneath the children, using one Paint whose color
 * is resolved once in the constructor.
 */
package com.welsalix.xikai.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格分割线: every cell gets a divider of dividerSize px on its right and below it, drawn in
 * the color resource colorRes.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    private int dividerSize;
    private Paint paint = new Paint();

    public DividerGridItemDecoration(Context context, int dividerSize, int colorRes) {
        this.dividerSize = dividerSize;
        paint.setColor(ContextCompat.getColor(context, colorRes));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item reserves the gap, including the last column and row, so the grid also ends
        // with a divider on its right and bottom edges.
        outRect.set(0, 0, dividerSize, dividerSize);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int left = child.getLeft();
            int top = child.getTop();
            int right = child.getRight();
            int bottom = child.getBottom();
            // Right divider, then the bottom one running under it to close the corner.
            c.drawRect(right, top, right + dividerSize, bottom, paint);
            // For a cell spanning 0..100 with size 2, the right strip covers x 100..102 and the
            // bottom strip covers x 0..102, y 100..102, filling the corner square.
            c.drawRect(left, bottom, right + dividerSize, bottom + dividerSize, paint);
        }
    }
}
