/*
 * Factory that creates a Process and records it against its ImageView in the shared ProcessManager
 * map.
 */
package com.welsalix.xikai.loadframeanim;

import android.widget.ImageView;

/**
 * 一个 ImageView 的帧动画过程。build registers it with ProcessManager under its ImageView, where
 * FrameLoader.getProcessByTag finds it.
 */
public class Process {

    private Process() {
    }

    public static Process build(ImageView target) {
        Process process = new Process();
        // put replaces any Process already stored for the same ImageView.
        ProcessManager.get().getmProcessMap().put(target, process);
        return process;
    }
}
