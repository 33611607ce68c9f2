/*
 * Only forwards the code and XML constructors, so it can be named in layouts in place of
 * ViewPager.
 */
package com.welsalix.xikai.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The book pager; it behaves as a plain ViewPager.
 */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
