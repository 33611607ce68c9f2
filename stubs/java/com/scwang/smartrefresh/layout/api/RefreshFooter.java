/*
 * Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh.layout), which no registry serves:
 * the view shown below the content while loading more.
 */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshFooter {

    /**
     * The library's footer interface declares more than getView, such as moving and finish
     * callbacks; only getView is here.
     */
    View getView();
}
