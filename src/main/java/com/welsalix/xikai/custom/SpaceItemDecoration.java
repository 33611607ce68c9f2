/*
 * Gives every RecyclerView item the same fixed margins in pixels, taken from the constructor and
 * applied by getItemOffsets to each item.
 */
package com.welsalix.xikai.custom;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView item间距: leftRight on both sides of every item, topBottom below it.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int leftRight;
    private int topBottom;

    public SpaceItemDecoration(int leftRight, int topBottom) {
        this.leftRight = leftRight;
        this.topBottom = topBottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // top is not set here. With leftRight 8, two items side by side end up 8 + 8 = 16 apart,
        // while stacked rows are only topBottom apart.
        outRect.left = leftRight;
        outRect.right = leftRight;
        outRect.bottom = topBottom;
    }
}
