/*
 * Lazily created single holder of the ImageView-to-Process map that Process.build fills.
 */
package com.welsalix.xikai.loadframeanim;

import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 保存每个 ImageView 对应的 Process。Weak keys, so a destroyed screen's views are not kept.
 */
public class ProcessManager {

    private static ProcessManager mInstance;
    private final Map<ImageView, Process> mProcessMap = new WeakHashMap<>();

    private ProcessManager() {
    }

    public static ProcessManager get() {
        if (mInstance == null) {
            mInstance = new ProcessManager();
        }
        return mInstance;
    }

    /**
     * Returns the live map, not a copy, so writes by callers such as Process.build change the
     * shared state directly.
     */
    public Map<ImageView, Process> getmProcessMap() {
        return mProcessMap;
    }
}
