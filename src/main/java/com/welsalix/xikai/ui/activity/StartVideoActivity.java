/*
 * Plays one video from the "video" extra, padded below the status bar, and closes when playback
 * completes or the back view is tapped. Leaving the screen releases every player, and closing it
 * drops the progress stored for that path.
 */
package com.welsalix.xikai.ui.activity;

import android.content.Context;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.welsalix.xikai.R;
import com.welsalix.xikai.base.BaseActivity;

/**
 * 播放视频
 */
public class StartVideoActivity extends BaseActivity {

    private JZVideoPlayerStandard jzVideoPlayerStandard;

    private String whichVideo;

    @Override
    public int setLayout() {
        return R.layout.activity_startvideo;
    }

    @Override
    protected void initView() {
        jzVideoPlayerStandard = findViewById(R.id.video_player);
    }

    @Override
    protected void initEvents() {
    }

    @Override
    protected void initData() {
        // The path is used both to start playback and to clear that path's saved progress in
        // onDestroy.
        whichVideo = getIntent().getStringExtra("video");
        jzVideoPlayerStandard.setUp(whichVideo, 0, "");
        jzVideoPlayerStandard.startVideo();

        // Completion finishes the activity right away.
        jzVideoPlayerStandard.setCallBack(() -> finish());
        jzVideoPlayerStandard.findViewById(R.id.back).setOnClickListener(view -> finish());

        // Pads the player by the status bar height, or by 0 when the platform has no such
        // dimension.
        int statusBarHeight = getStatusBarHeight(getBaseContext());
        jzVideoPlayerStandard.setPadding(0, statusBarHeight, 0, 0);
    }

    public int getStatusBarHeight(Context context) {
        int result = 0;
        //获取状态栏高度的资源id
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }

        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing in onPause stops playback whenever the screen is left, not only when it is
        // closed.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing progress for this path makes the next opening start from the beginning.
        JZVideoPlayer.clearSavedProgress(this, whichVideo);
    }
}
