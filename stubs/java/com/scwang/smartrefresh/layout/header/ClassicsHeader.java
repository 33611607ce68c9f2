/*
 * Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh.layout), which no registry serves:
 * the header, here a small spinning progress bar.
 */
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

public class ClassicsHeader extends ProgressBar implements RefreshHeader {

    public ClassicsHeader(Context context) {
        super(context, null, android.R.attr.progressBarStyleSmall);
    }

    @Override
    public View getView() {
        return this;
    }
}
