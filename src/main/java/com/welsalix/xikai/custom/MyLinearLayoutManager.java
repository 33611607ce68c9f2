/*
 * Adds nothing to LinearLayoutManager; the one-argument constructor gives vertical, non-reversed
 * order.
 */
package com.welsalix.xikai.custom;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A vertical LinearLayoutManager for the course list.
 */
public class MyLinearLayoutManager extends LinearLayoutManager {

    public MyLinearLayoutManager(Context context) {
        super(context);
    }
}
