/*
 * Stand-in for FloatBall (com.huxq17.floatball.libarary), which no registry serves:
 * dp to pixels.
 */
package com.huxq17.floatball.libarary.utils;

import android.content.Context;

public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
