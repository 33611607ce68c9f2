/*
 * Hides the soft keyboard through InputMethodManager, for either the activity's focused view or a
 * given view's window.
 */
package com.welsalix.xikai.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/*软键盘工具*/

public class KeyboardUtils {

    /**
     * 隐藏软键盘。With no focused view, a new View stands in; its null window token hides nothing.
     */
    public static void hideSoftInput(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        hideSoftInput(activity, view);
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view only supplies a window token, so any view attached to that window works. Flags
        // 0 puts no implicit-only condition on hiding.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
