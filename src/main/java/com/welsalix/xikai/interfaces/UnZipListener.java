/*
 * Single callback with no arguments, fired once an unzip step has ended.
 */
package com.welsalix.xikai.interfaces;

public interface UnZipListener {
    /**
     * 动画解压结束在执行事件
     *
     */
    void onEnd();
}
