/*
 * A stateless singleton that turns a HandlerDispose into a main-looper Handler. Messages sent to
 * it from any thread are handled on the UI thread in the order they were sent.
 */
package com.tt.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 主线程handler工具
 */
public class HandlerUtils {
    private static HandlerUtils mHandlerUtils;

    private HandlerUtils() {
    }

    public static synchronized HandlerUtils getInstance() {
        if (mHandlerUtils == null) {
            mHandlerUtils = new HandlerUtils();
        }
        return mHandlerUtils;
    }

    /**
     * 获取绑定主线程Looper的handler,消息交给dispose处理;可在任意线程调用
     */
    public Handler getUIHandlerCB(final HandlerDispose dispose) {
        // Makes a new Handler on each call, so messages and callbacks must be removed through the
        // same instance they were sent with.
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                dispose.handleMessage(msg);
            }
        };
    }

    public interface HandlerDispose {
        void handleMessage(Message msg);
    }
}
