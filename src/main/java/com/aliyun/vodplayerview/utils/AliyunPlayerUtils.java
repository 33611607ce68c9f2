/*
 * Drives one AliyunFullScreenVodPlayerView for a given video id. initPlay configures the view,
 * asks VidStsUtil for STS credentials, and hands the player a vidsts source built from the static
 * PlayParameter fields. The success callback stores the returned values in PlayParameter and calls
 * setPlaySource again, so the source can be set twice. play toggles between pause and start. stop
 * destroys the view and drops the reference.
 */
package com.aliyun.vodplayerview.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.aliyun.vodplayer.R;
import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.AliyunVidSts;
import com.aliyun.vodplayerview.constants.PlayParameter;
import com.aliyun.vodplayerview.view.widget.AliyunFullScreenVodPlayerView;

/**
 * 播放 工具类
 */
public class AliyunPlayerUtils {

    private Context context;
    private AliyunFullScreenVodPlayerView mAliyunVodPlayerView;
    /**
     * The video id from the constructor, written into PlayParameter on each STS request.
     */
    private String DEFAULT_VID;
    /**
     * Starts false; onStsFail sets it and onStsSuccess clears it. While it is set, requestVidSts
     * only shows a toast and setPlaySource skips the vidsts branch.
     */
    private boolean inRequest;

    public AliyunPlayerUtils(Context context, AliyunFullScreenVodPlayerView mAliyunVodPlayerView, String videoId) {
        this.context = context;
        this.mAliyunVodPlayerView = mAliyunVodPlayerView;
        this.DEFAULT_VID = videoId;
    }

    public void stop() {
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.onDestroy();
            // With the field null, a later stop does nothing and setPlaySource skips the view
            // calls.
            mAliyunVodPlayerView = null;
        }
    }

    /**
     * Starts true because initAliyunPlayerView turns autoplay on, so the first call pauses.
     */
    public void play() {
        if (isPlay) {
            isPlay = false;
            mAliyunVodPlayerView.pause();
        } else {
            mAliyunVodPlayerView.start();
            isPlay = true;
        }
    }

    boolean isPlay = true;

    /**
     * The type must be "vidsts" before setPlaySource so that it takes the STS branch. The STS
     * request is asynchronous, so setPlaySource reads whatever PlayParameter holds at that moment,
     * and runs again with the new credentials when they arrive.
     */
    public void initPlay() {
        requestVidSts();
        initAliyunPlayerView();
        PlayParameter.PLAY_PARAM_TYPE = "vidsts";
        setPlaySource();
    }

    private void initAliyunPlayerView() {
        //保持屏幕敞亮
        mAliyunVodPlayerView.setKeepScreenOn(true);
        //设置缓存
        String sdDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        String savePath = sdDir + "/test_save_cache";
        mAliyunVodPlayerView.setPlayingCache(false, savePath, 60 * 60, 300);
        //设置是否自动播放
        mAliyunVodPlayerView.setAutoPlay(true);
        //开启log日志
        mAliyunVodPlayerView.enableNativeLog();
    }


    /**
     * An inner class, so its callbacks reach this instance's fields and methods directly.
     */
    public class MyStsListener implements VidStsUtil.OnStsResultListener {
        @Override
        public void onSuccess(String vid, String akid, String akSecre, String token) {
            onStsSuccess(vid, akid, akSecre, token);
        }

        @Override
        public void onFail() {
            onStsFail();
        }
    }

    private void requestVidSts() {
        if (inRequest) {
            Toast.makeText(context, R.string.load_fail, Toast.LENGTH_SHORT).show();
            return;
        }
        PlayParameter.PLAY_PARAM_VID = DEFAULT_VID;
        VidStsUtil.getVidSts(PlayParameter.PLAY_PARAM_VID, new MyStsListener());
    }

    private void onStsFail() {
        Toast.makeText(context, R.string.request_vidsts_fail, Toast.LENGTH_LONG).show();
        inRequest = true;
    }


    /**
     * Updates the shared fields, then reruns setPlaySource, which now sees inRequest cleared and
     * builds the source from the fresh values.
     */
    private void onStsSuccess(String vid, String akid, String akSecre, String token) {
        PlayParameter.PLAY_PARAM_VID = vid;
        PlayParameter.PLAY_PARAM_AK_ID = akid;
        PlayParameter.PLAY_PARAM_AK_SECRE = akSecre;
        PlayParameter.PLAY_PARAM_SCU_TOKEN = token;
        inRequest = false;
        setPlaySource();
    }

    private void setPlaySource() {
        if ("localSource".equals(PlayParameter.PLAY_PARAM_TYPE)) {
            AliyunLocalSource.AliyunLocalSourceBuilder alsb = new AliyunLocalSource.AliyunLocalSourceBuilder();
            alsb.setSource(PlayParameter.PLAY_PARAM_URL);

            // For rtmp addresses the title is set to an empty string; other schemes keep the
            // builder's default.
            if ("rtmp".equals(Uri.parse(PlayParameter.PLAY_PARAM_URL).getScheme())) {
                alsb.setTitle("");
            }
            AliyunLocalSource localSource = alsb.build();
            if (mAliyunVodPlayerView != null) {
                mAliyunVodPlayerView.setLocalSource(localSource);
            }
        } else if ("vidsts".equals(PlayParameter.PLAY_PARAM_TYPE)) {
            // While inRequest is set, no source is given to the player.
            if (!inRequest) {
                AliyunVidSts vidSts = new AliyunVidSts();
                vidSts.setVid(PlayParameter.PLAY_PARAM_VID);
                vidSts.setAcId(PlayParameter.PLAY_PARAM_AK_ID(context));
                vidSts.setAkSceret(PlayParameter.PLAY_PARAM_AK_SECRE(context));
                vidSts.setSecurityToken(PlayParameter.PLAY_PARAM_SCU_TOKEN);

                if (mAliyunVodPlayerView != null) {
                    mAliyunVodPlayerView.setVidSts(vidSts);
                }
            }
        }


    }
}
