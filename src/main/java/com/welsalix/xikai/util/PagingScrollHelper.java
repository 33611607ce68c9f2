/*
 * Turns a horizontal RecyclerView into a pager by taking over its flings and correcting scrolls
 * once they stop. setUpRecycleView installs a fling listener, which smooth-scrolls one page from
 * pageIndex, and a scroll listener, which sums dx into offsetX and, on reaching idle, either snaps
 * a released drag to the nearest page or records the page reached and notifies the listener.
 * offsetX is the only source of position, so it must follow every scroll from the start;
 * updateLayoutManger reloads it.
 */
package com.welsalix.xikai.util;

import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView 横向整页滑动。A fling turns one page from the current page in its direction; a drag let
 * go without a fling settles on the nearest page. A page is the RecyclerView's width, and onPageChange reports the new
 * page index once the scroll has settled.
 */
public class PagingScrollHelper {

    private RecyclerView mRecyclerView;
    private onPageChangeListener mOnPageChangeListener;
    /**
     * 当前横向滚动的总距离
     */
    private int offsetX = 0;
    /**
     * The last page reached, changed only when a scroll settles or by scrollToPosition.
     */
    private int pageIndex = 0;
    /**
     * Holds the previous scroll state, so idle reached straight from a drag (let go without a
     * fling) can be told apart from idle after a smooth scroll.
     */
    private int lastState = RecyclerView.SCROLL_STATE_IDLE;

    public void setUpRecycleView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                // Returning false while the view has no width lets the RecyclerView handle the
                // fling itself.
                if (mRecyclerView.getWidth() == 0) {
                    return false;
                }
                // Every fling moves exactly one page, whatever its speed; a positive velocityX
                // goes forward.
                scrollToPage(pageIndex + (velocityX > 0 ? 1 : -1));
                return true;
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                int previousState = lastState;
                lastState = newState;
                int width = recyclerView.getWidth();
                if (newState == RecyclerView.SCROLL_STATE_IDLE && width != 0) {
                    // Example: width 1080 and offsetX 1700 give round(1.57) = 2; after a drag, 2 *
                    // 1080 = 2160 differs from 1700, so the view smooth-scrolls by 460.
                    int page = Math.round((float) offsetX / width);
                    // 松手时没有 fling：滑到最近的一页。After a settle the page is taken as it is, so
                    // a last page that cannot be reached exactly is not retried.
                    if (previousState == RecyclerView.SCROLL_STATE_DRAGGING && offsetX != page * width) {
                        scrollToPage(page);
                    } else if (page != pageIndex) {
                        pageIndex = page;
                        if (mOnPageChangeListener != null) {
                            mOnPageChangeListener.onPageChange(pageIndex);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // offsetX is a running sum of dx, correct only if the listener has seen every
                // scroll since position 0 or since updateLayoutManger.
                offsetX += dx;
            }
        });
    }

    /**
     * 换了 LayoutManager 之后调用：takes the scroll offset from the layout manager again.
     */
    public void updateLayoutManger() {
        offsetX = mRecyclerView.computeHorizontalScrollOffset();
    }

    /**
     * 直接跳到第 position 页（不带动画）
     */
    public void scrollToPosition(int position) {
        // scrollBy moves at once and onScrolled still adds the distance to offsetX; pageIndex is
        // set here without calling the listener.
        mRecyclerView.scrollBy(position * mRecyclerView.getWidth() - offsetX, 0);
        pageIndex = position;
    }

    public void setOnPageChangeListener(onPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    private void scrollToPage(int page) {
        // Only negative pages are clamped, so a backward fling on page 0 scrolls back to offset 0.
        if (page < 0) {
            page = 0;
        }
        mRecyclerView.smoothScrollBy(page * mRecyclerView.getWidth() - offsetX, 0);
    }

    public interface onPageChangeListener {
        void onPageChange(int index);
    }
}
