/*
 * Stand-in for blankj utilcode's ToastUtils (com.blankj.utilcode.util): the library is served, but
 * its AndroidX dependencies are not. Shows a short toast on the main thread from any thread, with
 * the application context.
 */
package com.blankj.utilcode.util;

import android.app.ActivityThread;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {

    public static void showShort(final CharSequence text) {
        // Earlier toasts aren't cancelled here, unlike the library's ToastUtils.
        new Handler(Looper.getMainLooper()).post(() ->
                Toast.makeText(ActivityThread.currentApplication(), text, Toast.LENGTH_SHORT).show());
    }
}
