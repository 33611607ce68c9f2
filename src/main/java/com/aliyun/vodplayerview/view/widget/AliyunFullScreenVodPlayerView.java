/*
 * Wraps one VideoView that fills this layout. Setting a source hands its string to the VideoView,
 * and the auto-play flag decides whether playback starts right away. The activity's stop and
 * destroy map onto pause and stopPlayback. The cache and native-log methods accept their calls and
 * do nothing.
 */
package com.aliyun.vodplayerview.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.AliyunVidSts;

/**
 * 全屏播放器: the app's player view. It plays through an android.widget.VideoView (the platform
 * MediaPlayer), centred in this layout. A local source plays its URL or path; a vid with STS
 * credentials plays the vid itself as the address, since nothing here turns a VOD id into a
 * stream address, so a bare VOD id fails to play.
 */
public class AliyunFullScreenVodPlayerView extends RelativeLayout {
    private VideoView videoView;
    private boolean autoPlay;

    public AliyunFullScreenVodPlayerView(Context context) {
        this(context, null);
    }

    public AliyunFullScreenVodPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // VideoView sizes itself to the video's aspect ratio within its parent, so centring leaves
        // even bars around a video that doesn't fill the screen.
        params.addRule(CENTER_IN_PARENT);
        addView(videoView, params);
    }

    /**
     * The platform player keeps no cache, so the cache settings change nothing.
     */
    public void setPlayingCache(boolean enable, String saveDir, int maxDuration, long maxSize) {
    }

    /**
     * With auto-play a source starts playing as soon as it is set.
     */
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * There is no native player whose log could be turned on.
     */
    public void enableNativeLog() {
    }

    public void setLocalSource(AliyunLocalSource localSource) {
        // Plays the source's string as a file path or URL.
        play(localSource.getSource());
    }

    public void setVidSts(AliyunVidSts vidSts) {
        play(vidSts.getVid());
    }

    private void play(String path) {
        // setVideoPath prepares asynchronously. A start before preparation is remembered and
        // playback begins once the video is ready, so no prepared listener is needed here.
        videoView.setVideoPath(path);
        // Without auto-play the source only loads and start() must be called. autoPlay is read
        // here, so it must be set before the source.
        if (autoPlay) videoView.start();
    }

    public void start() {
        videoView.start();
    }

    public void pause() {
        videoView.pause();
    }

    public void onStop() {
        // Pauses without releasing, so the position is kept for a later start().
        videoView.pause();
    }

    public void onDestroy() {
        // Releases the player. After this a new source is needed before anything plays again.
        videoView.stopPlayback();
    }
}
