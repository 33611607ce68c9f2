// Stand-in for NewbieGuide 2.x's HighLight (com.app.hubert.guide.model), which no registry serves:
// one highlighted view of a guide page.
package com.app.hubert.guide.model;

import android.view.View;

public class HighLight {
    /** The app uses ROUND_RECTANGLE only; every hole is drawn as a rounded rectangle. */
    public enum Shape {
        ROUND_RECTANGLE
    }

    public final View view;
    /** Corner radius and padding around the view, in px. */
    public final int round;
    public final int padding;
    public final HighlightOptions options;

    HighLight(View view, int round, int padding, HighlightOptions options) {
        this.view = view;
        this.round = round;
        this.padding = padding;
        this.options = options;
    }
}
