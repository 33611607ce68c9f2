/*
 * Hosts the full-screen player: onCreate sets the window flags, inflates the layout and hands the
 * player the intent's address as a local source. Stop and destroy pass straight on to the view.
 */
package com.aliyun.vodplayerview.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayerview.view.widget.AliyunFullScreenVodPlayerView;
import com.welsalix.xikai.R;

/**
 * 全屏播放: plays the video in the "vid" extra (its URL) full screen, from the start.
 */
public class AliyunFullScreenActivity extends AppCompatActivity {
    private AliyunFullScreenVodPlayerView mAliyunVodPlayerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_aliyun_full_screen);
        mAliyunVodPlayerView = findViewById(R.id.vod_player);
        mAliyunVodPlayerView.setKeepScreenOn(true);
        // Must come before setLocalSource, because the view decides whether to start playing at
        // the moment the source is set.
        mAliyunVodPlayerView.setAutoPlay(true);
        AliyunLocalSource.AliyunLocalSourceBuilder alsb = new AliyunLocalSource.AliyunLocalSourceBuilder();
        alsb.setSource(getIntent().getStringExtra("vid"));
        mAliyunVodPlayerView.setLocalSource(alsb.build());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only pauses. Nothing here restarts the video when the activity comes back.
        mAliyunVodPlayerView.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAliyunVodPlayerView.onDestroy();
    }
}
