/*
 * Stand-in for FlipView (com.aphidmobile.flip), which no registry serves: an AdapterView that shows
 * one page of its adapter at a time, without the page-curl animation. A vertical swipe turns the
 * page (up: next, down: previous) and tells the ViewFlipListener; setSelection jumps to a page
 * without telling it.
 */
package com.aphidmobile.flip;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;

public class FlipViewController extends AdapterView<Adapter> {

    private Adapter mAdapter;
    private int mPosition;
    private View mPage;
    private ViewFlipListener mFlipListener;
    private float mDownY;
    private final int mTouchSlop;

    public FlipViewController(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    /**
     * Starts again at the first page.
     */
    @Override
    public void setAdapter(Adapter adapter) {
        // No DataSetObserver is registered, so notifyDataSetChanged on the adapter does not
        // refresh the shown page here, unlike the library's controller, which observes its
        // adapter.
        mAdapter = adapter;
        showPage(0);
    }

    @Override
    public View getSelectedView() {
        return mPage;
    }

    @Override
    public int getSelectedItemPosition() {
        return mPosition;
    }

    /**
     * Positions outside the adapter are ignored.
     */
    @Override
    public void setSelection(int position) {
        if (mAdapter != null && position >= 0 && position < mAdapter.getCount()) {
            showPage(position);
        }
    }

    public void setOnViewFlipListener(ViewFlipListener listener) {
        mFlipListener = listener;
    }

    public void onResume() {
        // nothing is animated, so there is nothing to resume
    }

    public void onPause() {
        // nothing is animated, so there is nothing to pause
    }

    private void showPage(int position) {
        mPosition = position;
        removeAllViewsInLayout();
        mPage = null;
        if (mAdapter != null && position < mAdapter.getCount()) {
            // A fresh page view is built each time with no convertView and only the shown page is
            // kept; the library's controller also buffers neighbouring pages and reuses released
            // views.
            mPage = mAdapter.getView(position, null, this);
            LayoutParams params = mPage.getLayoutParams();
            if (params == null) {
                params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            }
            addViewInLayout(mPage, 0, params, true);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mPage != null) {
            mPage.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (mPage != null) {
            mPage.layout(0, 0, right - left, bottom - top);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getY() - mDownY) > mTouchSlop;
    }

    /**
     * A swipe longer than a tenth of the height turns one page when the finger is lifted.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float dy = ev.getY() - mDownY;
                if (mAdapter != null && Math.abs(dy) > getHeight() / 10f) {
                    int next = dy < 0 ? mPosition + 1 : mPosition - 1;
                    if (next >= 0 && next < mAdapter.getCount()) {
                        showPage(next);
                        if (mFlipListener != null) {
                            mFlipListener.onViewFlipped(mPage, next);
                        }
                    }
                }
                return true;
            default:
                return true;
        }
    }

    public interface ViewFlipListener {
        void onViewFlipped(View view, int position);
    }
}
