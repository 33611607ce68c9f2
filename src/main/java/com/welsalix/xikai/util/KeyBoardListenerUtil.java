/*
 * Watches global layouts of the activity's content child. Whenever the visible window height
 * changes, it sets that child's height to the visible area or back to the full root height.
 * getInstance makes a new object on each call, and init must run after setContentView so the
 * content child exists.
 */
package com.welsalix.xikai.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * 全屏页面软键盘弹出时 adjustResize 不生效的处理：the content view is given the height left above the
 * keyboard, so a WebView's input field stays in sight.
 */
public class KeyBoardListenerUtil {

    private Activity activity;
    private View mChildOfContent;
    /**
     * Starts at 0, so the first layout pass always runs the resize.
     */
    private int usableHeightPrevious;

    private KeyBoardListenerUtil(Activity activity) {
        this.activity = activity;
    }

    public static KeyBoardListenerUtil getInstance(Activity activity) {
        return new KeyBoardListenerUtil(activity);
    }

    public void init() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(this::possiblyResizeChildOfContent);
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        int usableHeightNow = r.bottom - r.top;
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            // For example, a 2000 px root with 1200 px visible gives 800. That is above 2000 / 4 =
            // 500, so the child is set to 1200.
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // 高度差超过四分之一屏认为键盘弹出
            if (heightDifference > usableHeightSansKeyboard / 4) {
                mChildOfContent.getLayoutParams().height = usableHeightSansKeyboard - heightDifference;
            } else {
                // Below the threshold, for example only a status bar gap, the child goes back to
                // the full root height.
                mChildOfContent.getLayoutParams().height = usableHeightSansKeyboard;
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }
}
