// Stand-in for NewbieGuide 2.x (com.app.hubert.guide), which no registry serves: the entry point of
// the small guide overlay in core.Builder.
package com.app.hubert.guide;

import android.app.Activity;

import com.app.hubert.guide.core.Builder;

public class NewbieGuide {
    public static Builder with(Activity activity) {
        return new Builder(activity);
    }
}
