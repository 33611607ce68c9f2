/*
 * Item decoration that adds fixed spacing in pixels around every RecyclerView item and draws
 * nothing extra.
 */
package com.welsalix.xikai.custom;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 设置Item间的间距
 */

public class CustomRecyclerViewItemDecoration extends RecyclerView.ItemDecoration {
    private int leftRight = 0;
    private int topBottom = 0;
    public CustomRecyclerViewItemDecoration(int leftRight ,int topBottom){
        this.leftRight = leftRight;
        this.topBottom = topBottom;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent,
                       RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        // Each side gets its own margin, so neighbours are separated by twice the value: topBottom
        // 5 leaves 10 px between stacked items.
        outRect.right = leftRight;
        outRect.top = topBottom;
        outRect.left = leftRight;
        outRect.bottom = topBottom;
    }
}
