/*
 * Runs one role-play take. After an on-screen countdown it starts the video, steps its lyric lines
 * through two alternating text views, and records the user's voice at the same time. When the
 * video completes, the recording is saved and muxed into a copy of the video. If a wired headset
 * was reported and the audio extracted from the video is non-empty, the recording is first mixed
 * with that audio by an FFmpeg command whose end comes back through mHandler on the main thread.
 * The finished path is appended to two parallel JSON lists in SharedPreferences, and then the
 * activity finishes.
 */
package com.welsalix.xikai.ui.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.CustomJZVideoPlayerStandard;
import cn.jzvd.JZVideoPlayer;

import com.frank.ffmpeg.FFmpegCmd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welsalix.xikai.R;
import com.welsalix.xikai.api.AppConst;
import com.welsalix.xikai.base.BaseActivity;
import com.welsalix.xikai.custom.LRCTextView;
import com.welsalix.xikai.custom.audiodialog.AudioRecorderDialog;
import com.welsalix.xikai.custom.audiodialog.AudioRecorderUtils;
import com.welsalix.xikai.manager.DataManager;
import com.welsalix.xikai.util.FFmpegUtil;
import com.welsalix.xikai.util.LrcUtil;
import com.welsalix.xikai.util.MediaRecorderUtil;
import com.welsalix.xikai.util.Mp4ParseUtil;
import com.welsalix.xikai.util.SpUtils;
import com.tt.SkEgnManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 开始跟读界面
 */
public class StartRolePlayActivity extends BaseActivity {

    /**
     * Path of the video that is played, split for its audio and used as the mux source; read from
     * the "rolePlay" extra.
     */
    private String whichVideo;
    private String PATH = AppConst.GAME_DOWNLOAD_PATH;
    /**
     * Output of the FFmpeg mix, and the audio that doCombine uses once MIX_FINISH is handled.
     */
    private String aacPath = PATH + "mix.aac";
    /**
     * Default result file named after the course; initData may replace it with a per-type name
     * before anything is written.
     */
    private String outPath = PATH + DataManager.getInstance().getCourse() + ".mp4";
    private RelativeLayout rootView;
    private RelativeLayout lrcLayout;
    private RelativeLayout countDownLayout;
    private TextView countDownText;
    private RelativeLayout customVideoLayout;
    private CustomJZVideoPlayerStandard mJZVideoPlayerStandard;
    private CountDownTimer mCountTimer;
    private TextView tv;
    private LRCTextView lrcTv1;
    private LRCTextView lrcTv2;

    private static final int MSG_BEGIN = 101;
    private static final int EXTRACT_FINISH = 102;
    private static final int MIX_FINISH = 103;
    private String lrc;
    private MediaRecorderUtil mrUtil;
    private LrcUtil lrcUtil;

    @Override
    protected void initView() {
        rootView = findViewById(R.id.rootView);
        lrcLayout = findViewById(R.id.lrc_layout);
        countDownLayout = findViewById(R.id.count_down_layout);
        customVideoLayout = findViewById(R.id.custom_video_layout);
        mJZVideoPlayerStandard = findViewById(R.id.custom_video_player);
        tv = findViewById(R.id.tv);
        countDownText = findViewById(R.id.count_down_text);
        lrcTv1 = findViewById(R.id.lrcTv1);
        lrcTv2 = findViewById(R.id.lrcTv2);
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initData() {
        // The same path feeds splitAAC, the player set up at the end of the countdown, and
        // muxAacMp4.
        whichVideo = getIntent().getStringExtra("rolePlay");

        // A course containing "-3" or "Discovery" gets the "type" extra in its file name, so a
        // course "U1-3" with type "a" is saved as PATH + "U1-3-a.mp4".
        if (!TextUtils.isEmpty(DataManager.getInstance().getCourse())) {
            if (DataManager.getInstance().getCourse().contains("-3")) {
                String type = getIntent().getStringExtra("type");
                outPath = PATH + DataManager.getInstance().getCourse() + "-" + type + ".mp4";
            } else if (DataManager.getInstance().getCourse().contains("Discovery")) {
                String type = getIntent().getStringExtra("type");
                outPath = PATH + DataManager.getInstance().getCourse() + "-" + type + ".mp4";
            }
        }

        // The layout's text in tv chooses the lyric size; any other text keeps LRCTextView's own
        // size.
        if (tv.getText().equals("手机")) {
            lrcTv1.setSize(20f);
            lrcTv2.setSize(20f);
        } else if (tv.getText().equals("480平板")) {
            lrcTv1.setSize(30f);
            lrcTv2.setSize(30f);
        }

        // 如果文件已经存在，则删除
        new File(PATH + "extractAudio.aac").delete();
        // 视频中提取OriginalAudio，提取之后的音频为extractAudio.aac的
        String extractAudio = PATH + "extractAudio.aac";
        // A failed split is only logged; the file may then be missing or empty, which getFileSize
        // later reports as 0 and so routes completion to the plain mux.
        try {
            Mp4ParseUtil.splitAAC(whichVideo, extractAudio);
        } catch (IOException e) {
            e.printStackTrace();
        }

        lrc = getIntent().getStringExtra("lrc");
        // CountDownTimer delivers its ticks through the main thread, so the zero tick that uses
        // mRecorderUtils and mRecorderDialog comes well after they are created below.
        doCountDown();

        mRecorderUtils = new AudioRecorderUtils();
        mRecorderUtils.setOnAudioStatusUpdateListener(mOnAudioStatusUpdateListener);
        mRecorderDialog = new AudioRecorderDialog(this);
        mRecorderDialog.setShowAlpha(0.98f);

        int statusBarHeight = getStatusBarHeight(StartRolePlayActivity.this);
        mJZVideoPlayerStandard.setPadding(0, statusBarHeight, 0, 0);

        // Runs when the video finishes: saves the MediaRecorderUtil take, hides the recording UI
        // and lyrics, then shows a wait dialog while the result is built.
        mJZVideoPlayerStandard.setCallBack(() -> {
            doStop();
            mRecorderDialog.dismiss();
            lrcLayout.setVisibility(View.GONE);
            // 视频播放完毕后，合成视频并退出
            showDialog(getString(R.string.Pleasewaitsynthesis),true);
            // Headset state is read here at completion, so plugging or unplugging during playback
            // changes which path is taken.
            if (whetherHaveEarphones) { // 戴着耳机
                long okSize = 0;
                try {
                    okSize = getFileSize(new File(PATH + "extractAudio.aac"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Mixing is asynchronous: doCombine for the mix happens later in mHandler, while
                // the other branches mux the raw recording at once.
                if (okSize != 0) { // 提取到的原声不为空
                    // 混音(extractAudio.aac聲隻和recorder.aac的聲隻用來混音)
                    doMix();
                } else {
                    doCombine(PATH + "recorder.aac");
                }
            } else { // 没有戴耳机
                doCombine(PATH + "recorder.aac");
            }
        });
        mJZVideoPlayerStandard.findViewById(R.id.back).setOnClickListener(view -> finish());


        // 获取当前是否戴着耳机
        if (getheadsetStatsu() == 1) {
            whetherHaveEarphones = true;
        } else {
            whetherHaveEarphones = false;
        }

        registerHeadsetPlugReceiver();

    }

    /**
     * Takes available() of a fresh stream as the size. A missing file is created empty and
     * reported as 0.
     */
    private static long getFileSize(File f) throws Exception {
        long size = 0;
        if (f.exists()) {
            FileInputStream fis = null;
            fis = new FileInputStream(f);
            size = fis.available();
        } else {
            f.createNewFile();
            Log.e("else", "获取文件大小不存在!");
        }
        Log.e("okSize", "size:" + size);
        return size;
    }

    // 混音
    public void doMix() {
        // Mixes the extracted original audio with recorder.aac into mix.aac. The "mix" type makes
        // onEnd post MIX_FINISH, which leads to doCombine(aacPath).
        executeFFmpegCmd(FFmpegUtil.mixAudio(PATH + "extractAudio.aac", PATH + "recorder.aac", PATH + "mix.aac"), "mix");
    }

    // 合成视频
    public void doCombine(String aac) {
        // On a false result nothing further happens here: the wait dialog stays shown and the
        // activity stays open.
        if (Mp4ParseUtil.muxAacMp4(aac, whichVideo, outPath)) {
            Log.e("okDoCombine", "合成成功~~~");
            hideProgress();
            // The first saved take creates both lists with one entry each.
            if (TextUtils.isEmpty(SpUtils.getString(mContext, "gson"))) {
                List<String> list = new ArrayList<>();
                list.add(outPath);
                Gson gson = new Gson();
                String json = gson.toJson(list);
                SpUtils.putString(mContext, "gson", json);

                List<String> bookName = new ArrayList<>();
                // Each entry is the current book and course joined by a space, stored at the same
                // index as its video path.
                bookName.add(DataManager.getInstance().getWhichBook() + " " + DataManager.getInstance().getCourse());
                Gson gson1 = new Gson();
                String json1 = gson1.toJson(bookName);
                SpUtils.putString(mContext, "booksNames", json1);
            } else {
                Gson gson = new Gson();
                List<String> list = gson.fromJson(SpUtils.getString(mContext, "gson"), new TypeToken<List<String>>() {
                }.getType());
                for (int i = 0; i < list.size(); i++) {
                    String url = list.get(i);
                    // A path already listed finishes the activity without changing either list.
                    if (url.equals(outPath)) {
                        Log.e("okAdd", "已存在不添加");
                        finish();
                        return;
                    }
                }
                list.add(outPath);
                String json = gson.toJson(list);
                SpUtils.putString(mContext, "gson", json);


                Gson gson1 = new Gson();
                List<String> bookName = gson1.fromJson(SpUtils.getString(mContext, "booksNames"), new TypeToken<List<String>>() {
                }.getType());
                // Appended right after the path so both lists keep matching positions.
                bookName.add(DataManager.getInstance().getWhichBook() + " " + DataManager.getInstance().getCourse());
                String json1 = gson.toJson(bookName);
                SpUtils.putString(mContext, "booksNames", json1);
                Log.e("okAdd", "已添加");
            }
            finish();
        }
    }

    private void executeFFmpegCmd(String[] command, final String type) {
        // A null command is ignored, so no callbacks and no MIX_FINISH follow.
        if (command == null) {
            return;
        }

        com.frank.ffmpeg.FFmpegCmd.execute(command, new FFmpegCmd.OnHandleListener() {

            @Override
            public void onBegin() {
                Log.e("onBegin", "handle media onBegin...");
                // Callbacks are turned into messages so the resulting work runs on mHandler's
                // thread.
                mHandler.obtainMessage(MSG_BEGIN).sendToTarget();
            }

            @Override
            public void onEnd(int result) {
                Log.e("onEnd", "handle media onEnd...");
                if (type.equals("extract")) {
                    mHandler.obtainMessage(EXTRACT_FINISH).sendToTarget();
                } else if (type.equals("mix")) {
                    mHandler.obtainMessage(MIX_FINISH).sendToTarget();
                }
            }
        });
    }

    private long startTime;
    /**
     * Set in onDestroy so that a mix ending after the activity is gone does not start doCombine.
     */
    private boolean closeAc;

    private void doCountDown() {
        countDownLayout.setVisibility(View.VISIBLE);
        // 倒计时结束后开始播放视频、显示歌词并录音
        mCountTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // For example, 5000 ms left gives 4, which shows "3"; 3000 ms left gives 2; any
                // value from 1000 to 1999 ms gives 0, which starts the take.
                long time = millisUntilFinished / 1000 - 1;
                if (time == 0) {
                    countDownLayout.setVisibility(View.GONE);
                    countDownText.setVisibility(View.GONE);
                    lrcLayout.setVisibility(View.VISIBLE);
                    customVideoLayout.setVisibility(View.VISIBLE);
                    // Lyrics clock, both recorders, the level dialog and the video all start in
                    // this one tick, so startTime and the recording begin together.
                    startLrc(lrc);
                    doRecord();
                    mRecorderUtils.startRecord();
                    mRecorderDialog.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                    mRecorderDialog.setOutsideTouchable(false);
                    mJZVideoPlayerStandard.setUp(whichVideo, 0, "");
                    mJZVideoPlayerStandard.startVideo();
                    // Returning skips the count animation on the tick that starts playback.
                    return;
                } else if (time == 4) {
                    countDownText.setText("3");
                } else {
                    countDownText.setText(String.valueOf(time));
                }
                //加载动画
                Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.count_down_anim);
                //显示动画
                countDownText.startAnimation(animation);
            }

            @Override
            public void onFinish() {
            }
        }.start();
    }


    //获取状态栏高度，没有则为0
    public int getStatusBarHeight(Context context) {
        int result = 0;
        //获取状态栏高度的资源id
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the platform defines no status_bar_height dimension.
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 开始录音
     */
    public void doRecord() {
        // A new recorder is made for each take. mrUtil stays null until the countdown reaches
        // zero, which onDestroy checks before saving.
        mrUtil = new MediaRecorderUtil();
        mrUtil.recorderStart();
    }

    /**
     * 播放完成后停止录音保存
     */
    public void doStop() {
        mrUtil.recorderSave();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 103 is MIX_FINISH, the only code acted on here.
                case 103:
                    if (!closeAc) {
                        doCombine(aacPath);
                    }
                    break;
            }
        }
    };


    /**
     * 开始歌词
     */
    private void startLrc(String lrc) {

        // A lyric file that cannot be opened shows a toast and the take goes on without lyrics.
        try {
            /* 不给定时间使用默认的播放时间 */
            start(lrc, 0);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "歌词文件不存在", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Lyric state shared by showLrc1 and showLrc2: time1 and word1 belong to lrcTv1, time2 and
     * word2 to lrcTv2, and times are compared as milliseconds since startTime; isEnd stops the
     * chain.
     */
    private long time1;
    private long time2;
    private boolean isEnd;
    private String word2;
    private String word1;
    private long musicDuration;

    public void start(final String res, int time) throws FileNotFoundException {
        // 用于显示的时间
        musicDuration = time * 1000;
        // 当前时间t
        startTime = System.currentTimeMillis();
        // LrcUtil reads the file here and throws FileNotFoundException to startLrc.
        lrcUtil = new LrcUtil(new File(res));
        // The worker thread only resets the shared state, then hands the first showLrc1 back to
        // the UI thread, where all later view calls run.
        new Thread(new Runnable() {
            public void run() {

                time1 = 0;
                time2 = 0;
                word1 = null;
                word2 = null;

                isEnd = false;
                runOnUiThread(new Runnable() {

                    public void run() {
                        // Cancels any earlier display on both views before the first line is
                        // scheduled.
                        lrcTv1.cancel();
                        lrcTv2.cancel();

                        showLrc1();
                    }
                });
            }
        }).start();

    }

    /**
     * Schedules lrcTv1's line: it waits until its start time, then stays up until the next line's
     * time while lrcTv2 is preloaded with that next line. When it finishes, showLrc2 takes over,
     * and the two keep calling each other until isEnd.
     */
    private void showLrc1() {
        if (isEnd) {
            lrcTv2.setVisibility(View.INVISIBLE);
            return;
        }
        // 显示延迟时间
        long delay = 0;
        // 续唱时间
        long period = 0;

        // Only the first call fills time1 here; later calls get time1 from showLrc2.
        if (time1 == 0) {
            if (lrcUtil.hasTime()) {
                time1 = lrcUtil.getTime();
            }
        }

        // The next time stamp goes to lrcTv2. Having none marks the end, so the following showLrc2
        // hides lrcTv1 and stops.
        if (lrcUtil.hasTime()) { // 是否有时间，有接着执行,变量分别接收时间和歌词
            time2 = lrcUtil.getTime();
        } else {
            isEnd = true;
        }

        // tv1显示的内容
        if (TextUtils.isEmpty(word1) && lrcUtil.hasWord()) {
            word1 = lrcUtil.getWord();
            lrcTv1.setLrc(word1);
        }

        // tv2显示的内容
        if (lrcUtil.hasWord()) {
            word2 = lrcUtil.getWord();
        } else {
            lrcTv2.setVisibility(View.INVISIBLE);
        }

        // 歌曲走到现在的时间长度
        long t = System.currentTimeMillis() - startTime;//当前经过的时间-点击开始按钮时的当前时间
        Log.e("_lrc", "showLrc1_t:" + t);
        // 第一句歌词开始时间
        Log.e("_lrc", "showLrc1_time1:" + time1);
        // 第二句歌词开始时间
        Log.e("_lrc", "showLrc1time2:" + time2);
        // 显示第一句歌词，续唱第一句歌词
        if (time1 - t <= 0) {
            delay = 0;
            period = time2 - t;
            if (period <= 0) {
                period = 0;
            }
        } else {
            // 显示时间 time1-t
            delay = time1 - t;
            // 续唱时间
            period = time2 - time1;
            if (period <= 0) {
                period = time1 - time2;
            }
        }

        // If word2 is still empty, the next word and time are read in once more before lrcTv2 is
        // filled.
        if (TextUtils.isEmpty(word2)) {
            if (lrcUtil.hasWord()) {
                word2 = lrcUtil.getWord();
            }
            if (lrcUtil.hasTime()) {
                time2 = lrcUtil.getTime();
            }
        }
        lrcTv2.setLrc(word2);
        Log.e("_lrc", "showLrc1_delay:" + delay);
        Log.e("_lrc", "showLrc1_period:" + period);

        // showFinish chains to showLrc2, so each line's end schedules the next one.
        lrcTv1.showLrc(this, delay, period, new LRCTextView.ShowListener() {
            public void showFinish() {
                showLrc2();
            }
        });
    }


    /**
     * Mirror of showLrc1 with the views swapped: lrcTv2 shows its line while the next line's time
     * and text go to time1 and word1 for lrcTv1.
     */
    private void showLrc2() {//参考showLrc1
        if (isEnd) {
            lrcTv1.setVisibility(View.INVISIBLE);
            return;
        }
        long delay = 0;
        long period = 0;

        if (time2 == 0) {
            if (lrcUtil.hasTime()) {
                time2 = lrcUtil.getTime();
            }
        }

        if (lrcUtil.hasTime()) {
            time1 = lrcUtil.getTime();
        } else {
            isEnd = true;
        }

        if (TextUtils.isEmpty(word2) && lrcUtil.hasWord()) {
            word2 = lrcUtil.getWord();
            lrcTv2.setLrc(word2);
        }

        if (lrcUtil.hasWord()) {
            word1 = lrcUtil.getWord();
        } else {
            lrcTv1.setVisibility(View.INVISIBLE);
        }
        long t = System.currentTimeMillis() - startTime;

        // For example, time2 5000, next time1 8000 and t 5200 give delay 0; t minus time1 is
        // -2800, so period becomes time1 minus t, 2800.
        if (time2 - t <= 0) {
            delay = 0;
            period = t - time1;
            if (period <= 0) {
                period = time1 - t;
            }
        } else {
            delay = time2 - t;
            period = time1 - time2;
            if (period <= 0) {
                period = time2 - time1;
            }
        }

        if (TextUtils.isEmpty(word1)) {
            if (lrcUtil.hasWord()) {
                word1 = lrcUtil.getWord();
            }
            if (lrcUtil.hasTime()) {
                time1 = lrcUtil.getTime();
            }
        }

        // After the last time stamp, lrcTv1 keeps its old text, and the next showLrc1 only hides
        // lrcTv2.
        if (!isEnd) {
            lrcTv1.setLrc(word1);
        }


        // When lrcTv2's line ends, control goes back to showLrc1 for the next line.
        lrcTv2.showLrc(this, delay, period, new LRCTextView.ShowListener() {

            @Override
            public void showFinish() {
                showLrc1();
            }
        });

    }


    // 录音UI
    private AudioRecorderDialog mRecorderDialog;

    private AudioRecorderUtils mRecorderUtils;


    /**
     * Receives level updates from mRecorderUtils once startRecord runs at the end of the
     * countdown.
     */
    AudioRecorderUtils.OnAudioStatusUpdateListener mOnAudioStatusUpdateListener = new AudioRecorderUtils.OnAudioStatusUpdateListener() {

        /**
         * 录音中...
         * 当前音量等级
         */
        @Override
        public void onUpdate(double db) {
            if (null != mRecorderDialog) {
                // The decibel value is truncated to an int level for the dialog.
                mRecorderDialog.setLevel((int) db);
            }
        }
    };

    private boolean whetherHaveEarphones;//true 戴着耳机    false   未戴着耳机

    /**
     * Keeps whetherHaveEarphones current so the completion callback can pick between mixing and
     * the plain mux.
     */
    private BroadcastReceiver headsetPlugReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
                // 有线耳机插拔广播
                // 0 拔出  1 插入
                if (intent.hasExtra("state")) {
                    // state 0 means unplugged and 1 means plugged; other values or a missing extra
                    // leave the flag unchanged.
                    if (intent.getIntExtra("state", 0) == 0) {
                        whetherHaveEarphones = false;
                    } else if (intent.getIntExtra("state", 0) == 1) {
                        whetherHaveEarphones = true;
                    }
                }
            }
        }
    };


    public int getheadsetStatsu() {
        AudioManager localAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Returns 1 for a wired headset and -2 otherwise; initData tests only for 1.
        return localAudioManager.isWiredHeadsetOn() ? 1 : -2;
    }

    /**
     * The receiver is registered under two filters, but onReceive acts only on
     * ACTION_HEADSET_PLUG.
     */
    private void registerHeadsetPlugReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(headsetPlugReceiver, intentFilter);
        IntentFilter bluetoothFilter = new IntentFilter("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
        registerReceiver(headsetPlugReceiver, bluetoothFilter);
    }


    @Override
    public int setLayout() {
        return R.layout.activity_startroleplay;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set first so that a later MIX_FINISH message is ignored.
        closeAc = true;
        JZVideoPlayer.releaseAllVideos();
        // mCountTimer is assigned in initData, which this cancel relies on.
        mCountTimer.cancel();
        SkEgnManager.getInstance(getApplicationContext()).stopRecord();
        mRecorderUtils.stopRecord();
        mRecorderDialog.dismiss();
        // Saves a take still in progress when the activity closes before the video has ended.
        if (mrUtil != null) {
            doStop();
        }
        // One call removes the receiver from both filters registered with it.
        unregisterReceiver(headsetPlugReceiver);
    }
}
