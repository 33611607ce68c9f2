/*
 * Reports one recording: its start, repeated progress updates while recording, then the final
 * assessment.
 */
package com.tt.listener;

/**
 * 录音评测回调,在主线程中回调
 */
public interface OnRecordListener {
    void onRecordStart();//录音开始

    void onRecording(int vadStatus, int soundIntensity);//录音中:用户是否发音,音量强度

    void onRecordEnd(String result);//录音结束,result为评测结果json
}
