/*
 * Shows msg as a short toast from the given context.
 */
package com.welsalix.xikai.util;

import android.content.Context;
import android.widget.Toast;

/*吐司工具*/

public class ToastUtil {

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
