// Stand-in for NewbieGuide 2.x's RelativeGuide (com.app.hubert.guide.model), which no registry
// serves: a layout placed on one side (an android.view.Gravity value) of the highlighted view.
package com.app.hubert.guide.model;

import android.support.annotation.LayoutRes;

public class RelativeGuide {
    public final int layout;
    public final int gravity;

    public RelativeGuide(@LayoutRes int layout, int gravity) {
        this.layout = layout;
        this.gravity = gravity;
    }
}
