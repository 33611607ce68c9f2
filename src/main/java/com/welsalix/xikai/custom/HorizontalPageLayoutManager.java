/*
 * Positions RecyclerView items in a paged grid and scrolls them sideways. onLayoutChildren
 * recomputes totalWidth and clamps offsetX, and scrollHorizontallyBy moves offsetX within bounds.
 * Both then call fill, which scraps every attached view and rebuilds the visible ones from
 * scratch. Cell sizes are the current width and height divided by columns and rows, so both counts
 * must be positive.
 */
package com.welsalix.xikai.custom;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 横向分页布局: items fill pages of rows x columns, row by row, and the pages lie side by side,
 * each as wide as the RecyclerView. Only the items of the visible part are attached.
 * PagingScrollHelper snaps the horizontal scroll to whole pages.
 */
public class HorizontalPageLayoutManager extends RecyclerView.LayoutManager {
    private int rows;
    private int columns;
    /**
     * Scroll position in pixels from the left edge of page 0, kept between 0 and totalWidth minus
     * one page width.
     */
    private int offsetX;
    /**
     * Page count times page width, set in onLayoutChildren.
     */
    private int totalWidth;

    public HorizontalPageLayoutManager(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            offsetX = 0;
            totalWidth = 0;
            return;
        }
        // Pre-layout passes return early, so no predictive-animation positions are computed.
        if (state.isPreLayout()) return;
        int perPage = rows * columns;
        // Ceiling division: 13 items with 3 rows and 4 columns (12 per page) give 2 pages.
        int pages = (getItemCount() + perPage - 1) / perPage;
        totalWidth = pages * getPageWidth();
        // A shorter list (e.g. after a filter) must not leave the view past its last page.
        offsetX = Math.max(0, Math.min(offsetX, totalWidth - getPageWidth()));
        fill(recycler);
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // With page width 720, totalWidth 1440 and offset 700, dx 100 gives target 720 and returns
        // 20; returning less than dx tells RecyclerView the edge was reached.
        int target = Math.max(0, Math.min(offsetX + dx, totalWidth - getPageWidth()));
        int consumed = target - offsetX;
        offsetX = target;
        fill(recycler);
        return consumed;
    }

    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        return offsetX;
    }

    @Override
    public int computeHorizontalScrollExtent(RecyclerView.State state) {
        return getPageWidth();
    }

    @Override
    public int computeHorizontalScrollRange(RecyclerView.State state) {
        return totalWidth;
    }

    private int getPageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    /**
     * Lays out again every item that overlaps the visible stretch [offsetX, offsetX + page width).
     */
    private void fill(RecyclerView.Recycler recycler) {
        detachAndScrapAttachedViews(recycler);
        int pageWidth = getPageWidth();
        int pageHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Integer division: when the width is not a multiple of columns, the leftover pixels stay
        // empty at the page's right edge.
        int itemWidth = pageWidth / columns;
        int itemHeight = pageHeight / rows;
        int perPage = rows * columns;
        // Visible stretch in content coordinates without padding, the same coordinates the item
        // rectangles use.
        Rect visible = new Rect(offsetX, 0, offsetX + pageWidth, pageHeight);
        Rect item = new Rect();
        for (int i = 0; i < getItemCount(); i++) {
            int page = i / perPage;
            // Row-major within a page: with 4 columns and 12 per page, item 13 lands on page 1,
            // row 0, column 1.
            int row = (i % perPage) / columns;
            int column = i % columns;
            int left = page * pageWidth + column * itemWidth;
            int top = row * itemHeight;
            item.set(left, top, left + itemWidth, top + itemHeight);
            // Partly visible items count too, so during a scroll the cells of two neighbouring
            // pages are laid out.
            if (!Rect.intersects(visible, item)) continue;
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureCell(view, itemWidth, itemHeight);
            // Convert from content to screen coordinates by subtracting offsetX and adding the
            // padding.
            layoutDecoratedWithMargins(view,
                    getPaddingLeft() + item.left - offsetX, getPaddingTop() + item.top,
                    getPaddingLeft() + item.right - offsetX, getPaddingTop() + item.bottom);
        }
        // Views scrapped above that did not come back are off screen now.
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            removeAndRecycleView(holder.itemView, recycler);
        }
    }

    /**
     * Measures the item to fill its cell exactly, less its decoration and margins.
     */
    private void measureCell(View view, int itemWidth, int itemHeight) {
        Rect insets = new Rect();
        // Decoration insets, such as the gaps of DividerGridItemDecoration, are taken out of the
        // cell so the item plus its decoration fills it exactly.
        calculateItemDecorationsForChild(view, insets);
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        int width = itemWidth - insets.left - insets.right - lp.leftMargin - lp.rightMargin;
        int height = itemHeight - insets.top - insets.bottom - lp.topMargin - lp.bottomMargin;
        // Negative sizes, which occur when insets and margins exceed the cell, are clamped to 0.
        view.measure(View.MeasureSpec.makeMeasureSpec(Math.max(0, width), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(Math.max(0, height), View.MeasureSpec.EXACTLY));
    }
}
