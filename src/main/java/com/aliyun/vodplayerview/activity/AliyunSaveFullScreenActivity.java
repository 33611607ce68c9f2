package com.aliyun.vodplayerview.activity;

/**
 * 保存视频的全屏播放: the same full-screen player as AliyunFullScreenActivity, started with the "vid"
 * of a saved video.
 */
public class AliyunSaveFullScreenActivity extends AliyunFullScreenActivity {
}
