/*
 * Static entry points that create a Process for an ImageView and later look it up again through
 * ProcessManager's map.
 */
package com.welsalix.xikai.loadframeanim;

import android.widget.ImageView;

import java.util.Map;

public class FrameLoader {

    /**
     * 添加一个本地资源 繁殖到ImageView中
     *
     * @param target 目标ImageView
     * @return 对应的Process
     */
    public static Process into(ImageView target) {
        Process ms = Process.build(target);
        return ms;
    }

    public static Process getProcessByTag(ImageView target) {
        Map<ImageView, Process> map = ProcessManager.get().getmProcessMap();
        Process itemInfo = null;
        // Returns null when the map is absent or the view has no Process registered.
        if (map != null) itemInfo = map.get(target);
        return itemInfo;
    }


}
