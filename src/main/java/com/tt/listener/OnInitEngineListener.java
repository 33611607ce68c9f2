/*
 * Reports engine start-up in order: first the start, then success or failure.
 */
package com.tt.listener;

/**
 * 引擎初始化回调,在主线程中回调
 */
public interface OnInitEngineListener {
    void onStartInitEngine();//开始初始化引擎

    void onInitEngineSuccess();//初始化引擎成功

    void onInitEngineFailed();//初始化引擎失败
}
