// Stand-in for NewbieGuide 2.x's GuidePage (com.app.hubert.guide.model), which no registry serves:
// the highlights of one overlay page and an optional full-screen layout.
package com.app.hubert.guide.model;

import android.support.annotation.LayoutRes;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class GuidePage {
    private final List<HighLight> highLights = new ArrayList<>();
    private int layoutRes;

    public static GuidePage newInstance() {
        return new GuidePage();
    }

    public GuidePage addHighLight(View view) {
        highLights.add(new HighLight(view, 0, 0, null));
        return this;
    }

    public GuidePage addHighLightWithOptions(View view, HighLight.Shape shape, int round, int padding, HighlightOptions options) {
        // The shape argument is ignored; the library draws the hole in the shape it is given.
        highLights.add(new HighLight(view, round, padding, options));
        return this;
    }

    public GuidePage setLayoutRes(@LayoutRes int resId) {
        layoutRes = resId;
        return this;
    }

    public List<HighLight> getHighLights() {
        return highLights;
    }

    public int getLayoutRes() {
        return layoutRes;
    }
}
