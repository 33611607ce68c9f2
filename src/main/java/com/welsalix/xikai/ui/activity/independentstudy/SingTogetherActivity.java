/*
 * Runs a sing-along take. After a countdown it plays a backing video and records the microphone
 * alongside it, scrolling lyrics from the playback position. It then mixes the recorded voice into
 * the video and lets the user redo, upload or share the result. Intent extras supply the video
 * path, file name, lyrics and title, and the data passes through three files: recordPath holds the
 * raw recording, accTempPath holds the AAC track split from it, and uploadPath holds the mixed
 * video. Uploading takes two steps: a server request with id 100 returns Base64 JSON that fills
 * the shared credential, endpoint and bucket fields, and doUpload then hands uploadPath to the VOD
 * upload client.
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
import android.os.Message;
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
import com.google.gson.Gson;
import com.welsalix.xikai.R;
import com.welsalix.xikai.api.AppConst;
import com.welsalix.xikai.custom.LyricView;
import com.welsalix.xikai.http.OkGoUtil;
import com.welsalix.xikai.http.OnNetResultListener;
import com.welsalix.xikai.manager.DataManager;
import com.welsalix.xikai.model.AliyunReturnModel;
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

/**
 * 一起唱一句
 */
public class SingTogetherActivity extends AppCompatActivity implements View.OnClickListener, OnNetResultListener {

    private JZOnlyPlayStandard mJZVideoPlayerStandard;
    /**
     * Video source from the "videoPath" extra; it is both played during the take and used as the
     * video side of the voice mix.
     */
    private String whichVideo;
    /**
     * Main-thread handler that runs the lyric polling runnable; paused, resumed and stopped
     * through post and removeCallbacks.
     */
    private Handler handler = new Handler();
    private ImageView singTogetherImg;
    private ImageView pb;
    private ImageView btnStart, btnStop, btnResume;
    /**
     * Records the microphone into recordPath; started on the last countdown tick, paused and
     * resumed by the buttons, stopped on video completion and in onDestroy.
     */
    private SuperMediaManager mSuperMediaManager = new SuperMediaManager(this);
    private LyricView lvView;
    private AnimationDrawable animDrawable;
    private RelativeLayout layout;
    private Dialog shareDialog;
    /**
     * Single progress dialog shared by synthesis and upload; showDialog reuses it while it is
     * non-null and hideProgress clears it.
     */
    private ProgressDialog mDialog;
    /**
     * The fields from here to expiration are the upload target and temporary credentials, filled
     * from the decoded server reply and read by doUpload and the token-expiry callback.
     */
    private String bucket;
    private String prefix;
    private String endpoint;
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;
    private String expiration;
    private VODUploadClient uploader;
    private AliyunVodAuth aliyunVodAuth;
    /**
     * Created in doUpload to move upload callbacks onto the main thread: message 0 means success
     * and message 1 means failure.
     */
    private Handler handler1;
    private TextView titleTv;
    /**
     * Object key of the last uploaded file; setOnClick appends it to the share link.
     */
    private String url;
    /**
     * Set when the share button is pressed, so a finished upload keeps the activity open and a
     * second press can open the share dialog.
     */
    private boolean isUploadShare;
    /**
     * Working folder under the app download path; it holds the mixed video and a temp subfolder
     * for the recording.
     */
    private String PATH = AppConst.GAME_DOWNLOAD_PATH + "Recourses/";
    private String fileName;
    private String recordPath;
    private String uploadPath;
    private boolean hadUpload = false;
    private CountDownTimer mCountTimer;
    private RelativeLayout countDownLayout;
    private TextView countDownText;
    private String lrc;
    /**
     * Polls playback every 100 ms and passes position and duration in milliseconds to the lyric
     * view, so the highlighted line follows the video; it reschedules itself until removeCallbacks
     * stops it.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            long currentposition = mJZVideoPlayerStandard.getCurrentPositionWhenPlaying();
            lvView.updateLyrics((int) currentposition, (int) mJZVideoPlayerStandard.getDuration());
            handler.postDelayed(this, 100);
        }
    };
    /**
     * Wired headset state, read from AudioManager at start and updated by headsetPlugReceiver.
     */
    private boolean whetherHaveEarphones;
    private String accTempPath;
    /**
     * True while the file task is pending; doUpload refuses to queue a second upload meanwhile.
     */
    private boolean isCreatingFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it applies when the window is created.
        setTheme(R.style.NoActionTheme);
        super.onCreate(savedInstanceState);
        // Lollipop and later draw behind a transparent status bar, KitKat uses the
        // translucent-status flag, and older versions keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }
        setContentView(R.layout.alivc_player_layout_skin);
        whichVideo = getIntent().getStringExtra("videoPath");
        fileName = getIntent().getStringExtra("str");
        lrc = getIntent().getStringExtra("lrc");
        // Example: the extra "str" = "abc" gives PATH + "transcode_abc.mp4", which is the mix
        // target, the upload source and the file deleted on back, retry and destroy.
        uploadPath = PATH + "transcode_" + fileName + ".mp4";
        recordPath = getSaveFilePath2();
        accTempPath = getSaveFilePathACC();

        // Its callback fills the same credential, endpoint and bucket fields that onSuccessful
        // fills.
        aliyunVodAuth = new AliyunVodAuth(new AliyunAuthCallback());
        init();
        // The countdown starts at once, so playback and recording begin about four seconds after
        // the screen opens.
        doCountDown();
        // Removes any AAC file left at MainTask's extraction path.
        new File(PATH + "extractAudio.aac").delete();
        // On video completion the recording is stopped first, so recordPath is closed before
        // MainTask2 splits and mixes it; this dialog can be cancelled, unlike the upload dialog.
        mJZVideoPlayerStandard.setCallBack(() -> {
            OnCompletion();
            showDialog(getString(R.string.Pleasewaitsynthesis), true);
            new MainTask2().execute();
        });
        mJZVideoPlayerStandard.findViewById(R.id.back).setOnClickListener(view -> {
            finish();
        });

        // Gives the initial headset state; later plug events come through the receiver registered
        // next.
        if (getheadsetStatsu() == 1) {
            whetherHaveEarphones = true;
        } else {
            whetherHaveEarphones = false;
        }
        registerHeadsetPlugReceiver();

    }

    /**
     * Only ACTION_HEADSET_PLUG changes the flag: state 0 clears it and state 1 sets it, while a
     * missing extra or any other value leaves it unchanged. Bluetooth state broadcasts also arrive
     * here but fail the action check.
     */
    private BroadcastReceiver headsetPlugReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
                if (intent.hasExtra("state")) {
                    if (intent.getIntExtra("state", 0) == 0) {
                        whetherHaveEarphones = false;
                    } else if (intent.getIntExtra("state", 0) == 1) {
                        whetherHaveEarphones = true;
                    }
                }
            }
        }
    };

    /**
     * Binds views and click handlers; the share button starts hidden, and the back, again and
     * upload buttons get their icons here.
     */
    private void init() {
        mJZVideoPlayerStandard = findViewById(R.id.video_view);
        countDownLayout = findViewById(R.id.count_down_layout);
        countDownText = findViewById(R.id.count_down_text);
        titleTv = findViewById(R.id.sing_title);
        btnStart = (ImageView) findViewById(R.id.btn_start);
        btnStop = (ImageView) findViewById(R.id.btn_stop);
        btnResume = (ImageView) findViewById(R.id.btn_resume);
        pb = (ImageView) findViewById(R.id.pb);
        btnStart.setOnClickListener(this);
        btnStop.setOnClickListener(this);
        btnResume.setOnClickListener(this);
        String title = getIntent().getStringExtra("title");
        titleTv.setText(title);
        singTogetherImg = findViewById(R.id.sing_together_img);
        lvView = (LyricView) findViewById(R.id.lvView);
        layout = findViewById(R.id.four_button_layout);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.again_btn).setOnClickListener(this);
        findViewById(R.id.upload_button).setOnClickListener(this);
        findViewById(R.id.share_btn).setOnClickListener(this);
        findViewById(R.id.share_btn).setVisibility(View.GONE);

        ImageView back = findViewById(R.id.btn_back);
        ImageView again = findViewById(R.id.again_btn);
        ImageView upload = findViewById(R.id.upload_button);
        back.setImageResource(R.mipmap.icon_back);
        again.setImageResource(R.mipmap.icon_play_again);
        upload.setImageResource(R.mipmap.icon_upload);
    }

    /**
     * Shows a 3-2-1 countdown, then starts playback, lyrics and recording on the same tick. Each
     * tick shows the whole seconds left minus one: ticks near 4990, 3990 and 2990 ms show 3, 2 and
     * 1, and the tick near 1990 ms gives 0, which starts the take. A first tick at a full 5000 ms
     * would give 4, so it is clamped to 3.
     */
    private void doCountDown() {
        countDownLayout.setVisibility(View.VISIBLE);
        countDownText.setVisibility(View.VISIBLE);
        mCountTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long a = (millisUntilFinished / 1000) - 1;
                if (a == 0) {
                    countDownLayout.setVisibility(View.GONE);
                    countDownText.setVisibility(View.GONE);
                    mJZVideoPlayerStandard.setVisibility(View.VISIBLE);
                    // Setting up the video on every countdown makes a retry play from the start.
                    mJZVideoPlayerStandard.setUp(whichVideo, 0, "");
                    mJZVideoPlayerStandard.startVideo();
                    onPrepared();
                    initLrcFile(lrc);
                    // Recording starts right after the video starts, which keeps voice and video
                    // roughly aligned for the mix.
                    mSuperMediaManager.startRecord(recordPath);
                } else {
                    if (a == 4) {
                        a = 3;
                        countDownText.setText(String.valueOf(a));
                    } else {
                        countDownText.setText(String.valueOf(a));
                    }
                    Animation anim = AnimationUtils.loadAnimation(SingTogetherActivity.this, R.anim.count_down_anim);
                    countDownText.startAnimation(anim);
                }

            }

            @Override
            public void onFinish() {

            }
        }.start();
    }

    private void initLrcFile(String AUDIO_LYRIC) {
        // The "lrc" extra goes to LyricLoader, and the parsed result drives LyricView.updateLyrics
        // from the runnable.
        lvView.initLyricFile(LyricLoader.loadLyricFile(AUDIO_LYRIC));
    }

    /**
     * Finishes without deleting the mix here; onDestroy deletes uploadPath anyway.
     */
    public void doClose(View v) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // The unsaved mix is deleted before leaving.
                new File(uploadPath).delete();
                finish();
                break;
            case R.id.btn_stop:
                // Pausing stops video, recording, the microphone animation and lyric polling
                // together, so they stay in step on resume.
                JZVideoPlayer.goOnPlayOnPause();

                mSuperMediaManager.pauseRecord();
                btnStart.setVisibility(View.GONE);
                btnStop.setVisibility(View.GONE);
                btnResume.setVisibility(View.VISIBLE);
                animDrawable.stop();
                handler.removeCallbacks(runnable);
                pb.setImageDrawable(null);
                pb.setBackgroundResource(R.mipmap.btn_microphone);
                break;
            case R.id.btn_resume:
                // A fresh AnimationDrawable is loaded on each resume and polling is restarted with
                // handler.post.
                JZVideoPlayer.goOnPlayOnResume();
                mSuperMediaManager.resume();
                btnStart.setVisibility(View.GONE);
                btnResume.setVisibility(View.GONE);
                btnStop.setVisibility(View.VISIBLE);
                pb.setBackgroundResource(0);
                animDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.microphone_drawable);
                pb.setImageDrawable(animDrawable);
                animDrawable.start();
                handler.post(runnable);
                break;
            case R.id.again_btn:
                // Deletes the previous mix and replays the countdown; the new recording overwrites
                // the same recordPath.
                new File(uploadPath).delete();
                layout.setVisibility(View.GONE);
                doCountDown();
                break;
            case R.id.upload_button:
                // The upload dialog cannot be cancelled; it closes through hideProgress on any
                // result path that reaches it.
                showDialog(getString(R.string.PleasewaitUploading), false);
                getOSSUploadInfo();
                break;
            case R.id.share_btn:
                // Without a finished upload, this press uploads first and stays on screen; after a
                // successful upload it opens the share dialog with url.
                isUploadShare = true;
                if (hadUpload) {
                    showShare(url);
                } else {
                    showDialog(getString(R.string.PleasewaitUploading), false);
                    getOSSUploadInfo();
                }
                break;
        }
    }

    /**
     * Switches the screen from the start image to the recording state and starts the microphone
     * animation and lyric polling.
     */
    private void onPrepared() {
        singTogetherImg.setVisibility(View.GONE);
        btnStop.setVisibility(View.VISIBLE);
        lvView.setVisibility(View.VISIBLE);
        pb.setVisibility(View.VISIBLE);
        pb.setBackgroundResource(0);
        animDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.microphone_drawable);
        pb.setImageDrawable(animDrawable);
        animDrawable.start();
        handler.post(runnable);
    }

    /**
     * Stops recording and lyric polling and hides the pause, resume and microphone views; it needs
     * animDrawable, which onPrepared set.
     */
    private void OnCompletion() {
        mSuperMediaManager.stopRecord();
        handler.removeCallbacks(runnable);
        btnStop.setVisibility(View.GONE);
        btnResume.setVisibility(View.GONE);
        animDrawable.stop();
        pb.setVisibility(View.GONE);
        pb.setImageDrawable(null);
        pb.setBackgroundResource(R.mipmap.btn_microphone);
    }


    /**
     * Uses FileInputStream.available() as the size; a missing file is created empty and the method
     * returns 0.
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

    /**
     * The message and cancel flag only take effect when a new dialog is built; while one exists, a
     * later call shows it again with its old text.
     */
    public void showDialog(String message, boolean cancel) {
        if (mDialog == null) {
            mDialog = new ProgressDialog(this);
            mDialog.setMessage(message);
            mDialog.setCancelable(cancel);
            mDialog.setCanceledOnTouchOutside(false);
        }
        mDialog.show();
    }


    //隐藏提示框
    public void hideProgress() {
        // Clearing the reference makes the next showDialog build a new dialog with its own
        // message.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Builds a dialog with two share targets that pass flag "1" or "2" to setOnClick.
     */
    private void showShare(String url) {
        shareDialog = new Dialog(this, R.style.Dialog);
        RelativeLayout inflate = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog_share_layout, null);
        ImageView ll_1 = inflate.findViewById(R.id.wechat_friends);
        ImageView ll_2 = inflate.findViewById(R.id.wechat_moments);
        ll_1.setOnClickListener(v -> setOnClick("1", url));
        ll_2.setOnClickListener(v -> setOnClick("2", url));
        shareDialog.setContentView(inflate);
        shareDialog.show();
        shareDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Builds the share link from a stored base URL head, a fixed play path and the uploaded object
     * key, and stores it in DataManager with the title and empty content. It then starts the share
     * activity with request code 100, and its return closes this screen in onActivityResult.
     */
    private void setOnClick(String str, String url) {
        shareDialog.dismiss();
        String urlHead = SpUtils.getString(this, "BASE_URL_HEAD", "https://share-host.example/");
        DataManager.getInstance().setShareUrl(urlHead + "admin.php/Aliyun/testPlayVideo?url=" + url);
        DataManager.getInstance().setShareTitle(titleTv.getText().toString());
        DataManager.getInstance().setShareContent("");
        Intent intent = new Intent(SingTogetherActivity.this, WXEntryActivity.class);
        intent.putExtra("flag", str);
        startActivityForResult(intent, 100);
    }

    private void getOSSUploadInfo() {
        // Request id 100 routes the reply to the matching case in onSuccessful; onFailure and
        // onError show a toast and close the dialog.
        OkGoUtil.getInstance().post(this, "ALiYun/clientUploadVideo", 100, this);
    }

    @Override
    public void onSuccessful(String response, int id) {
        Gson gson = GsonSingle.getGson();
        switch (id) {
            case 100://获取信息
                AliyunReturnModel data = gson.fromJson(response, AliyunReturnModel.class);
                if (data != null && data.getCode() == 200) {
                    String uploadAddress = data.getUploadAddress();
                    String uploadAuth = data.getUploadAuth();
                    try {
                        byte[] authBytes = Base64.decode(uploadAuth, Base64.DEFAULT);
                        String auth = new String(authBytes);
                        JSONObject objectAuth = new JSONObject(auth);
                        accessKeyId = objectAuth.optString("AccessKeyId");
                        accessKeySecret = objectAuth.optString("AccessKeySecret");
                        securityToken = objectAuth.optString("SecurityToken");
                        expiration = objectAuth.optString("Expiration");
                    } catch (JSONException e) {
                        throw new VODClientException("MissingArgument", "The specified parameter \"uploadAuth\" format is error");
                    }
                    try {
                        byte[] addressBytes = Base64.decode(uploadAddress, Base64.DEFAULT);
                        String address = new String(addressBytes);
                        JSONObject objectAddress = new JSONObject(address);
                        endpoint = objectAddress.optString("Endpoint");
                        bucket = objectAddress.optString("Bucket");
                        prefix = objectAddress.optString("FileName");
                    } catch (JSONException e) {
                        throw new VODClientException("MissingArgument", "The specified parameter \"uploadAddress\" format is error");
                    }

                    doUpload();
                }
                break;
        }
    }

    @Override
    public void onFailure(String error_msg, int id, int way) {
        ToastUtil.showToast(this, getString(R.string.fail_to_upload) + error_msg);
        hideProgress();
    }

    @Override
    public void onError(String msg, int i) {
        ToastUtil.showToast(this, getString(R.string.fail_to_upload) + msg);
        hideProgress();
    }

    // 上传文件
    private void doUpload() {
        handler1 = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        ToastUtil.showToast(SingTogetherActivity.this, getString(R.string.upload_successful));
                        hideProgress();
                        hadUpload = true;
                        if (!isUploadShare) {
                            finish();
                        }
                        break;
                    case 1:
                        ToastUtil.showToast(SingTogetherActivity.this, getString(R.string.upload_fail_please_check_network));
                        hideProgress();
                        break;
                }
            }
        };
        // A new client is created for each upload, so files queued by earlier attempts do not
        // carry over.
        uploader = new VODUploadClientImpl(this);
        VODUploadCallback callback = new VODUploadCallback() {
            @Override
            public void onUploadSucceed(UploadFileInfo info) {
                Log.e("okOSSMultiUpload", "onsucceed ------------------" + info.getFilePath());
                // The object key is saved before the main-thread message, so url is set when the
                // share button is next pressed.
                url = info.getObject();
                handler1.sendEmptyMessage(0);
            }

            @Override
            public void onUploadFailed(UploadFileInfo info, String code, String message) {
                Log.e("okOSSMultiUpload", "onFailed ------------------" + info.getFilePath() + " " + code + " " + message);
                handler1.sendEmptyMessage(1);
            }

            @Override
            public void onUploadProgress(UploadFileInfo info, long uploadSize, long totalSize) {
            }

            @Override
            public void onUploadTokenExpired() {
                // Resumes with the credentials already stored, without requesting new ones from
                // the server.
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
        // init runs only when all four credential strings are non-empty.
        if (!TextUtils.isEmpty(accessKeyId) && !TextUtils.isEmpty(accessKeySecret)
                && !TextUtils.isEmpty(securityToken) && !TextUtils.isEmpty(expiration)) {
            uploader.init(accessKeyId, accessKeySecret, securityToken, expiration, callback);
        }
        // Files are uploaded in parts of 512000 bytes (500 KiB).
        uploader.setPartSize(512000);
        if (isCreatingFile) {
            ToastUtil.showToast(this, "Video ic copying，Please wait!");
        } else {
            // Upload also needs endpoint and bucket; otherwise a failure toast is shown and the
            // dialog is closed.
            if (!TextUtils.isEmpty(accessKeyId) && !TextUtils.isEmpty(accessKeySecret)
                    && !TextUtils.isEmpty(securityToken) && !TextUtils.isEmpty(expiration)
                    && !TextUtils.isEmpty(endpoint) && !TextUtils.isEmpty(bucket)) {
                getFileTask().execute();
            } else {
                ToastUtil.showToast(this, getString(R.string.fail_to_upload));
                hideProgress();
            }
        }
    }

    /**
     * doInBackground only raises isCreatingFile. The work runs in onPostExecute on the main
     * thread: the mix at uploadPath is queued under the object name in prefix, and the upload
     * starts.
     */
    private AsyncTask getFileTask() {
        return new AsyncTask() {
            @Override
            protected String doInBackground(Object... params) {
                isCreatingFile = true;
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                isCreatingFile = false;
                String path = uploadPath;
                String fileName = prefix;
                uploader.addFile(path, endpoint, bucket, fileName);
                Log.e("添加了一个文件:", path);
                // The last listed file is the one just added by addFile.
                UploadFileInfo vodInfo = uploader.listFiles().get(uploader.listFiles().size() - 1);
                ItemInfo item = new ItemInfo();
                item.setFile(vodInfo.getFilePath());
                item.setProgress(0);
                item.setOss("http://" + vodInfo.getBucket() + "." + vodInfo.getEndpoint().substring(7) + "/" + vodInfo.getObject());
                item.setStatus(vodInfo.getStatus().toString());
                uploader.start();
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result from the share activity (request 100) closes this screen.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                finish();
                break;
        }
    }

    /**
     * Returns 1 when a wired headset is connected and -2 otherwise; Bluetooth headsets are not
     * checked here.
     */
    public int getheadsetStatsu() {
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioManager.isWiredHeadsetOn()) {
            return 1;
        } else {
            return -2;
        }
    }

    /**
     * Registers one receiver object under two filters.
     */
    private void registerHeadsetPlugReceiver() {
        IntentFilter headsetIf = new IntentFilter();
        headsetIf.addAction(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(headsetPlugReceiver, headsetIf);
        IntentFilter bluetoothIf = new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        registerReceiver(headsetPlugReceiver, bluetoothIf);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(runnable);
        JZVideoPlayer.releaseAllVideos();
        mSuperMediaManager.stopRecord();
        mCountTimer.cancel();
        new File(uploadPath).delete();
        unregisterReceiver(headsetPlugReceiver);
        super.onDestroy();
    }

    /**
     * Creates an "Audio" folder in external storage if needed and returns a fixed file path inside
     * it.
     */
    private String getSaveFilePath() {
        File folder = new File(Environment.getExternalStorageDirectory(), "Audio");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File wavAudioFile = new File(folder, "aaaaaaaaaaa" + ".mp4");
        return wavAudioFile.getAbsolutePath();
    }

    /**
     * Returns PATH/temp/temp.mp4, creating the folder so the recorder can write there; the fixed
     * name means each take overwrites the last.
     */
    private String getSaveFilePath2() {
        File folder = new File(PATH, "temp");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File wavAudioFile = new File(folder, "temp" + ".mp4");
        return wavAudioFile.getAbsolutePath();
    }

    /**
     * Same temp folder, file temp.aac, which holds the voice track split out of the recording.
     */
    private String getSaveFilePathACC() {
        File folder = new File(PATH, "temp");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File wavAudioFile = new File(folder, "temp" + ".aac");
        return wavAudioFile.getAbsolutePath();
    }

    /**
     * Builds the final video off the main thread and reports "OK" or "FAIL" to onPostExecute.
     */
    private class MainTask2 extends AsyncTask<Void, Void, String> {

        public MainTask2() {
        }

        @Override
        protected String doInBackground(Void... params) {
            String re = "OK";
            try {
                // The order matters: mixing reads accTempPath, which only exists after the split.
                // Any exception in either step returns "FAIL".
                Mp4ParseUtil.splitAAC(recordPath, accTempPath);
                MyExtractor.mixerVoice2Video(whichVideo,accTempPath, uploadPath);
            } catch (Exception e) {
                e.printStackTrace();
                Log.i("MyExtractor", "e->" + e.toString());
                re = "FAIL";
            }
            return re;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            hideProgress();
            // The action buttons appear on success and on failure, so the user can retry after an
            // error toast.
            layout.setVisibility(View.VISIBLE);
            if (!"OK".equals(s)) {
                ToastUtil.showToast(SingTogetherActivity.this, getString(R.string.operate_fail));
            }
        }
    }

    /**
     * Extracts the backing video's AAC track into PATH + "extractAudio.aac" and returns "fail" on
     * IOException; onPostExecute ignores the result.
     */
    private class MainTask extends AsyncTask<Void, Void, String> {

        public MainTask() {
        }

        @Override
        protected String doInBackground(Void... params) {
            String re = "OK";
            try {
                String fileAACPath = PATH + "extractAudio.aac";
                Mp4ParseUtil.splitAAC(whichVideo, fileAACPath);
            } catch (IOException e) {
                e.printStackTrace();
                re = "fail";
            }
            return re;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

        }
    }

    /**
     * Decodes the create-video reply the same way onSuccessful does, filling the credentials,
     * endpoint and bucket but leaving prefix unchanged.
     */
    class AliyunAuthCallback implements AliyunVodAuth.VodAuthCallBack {

        @Override
        public void onCreateUploadVideoed(CreateVideoForm info, String requestId) {
            try {
                byte[] authBytes = Base64.decode(info.getUploadAuth(), Base64.DEFAULT);
                String auth = new String(authBytes);
                JSONObject objectAuth = new JSONObject(auth);
                accessKeyId = objectAuth.optString("AccessKeyId");
                accessKeySecret = objectAuth.optString("AccessKeySecret");
                securityToken = objectAuth.optString("SecurityToken");
                expiration = objectAuth.optString("Expiration");
            } catch (JSONException e) {
                throw new VODClientException("MissingArgument", "The specified parameter \"uploadAuth\" format is error");
            }
            try {
                byte[] addressBytes = Base64.decode(info.getUploadAddress(), Base64.DEFAULT);
                String address = new String(addressBytes);
                JSONObject objectAddress = new JSONObject(address);
                endpoint = objectAddress.optString("Endpoint");
                bucket = objectAddress.optString("Bucket");
                objectAddress.optString("FileName");
            } catch (JSONException e) {
                throw new VODClientException("MissingArgument", "The specified parameter \"uploadAddress\" format is error");
            }
        }

        @Override
        public void onCreateUploadImaged(CreateImageForm info) {
        }

        @Override
        public void onSTSExpired(AliyunVodUploadType uploadType) {
        }

        @Override
        public void onError(String code, String message) {
            // Errors from the auth client are only logged, with no toast and no change to the
            // dialog.
            Log.e("GetSTS", "Code" + code + "message" + message);
        }

    }

}
