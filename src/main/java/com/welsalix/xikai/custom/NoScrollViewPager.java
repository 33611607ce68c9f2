/*
 * Turns off the pager's own touch handling. Returning false from onInterceptTouchEvent leaves
 * every touch to the child views. Returning false from onTouchEvent means a drag never scrolls the
 * pager.
 */
package com.welsalix.xikai.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 禁止滑动的ViewPager: pages change only through setCurrentItem (e.g. from a TabLayout), never
 * by swiping. Touches still reach the pages' own views.
 */
public class NoScrollViewPager extends ViewPager {

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Not consuming the touch also lets it fall through to the parent.
        return false;
    }
}
