/*
 * Records the user singing along to a backing video, merges that recording into the video, and
 * offers to upload and share the result. After a countdown the video plays, lyrics follow playback
 * through a runnable that polls every 100 ms, and the microphone records to a temp file. When
 * playback completes, a background task pulls the AAC track out of the recording and mixes it into
 * the video at the upload path, then shows the four result buttons. Uploading first posts to the
 * app server for Base64-encoded JSON credentials and an address, then hands the file to a VOD
 * upload client. Its callbacks report back through a main-thread handler, and success either
 * closes the screen or opens a share dialog.
 */
package com.welsalix.xikai.ui.activity.independentstudy;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JZOnlyPlayStandard;
import cn.jzvd.JZVideoPlayer;

import com.alibaba.sdk.android.vod.upload.VODUploadCallback;
import com.alibaba.sdk.android.vod.upload.VODUploadClient;
import com.alibaba.sdk.android.vod.upload.VODUploadClientImpl;
import com.alibaba.sdk.android.vod.upload.auth.AliyunVodAuth;
import com.alibaba.sdk.android.vod.upload.exception.VODClientException;
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.aliyun.auth.common.AliyunVodUploadType;
import com.aliyun.auth.model.CreateImageForm;
import com.aliyun.auth.model.CreateVideoForm;
import com.aliyun.vodplayerview.data.ItemInfo;
import com.aliyun.vodplayerview.view.LyricLoader;
import com.frank.ffmpeg.FFmpegCmd;
import com.google.gson.Gson;
import com.welsalix.xikai.R;
import com.welsalix.xikai.api.AppConst;
import com.welsalix.xikai.custom.LyricView;
import com.welsalix.xikai.http.OkGoUtil;
import com.welsalix.xikai.http.OnNetResultListener;
import com.welsalix.xikai.manager.DataManager;
import com.welsalix.xikai.model.AliyunReturnModel;
import com.welsalix.xikai.util.FFmpegUtil;
import com.welsalix.xikai.util.GsonSingle;
import com.welsalix.xikai.util.Mp4ParseUtil;
import com.welsalix.xikai.util.MyExtractor;
import com.welsalix.xikai.util.SpUtils;
import com.welsalix.xikai.util.ToastUtil;
import com.welsalix.xikai.wxapi.WXEntryActivity;
import com.zlw.main.recorderlib.utils.SuperMediaManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class SingTogetherActivity2 extends AppCompatActivity implements View.OnClickListener, OnNetResultListener {
    /**
     * Message codes for mHandler. Only MIX_FINISH and the literal 100, which marks the end of
     * transcoding, have cases in handleMessage.
     */
    private static final int MSG_BEGIN = 101;
    private static final int EXTRACT_FINISH = 102;
    private static final int MIX_FINISH = 103;
    private RelativeLayout countDownLayout;
    private TextView countDownText;
    private TextView titleTv;
    private ImageView singTogetherImg;
    private JZOnlyPlayStandard mJZVideoPlayerStandard;
    private CountDownTimer mCountTimer;
    private LyricView lvView;
    private Handler handler1;
    private ImageView btnStart;
    private ImageView btnStop;
    private ImageView btnResume;
    private RelativeLayout layout;
    /**
     * Main-thread handler that drives the lyric polling runnable. Kept separate from mHandler so
     * removeCallbacks(runnable) affects only the lyric loop.
     */
    private Handler handler = new Handler();
    /**
     * Wraps microphone recording. It is started with recordPath, paused and resumed from the
     * buttons, and stopped on completion and in onDestroy.
     */
    private SuperMediaManager mSuperMediaManager = new SuperMediaManager(this);
    private ImageView pb;
    private AnimationDrawable animDrawable;
    /**
     * Working directory for every intermediate and output file. The string ends in a slash, so
     * names are appended directly, as in PATH + "mixes.aac".
     */
    private String PATH = AppConst.GAME_DOWNLOAD_PATH + "Recourses/";
    private String mixPath = PATH + "mixes.aac";
    /**
     * Raw microphone recording, PATH/temp/temp.mp4. MainTask2 reads it after playback ends.
     */
    private String recordPath;
    /**
     * AAC track split out of recordPath, PATH/temp/temp.aac. It becomes the voice input to the
     * video mix.
     */
    private String accTempPath;
    /**
     * Final mixed video written by MainTask2 and later uploaded. onDestroy deletes it, so it
     * exists only while this activity lives.
     */
    private String uploadPath;
    private String whichVideo;
    private String videoId;
    private String lrc;
    private AliyunVodAuth aliyunVodAuth;
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;
    private String expiration;
    private String endpoint;
    private String bucket;
    /**
     * Object name reported by the upload client on success. It becomes the shared video URL.
     */
    private String url;
    /**
     * Set after a successful upload, so a later share tap reuses url instead of uploading again.
     */
    private boolean hadUpload = false;
    private Dialog shareDialog;
    /**
     * Chooses what happens after an upload succeeds: true when started from the share button (show
     * the share dialog), false from the upload button (finish).
     */
    private boolean isUploadShare;
    /**
     * Lyric sync loop. Each run reads the player position and duration in milliseconds, cast to
     * int, redraws the lyrics, and reposts itself 100 ms later until something calls
     * removeCallbacks.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            long position = mJZVideoPlayerStandard.getCurrentPositionWhenPlaying();
            lvView.updateLyrics((int) position, (int) mJZVideoPlayerStandard.getDuration());
            handler.postDelayed(runnable, 100);
        }
    };
    /**
     * Receives FFmpeg completion messages posted from executeFFmpegCmd's listener and does the
     * follow-up work on the main thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // After a mix, the combine step is skipped once onDestroy has set closeAc, so no
                // muxing starts for a closing screen.
                case MIX_FINISH:
                    if (!closeAc)
                        doCombine(mixPath);
                    break;
                // Transcoding has finished: the intermediate combile_ file is no longer needed, so
                // it is removed before the result buttons are shown.
                case 100:
                    File file5 = new File(PATH + "combile_" + videoId + ".mp4");
                    file5.delete();
                    hideProgress();
                    layout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };
    /**
     * 上传视频到阿里云
     */
    private VODUploadClient uploader;
    /**
     * Object name prefix for the upload, read from the FileName field of the decoded upload
     * address.
     */
    private String prefix;
    /**
     * True while getFileTask is between doInBackground and onPostExecute. doUpload refuses to
     * queue another file during that window.
     */
    private boolean isCreatingFile;
    private ProgressDialog mDialog;
    /**
     * Set in onDestroy to stop a mix that finishes later from starting doCombine.
     */
    private boolean closeAc;

    /**
     * The window flags run before setContentView so the layout draws under a transparent status
     * bar on LOLLIPOP and later, or a translucent one on KITKAT.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.NoActionTheme);
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams winParams = getWindow().getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
        }
        setContentView(R.layout.alivc_player_layout_skin);

        // Intent extras: the backing video path or URL, an id used to name the output files, and
        // the lyric source passed to LyricLoader.
        whichVideo = getIntent().getStringExtra("videoPath");
        videoId = getIntent().getStringExtra("str");
        lrc = getIntent().getStringExtra("lrc");

        // Output paths are fixed here, and the temp directory is created if missing, before the
        // countdown can start recording.
        uploadPath = PATH + "transcode_" + videoId + ".mp4";
        recordPath = getSaveFilePath2();
        accTempPath = getSaveFilePathACC();
        // Its callback only refreshes the credential, endpoint and bucket fields; the upload flow
        // in this class fills those from onSuccessful.
        aliyunVodAuth = new AliyunVodAuth(new AliyunAuthCallback());

        init();
        doCountDown();
        // Clears any extractAudio.aac left from an earlier session so the mix inputs do not pick
        // up stale audio.
        File file4 = new File(PATH + "extractAudio.aac");
        file4.delete();

        // Completion handler: stop the lyric loop and microphone UI, show a non-cancellable wait
        // dialog, end the recording so the file is complete, then run MainTask2 to mix it into the
        // video.
        mJZVideoPlayerStandard.setCallBack(() -> {
            OnCompletion();
            showDialog(getString(R.string.Pleasewaitsynthesis), true);
            mSuperMediaManager.stopRecord();
            new MainTask2().execute();
        });
        mJZVideoPlayerStandard.findViewById(R.id.back).setOnClickListener(view -> finish());

        // Sets the initial wired-headset state: getheadsetStatsu returns 1 for a wired headset and
        // -2 otherwise. The receiver then keeps the flag current.
        int status = getheadsetStatsu();
        if (status == 1)
            whetherHaveEarphones = true;
        else
            whetherHaveEarphones = false;
        registerHeadsetPlugReceiver();
    }

    /**
     * Binds views and click listeners. It must run before doCountDown and the player callback
     * setup, which use these fields.
     */
    private void init() {
        mJZVideoPlayerStandard = findViewById(R.id.video_view);
        countDownLayout = findViewById(R.id.count_down_layout);
        countDownText = findViewById(R.id.count_down_text);
        titleTv = findViewById(R.id.sing_title);
        btnStart = findViewById(R.id.btn_start);
        btnStop = findViewById(R.id.btn_stop);
        btnResume = findViewById(R.id.btn_resume);
        pb = findViewById(R.id.pb);
        btnStart.setOnClickListener(this);
        btnStop.setOnClickListener(this);
        btnResume.setOnClickListener(this);
        String title = getIntent().getStringExtra("title");
        titleTv.setText(title);
        singTogetherImg = findViewById(R.id.sing_together_img);
        lvView = findViewById(R.id.lvView);
        layout = findViewById(R.id.four_button_layout);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.again_btn).setOnClickListener(this);
        findViewById(R.id.upload_button).setOnClickListener(this);
        findViewById(R.id.share_btn).setOnClickListener(this);
    }

    /**
     * Runs a 5 s timer with 1 s ticks that shows a countdown and then starts playback. Each call
     * builds a new timer, and the again button calls it to retry.
     */
    private void doCountDown() {
        countDownLayout.setVisibility(View.VISIBLE);
        countDownText.setVisibility(View.VISIBLE);
        mCountTimer = new CountDownTimer(1000 * 5, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Converts the remaining time to a display number. For example, 2999 ms gives 2 -
                // 1 = 1, and 1500 ms gives 0, which starts the session.
                long millis = millisUntilFinished / 1000 - 1;
                // With one whole second left: hide the countdown, load and start the video, show
                // the recording UI and lyrics, and begin recording to recordPath. Video and
                // recording start back to back so the voice lines up with playback.
                if (millis == 0) {
                    countDownLayout.setVisibility(View.GONE);
                    countDownText.setVisibility(View.GONE);
                    mJZVideoPlayerStandard.setVisibility(View.VISIBLE);

                    mJZVideoPlayerStandard.setUp(whichVideo, 0, "");
                    mJZVideoPlayerStandard.startVideo();
                    onPrepared();
                    initLrcFile(lrc);
                    mSuperMediaManager.startRecord(recordPath);
                } else {
                    // The first tick can report 5000 ms (giving 4) or slightly less (giving 3).
                    // Both show "3", so the countdown always begins at 3.
                    if (millis == 4) {
                        countDownText.setText("3");
                    } else {
                        countDownText.setText(String.valueOf(millis));
                    }
                    Animation animation = AnimationUtils.loadAnimation(SingTogetherActivity2.this, R.anim.count_down_anim);
                    countDownText.startAnimation(animation);
                }
            }

            @Override
            public void onFinish() {
            }
        };
        mCountTimer.start();
    }

    /**
     * Parses the lyric source from the intent and loads it into the view that runnable updates.
     */
    private void initLrcFile(String lrc) {
        lvView.initLyricFile(LyricLoader.loadLyricFile(lrc));
    }

    public void doClose(View v) {
        this.finish();
    }

    /**
     * Routes all button taps. Pause and resume act on the player and the recorder together so the
     * recording stays in step with the video.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Resume continues both streams and restarts the microphone animation, which also
            // reposts the lyric loop.
            case R.id.btn_resume:
                JZVideoPlayer.goOnPlayOnResume();
                mSuperMediaManager.resume();
                btnStart.setVisibility(View.GONE);
                btnResume.setVisibility(View.GONE);
                btnStop.setVisibility(View.VISIBLE);
                animation();
                break;
            // Pause freezes both streams and stops the animation, which also cancels the lyric
            // loop.
            case R.id.btn_stop:
                JZVideoPlayer.goOnPlayOnPause();
                mSuperMediaManager.pauseRecord();
                btnStart.setVisibility(View.GONE);
                btnStop.setVisibility(View.GONE);
                btnResume.setVisibility(View.VISIBLE);
                pauseAnimation();
                break;
            // Retry removes the combined intermediate, hides the result buttons and reruns the
            // countdown, which reloads the video and starts a fresh recording to recordPath.
            case R.id.again_btn:
                File file5 = new File(PATH + "combile_" + videoId + ".mp4");
                file5.delete();
                layout.setVisibility(View.GONE);
                doCountDown();
                break;
            // Sharing reuses url when an upload already succeeded. Otherwise it uploads first, and
            // handler1 opens the share dialog because isUploadShare is set.
            case R.id.share_btn:
                isUploadShare = true;
                if (hadUpload) {
                    showShare(url);
                } else {
                    showDialog(getString(R.string.PleasewaitUploading), false);
                    getOSSUploadInfo();
                }
                break;
            // Upload leaves isUploadShare as it is, so after a plain upload it stays false and the
            // activity finishes on success.
            case R.id.upload_button:
                showDialog(getString(R.string.PleasewaitUploading), false);
                getOSSUploadInfo();
                break;
            case R.id.btn_back:
                File file2 = new File(PATH + "combile_" + videoId + ".mp4");
                file2.delete();
                finish();
                break;
        }
    }

    /**
     * Switches from the cover image to the recording UI and starts the microphone animation along
     * with the lyric loop.
     */
    private void onPrepared() {
        singTogetherImg.setVisibility(View.GONE);
        btnStop.setVisibility(View.VISIBLE);
        lvView.setVisibility(View.VISIBLE);
        pb.setVisibility(View.VISIBLE);
        animation();
    }

    /**
     * Clears the static background and starts the animated microphone drawable. It also posts
     * runnable, so each call after a pause restarts lyric updates.
     */
    private void animation() {
        pb.setBackgroundResource(0);
        animDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.microphone_drawable);
        pb.setImageDrawable(animDrawable);
        animDrawable.start();
        handler.post(runnable);
    }

    /**
     * Reverses animation(): stops the drawable and lyric loop and puts the static microphone image
     * back. animDrawable must already be set by animation().
     */
    private void pauseAnimation() {
        animDrawable.stop();
        handler.removeCallbacks(runnable);
        pb.setImageDrawable(null);
        pb.setBackgroundResource(R.mipmap.btn_microphone);
    }

    /**
     * Final UI teardown when the video ends. The lyric loop is cancelled first so no update
     * follows completion.
     */
    private void OnCompletion() {
        handler.removeCallbacks(runnable);
        btnStop.setVisibility(View.GONE);
        btnResume.setVisibility(View.GONE);
        animDrawable.stop();
        pb.setVisibility(View.GONE);
        pb.setImageDrawable(null);
        pb.setBackgroundResource(R.mipmap.btn_microphone);
    }

    /**
     * Returns the byte count from available(), which for a local file stream is the number of
     * unread bytes. A missing file is created empty and reported as 0.
     */
    private static long getFileSize(File f) throws Exception {
        long size = 0;
        if (f.exists()) {
            FileInputStream fis = new FileInputStream(f);
            size = fis.available();
        } else {
            f.createNewFile();
            Log.e("else", "获取文件大小不存在!");
        }
        Log.e("okSize", "size:" + size);
        return size;
    }

    /**
     * Builds an FFmpeg command that mixes the video's extracted audio with record.mp3 into
     * mixPath. Its end message triggers doCombine through MIX_FINISH.
     */
    public void doMix() {
        String s1 = PATH + "extractAudio.aac";
        String s2 = PATH + "record.mp3";
        String[] cmds = FFmpegUtil.mixAudio(s1, s2, mixPath);
        executeFFmpegCmd(cmds, "mix");
    }

    /**
     * Same mix, but with record.mp3 as both inputs.
     */
    public void doMixes() {
        String s2 = PATH + "record.mp3";
        String[] cmds = FFmpegUtil.mixAudio(s2, s2, mixPath);
        executeFFmpegCmd(cmds, "mix");
    }

    /**
     * Muxes the given AAC into the backing video as combile_<id>.mp4. Only on success does it
     * start the FFmpeg transcode to transcode_<id>.mp4, the file that gets uploaded.
     */
    public void doCombine(String audioPath) {
        if (Mp4ParseUtil.muxAacMp4(audioPath, whichVideo, PATH + "combile_" + videoId + ".mp4")) {
            Log.e("okDoCombine", "合成成功,开始转码！");
            executeFFmpegCmd(FFmpegUtil.transformVideo(PATH + "combile_" + videoId + ".mp4", PATH + "transcode_" + videoId + ".mp4"), "transcode");
        }
    }

    /**
     * Runs the FFmpeg command and turns its end callback into a handler message chosen by type, so
     * follow-up work runs on the main thread. A null command array does nothing. The result code
     * passed to onEnd is not checked.
     */
    private void executeFFmpegCmd(String[] cmds, final String type) {
        if (cmds == null) return;
        FFmpegCmd.execute(cmds, new FFmpegCmd.OnHandleListener() {
            @Override
            public void onBegin() {
                Log.e("onBegin", "handle media onBegin...");
                mHandler.obtainMessage(MSG_BEGIN).sendToTarget();
            }

            @Override
            public void onEnd(int result) {
                Log.e("onEnd", "handle media onEnd...");
                if (type.equals("extract"))
                    mHandler.obtainMessage(EXTRACT_FINISH).sendToTarget();
                else if (type.equals("mix"))
                    mHandler.obtainMessage(MIX_FINISH).sendToTarget();
                else if (type.equals("transcode"))
                    mHandler.obtainMessage(100).sendToTarget();
            }
        });
    }

    /**
     * Creates the dialog only when none exists, so message and cancelability apply only on
     * creation. A second call before hideProgress shows the earlier text.
     */
    public void showDialog(String msg, boolean cancelable) {
        if (mDialog == null) {
            mDialog = new ProgressDialog(this);
            mDialog.setMessage(msg);
            mDialog.setCancelable(cancelable);
            mDialog.setCanceledOnTouchOutside(false);
        }
        mDialog.show();
    }

    /**
     * Nulling the dialog after dismissing it lets the next showDialog build one with a new
     * message.
     */
    public void hideProgress() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Builds a fresh share dialog each time. Both targets call setOnClick with the same URL and
     * differ only in the flag passed to the share activity.
     */
    private void showShare(String videoUrl) {
        shareDialog = new Dialog(this, R.style.Dialog);
        RelativeLayout inflate = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog_share_layout, null);
        ImageView wechatFriends = inflate.findViewById(R.id.wechat_friends);
        ImageView wechatMoments = inflate.findViewById(R.id.wechat_moments);
        wechatFriends.setOnClickListener(v -> setOnClick("1", videoUrl));
        wechatMoments.setOnClickListener(v -> setOnClick("2", videoUrl));

        shareDialog.setContentView(inflate);
        shareDialog.show();
        shareDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Puts the share data in the DataManager singleton before starting the share activity, which
     * is expected to read it. Request code 100 makes onActivityResult close this screen when
     * sharing returns.
     */
    private void setOnClick(String flag, String videoUrl) {
        shareDialog.dismiss();
        // The share link is a server play page with the uploaded object name as its url query
        // value. The base comes from preferences, with the shown literal as fallback.
        String base = SpUtils.getString(this, "BASE_URL_HEAD", "https://app-server.example/");
        DataManager.getInstance().setShareUrl(base + "admin.php/Aliyun/testPlayVideo?url=" + videoUrl);
        DataManager.getInstance().setShareTitle(titleTv.getText().toString());
        DataManager.getInstance().setShareContent("");
        Intent share = new Intent(this, WXEntryActivity.class);
        share.putExtra("flag", flag);
        startActivityForResult(share, 100);
    }

    /*------------------------------------------------------上传视频到阿里云 start---------------------------------------------------------*/

    private void getOSSUploadInfo() {
        // Requests upload credentials from the app server. Tag 100 routes the reply to the
        // matching case in onSuccessful, and errors go to onFailure or onError.
        OkGoUtil.getInstance().post(this, "ALiYun/clientUploadVideo", 100, this);
    }

    /**
     * Handles the credential reply. Both uploadAuth and uploadAddress are Base64-encoded JSON,
     * decoded with the platform default charset, and their fields fill the member variables that
     * doUpload checks.
     */
    @Override
    public void onSuccessful(String result, int tag) {
        Gson gson = GsonSingle.getGson();
        switch (tag) {
            case 100:
                AliyunReturnModel vodModel = gson.fromJson(result, AliyunReturnModel.class);
                // Only a parsed model with code 200 moves on to the upload; any other reply leaves
                // the fields as they were.
                if (vodModel != null && vodModel.getCode() == 200) {
                    String address = vodModel.getUploadAddress();
                    String auth = vodModel.getUploadAuth();
                    try {
                        byte[] decoderAuth = Base64.decode(auth, Base64.DEFAULT);
                        String authString = new String(decoderAuth);
                        JSONObject authObject = new JSONObject(authString);
                        accessKeyId = authObject.optString("AccessKeyId");
                        accessKeySecret = authObject.optString("AccessKeySecret");
                        securityToken = authObject.optString("SecurityToken");
                        expiration = authObject.optString("Expiration");
                    } catch (JSONException e) {
                        // VODClientException can be thrown here without a throws clause, so it is
                        // unchecked and leaves this callback as a runtime exception.
                        throw new VODClientException("MissingArgument",
                                "The specified parameter \"uploadAuth\" format is error");
                    }
                    try {
                        byte[] decoderAddress = Base64.decode(address, Base64.DEFAULT);
                        String addressString = new String(decoderAddress);
                        JSONObject addressObject = new JSONObject(addressString);
                        endpoint = addressObject.optString("Endpoint");
                        bucket = addressObject.optString("Bucket");
                        // The FileName value becomes the object name the file is uploaded under.
                        prefix = addressObject.optString("FileName");
                    } catch (JSONException e) {
                        throw new VODClientException("MissingArgument",
                                "The specified parameter \"uploadAddress\" format is error");
                    }
                    doUpload();
                }
                break;
        }
    }

    /**
     * Both failure paths show the message after the fixed failure text and close the wait dialog.
     */
    @Override
    public void onFailure(String msg, int tag, int code) {
        ToastUtil.showToast(this, getString(R.string.fail_to_upload) + msg);
        hideProgress();
    }

    @Override
    public void onError(String msg, int tag) {
        ToastUtil.showToast(this, getString(R.string.fail_to_upload) + msg);
        hideProgress();
    }

    /**
     * Sets up a fresh upload client and its result handler, then queues uploadPath. The credential
     * fields must already be set by onSuccessful, or the call ends with a failure toast.
     */
    private void doUpload() {
        // Upload callbacks may arrive off the main thread, so results are forwarded here as 0 for
        // success and 1 for failure before the UI is touched.
        handler1 = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case 0:
                        ToastUtil.showToast(SingTogetherActivity2.this, getString(R.string.upload_successful));
                        hideProgress();
                        hadUpload = true;
                        if (isUploadShare) {
                            showShare(url);
                        } else {
                            finish();
                        }
                        break;
                    case 1:
                        ToastUtil.showToast(SingTogetherActivity2.this, getString(R.string.upload_fail_please_check_network));
                        hideProgress();
                        break;
                }
            }
        };

        uploader = new VODUploadClientImpl(this);
        VODUploadCallback callback = new VODUploadCallback() {
            @Override
            public void onUploadSucceed(UploadFileInfo info) {
                Log.e("okOSSMultiUpload", "onsucceed ------------------" + info.getFilePath());
                // The uploaded object name is stored before the success message so handler1 can
                // pass it to showShare.
                url = info.getObject();
                handler1.sendEmptyMessage(0);
            }

            @Override
            public void onUploadFailed(UploadFileInfo info, String code, String message) {
                Log.e("okOSSMultiUpload", "onFailed ------------------" + info.getFilePath() + " " + code + " " + message);
                handler1.sendEmptyMessage(1);
            }

            @Override
            public void onUploadProgress(UploadFileInfo info, long uploadedSize, long totalSize) {

            }

            // Resumes using the credential fields as currently stored; this class fetches no new
            // token here.
            @Override
            public void onUploadTokenExpired() {
                uploader.resumeWithToken(accessKeyId, accessKeySecret, securityToken, expiration);
            }

            @Override
            public void onUploadRetry(String code, String message) {

            }

            @Override
            public void onUploadRetryResume() {

            }

            @Override
            public void onUploadStarted(UploadFileInfo info) {

            }
        };
        // The client is initialised only when all four credential fields are non-empty. The later
        // check covers the same fields plus endpoint and bucket before a file is queued.
        if (!TextUtils.isEmpty(accessKeyId) && !TextUtils.isEmpty(accessKeySecret) && !TextUtils.isEmpty(securityToken) && !TextUtils.isEmpty(expiration)) {
            uploader.init(accessKeyId, accessKeySecret, securityToken, expiration, callback);
        }
        // Sets the part size for uploads: 500 × 1024 = 512000 bytes per part.
        uploader.setPartSize(500 * 1024L);

        // Blocks a second upload while a queued file's task is still between its background and
        // post-execute steps.
        if (isCreatingFile) {
            ToastUtil.showToast(this, "Video ic copying，Please wait!");
            return;
        }
        if (!TextUtils.isEmpty(accessKeyId) && !TextUtils.isEmpty(accessKeySecret) && !TextUtils.isEmpty(securityToken) &&
                !TextUtils.isEmpty(expiration) && !TextUtils.isEmpty(endpoint) && !TextUtils.isEmpty(bucket)) {
            getFileTask().execute();
        } else {
            ToastUtil.showToast(this, getString(R.string.fail_to_upload));
            hideProgress();
        }
    }

    /**
     * The background step only raises isCreatingFile. The real work runs in onPostExecute on the
     * main thread: clear the flag, queue uploadPath with endpoint, bucket and prefix, then start
     * the client.
     */
    private AsyncTask getFileTask() {
        return new AsyncTask() {
            @Override
            protected String doInBackground(Object[] params) {
                isCreatingFile = true;
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                isCreatingFile = false;
                String initFilePath = uploadPath;
                String initObjectName = prefix;
                uploader.addFile(initFilePath, endpoint, bucket, initObjectName);
                Log.e("添加了一个文件:", initFilePath);
                // Takes the last entry in listFiles(), which is the file just added.
                UploadFileInfo uploadFileInfo = (UploadFileInfo) uploader.listFiles().get(uploader.listFiles().size() - 1);
                ItemInfo itemInfo = new ItemInfo();
                itemInfo.setFile(uploadFileInfo.getFilePath());
                itemInfo.setProgress(0);
                itemInfo.setOss("http://" + uploadFileInfo.getBucket() + "." + uploadFileInfo.getEndpoint().substring(7) + "/" + uploadFileInfo.getObject());
                itemInfo.setStatus(uploadFileInfo.getStatus().toString());
                uploader.start();
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
        };
    }

    /**
     * Receives results from aliyunVodAuth. A created upload video decodes the same Base64 JSON
     * fields as onSuccessful; the other callbacks do nothing or only log.
     */
    class AliyunAuthCallback implements AliyunVodAuth.VodAuthCallBack {

        @Override
        public void onCreateUploadVideoed(CreateVideoForm vodModel, String requestId) {
            try {
                byte[] decoderAuth = Base64.decode(vodModel.getUploadAuth(), Base64.DEFAULT);
                String authString = new String(decoderAuth);
                JSONObject authObject = new JSONObject(authString);
                accessKeyId = authObject.optString("AccessKeyId");
                accessKeySecret = authObject.optString("AccessKeySecret");
                securityToken = authObject.optString("SecurityToken");
                expiration = authObject.optString("Expiration");
            } catch (JSONException e) {
                throw new VODClientException("MissingArgument",
                        "The specified parameter \"uploadAuth\" format is error");
            }
            // Only endpoint and bucket are stored from the address, so prefix keeps the value set
            // in onSuccessful.
            try {
                byte[] decoderAddress = Base64.decode(vodModel.getUploadAddress(), Base64.DEFAULT);
                String addressString = new String(decoderAddress);
                JSONObject addressObject = new JSONObject(addressString);
                endpoint = addressObject.optString("Endpoint");
                bucket = addressObject.optString("Bucket");
                addressObject.optString("FileName");
            } catch (JSONException e) {
                throw new VODClientException("MissingArgument",
                        "The specified parameter \"uploadAddress\" format is error");
            }
        }

        @Override
        public void onCreateUploadImaged(CreateImageForm vodModel) {

        }

        @Override
        public void onSTSExpired(AliyunVodUploadType type) {

        }

        @Override
        public void onError(String code, String message) {
            Log.e("GetSTS", "Code" + code + "message" + message);
        }
    }

    /**
     * Request code 100 is the share activity launched in setOnClick, so returning from a share
     * closes this screen whatever the result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            finish();
        }
    }

    /*------------------------------------------------------上传视频到阿里云 end---------------------------------------------------------*/
    private boolean whetherHaveEarphones;

    /**
     * Checks only wired headsets through AudioManager, returning 1 when one is plugged in and -2
     * otherwise.
     */
    public int getheadsetStatsu() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager.isWiredHeadsetOn())
            return 1; // 有线耳机
        return -2;
    }

    /**
     * Registers one receiver under two filters. unregisterReceiver in onDestroy removes both
     * registrations at once.
     */
    private void registerHeadsetPlugReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(headsetPlugReceiver, intentFilter);
        IntentFilter freceiverFilter = new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        registerReceiver(headsetPlugReceiver, freceiverFilter);
    }

    /**
     * Updates whetherHaveEarphones only for wired plug intents carrying a state extra: 0 means
     * unplugged and 1 means plugged. Bluetooth connection intents reach this receiver but match no
     * branch.
     */
    private BroadcastReceiver headsetPlugReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction()) && intent.hasExtra("state")) {
                if (intent.getIntExtra("state", 0) == 0) {
//                  有线耳机拔出
                    whetherHaveEarphones = false;
                } else if (intent.getIntExtra("state", 0) == 1) {
//                  有线耳机进入
                    whetherHaveEarphones = true;
                }
            }
        }
    };

    /**
     * Stops every running source (lyric loop, players, recorder, countdown) before the activity
     * goes away. Otherwise their callbacks would touch views that are being destroyed.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacks(runnable);
        JZVideoPlayer.releaseAllVideos();
        mSuperMediaManager.stopRecord();
        // mCountTimer is set in onCreate through doCountDown, so it is non-null by the time
        // onDestroy runs.
        mCountTimer.cancel();
        // Set before the temp file is removed so a late MIX_FINISH message does not start
        // doCombine.
        closeAc = true;
        // The mixed upload file is removed on destroy, so an upload has to happen while this
        // screen is open.
        File file6 = new File(PATH + "transcode_" + videoId + ".mp4");
        file6.delete();
        // Pairs with registerHeadsetPlugReceiver in onCreate.
        unregisterReceiver(headsetPlugReceiver);
        super.onDestroy();
    }

    private String getSaveFilePath() {
        File fileDir = new File(Environment.getExternalStorageDirectory(), "Audio");
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        return new File(fileDir, "aaaaaaaaaaa.mp4").getAbsolutePath();
    }

    /**
     * Returns PATH/temp/temp.mp4 and creates the temp directory if needed. The recorder writes
     * here on each session.
     */
    private String getSaveFilePath2() {
        File fileDir = new File(PATH, "temp");
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        return new File(fileDir, "temp.mp4").getAbsolutePath();
    }

    /**
     * Returns PATH/temp/temp.aac in the same directory, the AAC split from the recording.
     */
    private String getSaveFilePathACC() {
        File fileDir = new File(PATH, "temp");
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        return new File(fileDir, "temp.aac").getAbsolutePath();
    }

    /**
     * Splits the backing video's audio into extractAudio.aac in the background. It returns "fail"
     * on IOException and "OK" otherwise.
     */
    private class MainTask extends AsyncTask<Void, Void, String> {

        public MainTask() {
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = "OK";
            try {
                String extractAudioPath = PATH + "extractAudio.aac";
                Mp4ParseUtil.splitAAC(whichVideo, extractAudioPath);
            } catch (IOException e) {
                result = "fail";
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Runs after playback completes, once the recorder is stopped. It extracts AAC from the
     * recording and mixes it with the backing video into uploadPath, off the main thread.
     */
    private class MainTask2 extends AsyncTask<Void, Void, String> {

        public MainTask2() {
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = "OK";
            try {
                // The split must finish before the mix, because mixerVoice2Video reads accTempPath
                // as its voice input.
                Mp4ParseUtil.splitAAC(recordPath, accTempPath);
                // Any exception from either step is caught below and reported as "FAIL".
                MyExtractor.mixerVoice2Video(SingTogetherActivity2.this.whichVideo, accTempPath, uploadPath);
            } catch (Exception e) {
                e.printStackTrace();
                Log.i("MyExtractor", "e->" + e.toString());
                result = "FAIL";
            }
            return result;
        }

        /**
         * Runs on the main thread: closes the wait dialog and shows the result buttons whether or
         * not mixing worked.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            hideProgress();
            layout.setVisibility(View.VISIBLE);
            // Any result other than "OK" shows a failure toast. The buttons stay visible, so the
            // user can retry or go back.
            if (!"OK".equals(result)) {
                ToastUtil.showToast(SingTogetherActivity2.this, getString(R.string.operate_fail));
            }
        }
    }
}
