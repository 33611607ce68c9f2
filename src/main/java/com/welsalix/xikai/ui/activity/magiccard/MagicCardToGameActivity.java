/*
 * Runs a sequence of HTML games in a full-screen WebView, one at a time, and downloads and unzips
 * a game's archive when its game.html is not yet on external storage. initData builds the game
 * list from a structure.json file or from intent extras, then playOrDownload either loads the
 * first game or starts its download. A download gets a presigned OSS URL from getSignUrl and is
 * queued with DownloadManager. A posted runnable polls its progress, and a broadcast receiver
 * starts the unzip on success. The unzip thread then sends message 1 to mHandler, which loads the
 * page. A floating-ball menu moves to the next game (or to TestActivity after the last one) or
 * returns, and the shared fields index, gameName and signedURLString carry state between these
 * steps.
 */
package com.welsalix.xikai.ui.activity.magiccard;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.google.gson.Gson;
import com.huxq17.floatball.libarary.FloatBallManager;
import com.huxq17.floatball.libarary.floatball.FloatBallCfg;
import com.huxq17.floatball.libarary.menu.FloatMenuCfg;
import com.huxq17.floatball.libarary.menu.MenuItem;
import com.huxq17.floatball.libarary.utils.BackGroudSeletor;
import com.huxq17.floatball.libarary.utils.DensityUtil;
import com.welsalix.xikai.R;
import com.welsalix.xikai.api.AppConst;
import com.welsalix.xikai.base.BaseActivity;
import com.welsalix.xikai.custom.CustomDownloadProgress;
import com.welsalix.xikai.http.OkGoUtil;
import com.welsalix.xikai.http.OnNetResultListener;
import com.welsalix.xikai.manager.DataManager;
import com.welsalix.xikai.model.MagicCardModel;
import com.welsalix.xikai.ui.activity.TestActivity;
import com.welsalix.xikai.util.JudgeFileExitUtil;
import com.welsalix.xikai.util.SpUtils;
import com.welsalix.xikai.util.ToastUtil;
import com.welsalix.xikai.util.UnzipUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Reports lesson progress through OkGoUtil and receives the results through the
 * OnNetResultListener callbacks at the bottom of the class.
 */
public class MagicCardToGameActivity extends BaseActivity implements OnNetResultListener {

    private RelativeLayout mainBg, bgK;
    private RelativeLayout downloadLayout;
    private WebView mWebView;
    private TextView downloadTv;
    private CustomDownloadProgress progress;
    private TextView progressTv;
    /**
     * Position in gameList of the game on screen. Only the next-game menu item advances it, and
     * mHandler checks it against 0 to decide whether the WebView still needs initWeb.
     */
    private int index = 0;
    /**
     * Each entry is an archive key, and returnStr derives gameName from it. In the non-pre branch
     * of initData the intent's list replaces this instance.
     */
    private ArrayList<String> gameList = new ArrayList<>();
    /**
     * Set from the current entry before the existence check. The download file name, the unzip
     * paths and the loaded URL all read it, so it must match index.
     */
    private String gameName;
    /**
     * Holds only the latest receiver, because each doDownLoad call registers a new one and
     * overwrites this field.
     */
    private BroadcastReceiver receiver;
    /**
     * The archive is read from Game/<gameName>.zip and extracted into the same folder (aimPath),
     * so the game then appears as Game/<gameName>/web/game.html.
     */
    private String zipFilePath = AppConst.GAME_DOWNLOAD_PATH + "Game/";
    private String aimPath = AppConst.GAME_DOWNLOAD_PATH + "Game/";
    /**
     * Written by getSignUrl and set to null when signing fails; doDownLoad treats null as a
     * missing file.
     */
    private String signedURLString;
    /**
     * Only filled in the non-pre branch of initData; they are sent unchanged with every
     * lesson-progress post.
     */
    private String score, pronunciation, fluency, rhythm, integrity;
    /**
     * Filled in once by the layout listener in addView; both stay 0 until the first layout pass.
     */
    private int width = 0;
    private int height = 0;
    private FloatBallManager mFloatballManager;
    private boolean isPreToGame;

    @Override
    public int setLayout() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_magiccardgame;
    }

    @Override
    protected void initView() {
        mainBg = (RelativeLayout) findViewById(R.id.main_bg);
        bgK = (RelativeLayout) findViewById(R.id.bg_k);
        downloadLayout = (RelativeLayout) findViewById(R.id.download_layout);
        mWebView = (WebView) findViewById(R.id.webView);
        downloadTv = (TextView) findViewById(R.id.download_tv);
        progress = (CustomDownloadProgress) findViewById(R.id.download_progress);
        progressTv = (TextView) findViewById(R.id.progress_tv);
    }

    @Override
    protected void initData() {
        // Chooses the source of the game list: a structure.json file in the directory from the
        // "path" extra, or the lists and scores carried by the intent.
        isPreToGame = getIntent().getBooleanExtra("isPreToGame", false);
        if (isPreToGame) {
            String path = getIntent().getStringExtra("path");
            Gson gson = new Gson();
            FileReader reader;
            try {
                // If the file is missing, a toast is shown and gameList stays empty, so the
                // activity finishes a few lines below.
                reader = new FileReader(path + "/structure.json");
                MagicCardModel magicCardModel = gson.fromJson(reader, MagicCardModel.class);
                // A null play list also leaves gameList empty.
                if (magicCardModel.getPlay() != null) {
                    gameList.addAll(magicCardModel.getPlay());
                }
                reader.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                ToastUtil.showToast(mContext, getString(R.string.No_game_yet));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            score = getIntent().getStringExtra("score");
            pronunciation = getIntent().getStringExtra("pronunciation");
            fluency = getIntent().getStringExtra("fluency");
            rhythm = getIntent().getStringExtra("rhythm");
            integrity = getIntent().getStringExtra("integrity");
            gameList = getIntent().getStringArrayListExtra("gameList");
        }
        setRLBackground(AppConst.PATH + DataManager.getInstance().getWhichBook() + "/" + "bookBG.png", mainBg);
        setRLBackground(AppConst.PATH + DataManager.getInstance().getWhichBook() + "/" + "bg_dikuang.png", downloadLayout);
        // The ball manager must exist before playOrDownload, because doDownLoad and initWeb call
        // show and hide on it, and initEvents reads it as well.
        initSinglePageFloatball();
        addView();
        // finish() does not return from initData, so the two progress posts below still run even
        // when there is nothing to play.
        if (gameList.isEmpty()) {
            finish();
        } else {
            playOrDownload();
        }

        // Two updateLessonProgress posts that differ only in the stars value and request code
        // (1000 and 102). onSuccessful ignores both replies.
        Map<String, Object> params = new HashMap<>();
        params.put("lesson_id", SpUtils.getString(mContext, "lessonId"));
        params.put("stars", "1");
        params.put("score", score);
        params.put("pronunciation", pronunciation);
        params.put("fluency", fluency);
        params.put("rhythm", rhythm);
        params.put("integrity", integrity);
        OkGoUtil.getInstance().post(this, "Student/updateLessonProgress", 1000, params, this);

        Map<String, Object> map = new HashMap<>();
        map.put("lesson_id", SpUtils.getString(mContext, "lessonId"));
        map.put("stars", "4");
        map.put("score", score);
        map.put("pronunciation", pronunciation);
        map.put("fluency", fluency);
        map.put("rhythm", rhythm);
        map.put("integrity", integrity);
        OkGoUtil.getInstance().post(this, "Student/updateLessonProgress", 102, map, this);
    }

    /**
     * Sizes the game frame bgK once the background's real height is known, using a 4:3 area
     * derived from that height.
     */
    private void addView() {
        ViewTreeObserver vto = mainBg.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once so the sizing runs only on the first layout pass.
                mainBg.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                height = mainBg.getMeasuredHeight();
                // Example: a measured height of 900 gives a width of 900 * 4 / 3 = 1200.
                width = height * 4 / 3;
                Log.e("okHeight", "Height():" + height);
                Log.e("okWidth", "Width():" + width);

                downloadLayout.setMinimumHeight(height);
                downloadLayout.setMinimumWidth(width);

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.
                        LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // With width 1200 and height 900 this gives a 1113 x 592 frame with a left margin
                // of 42 and a top margin of 161, because each cast truncates.
                layoutParams.width = (int) (width * 0.928);
                layoutParams.height = (int) (height * 0.658);
                layoutParams.leftMargin = (int) (width * 0.035);
                layoutParams.topMargin = (int) (height * 0.179);
                bgK.setLayoutParams(layoutParams);
                bgK.setBackgroundResource(R.mipmap.mc_game_bg);
            }
        });
    }

    @Override
    protected void initEvents() {
        // An empty click handler is set only when the manager reports no menu items.
        if (mFloatballManager.getMenuItemSize() == 0) {
            mFloatballManager.setOnFloatBallClickListener(() -> {
            });
        }


    }

    /**
     * 初始化小球和小球菜单
     */
    private void initSinglePageFloatball() {
        // The ball is 60dp, anchored at the bottom left with an offset of -50. Its menu is 180dp
        // by 60dp and holds the two items added next.
        int floatballSize = DensityUtil.dip2px(this, 60);
        Drawable ballIcon = BackGroudSeletor.getdrawble("move_point", this);// 这里设置浮动球图标和menu中的一些图标
        FloatBallCfg ballCfg = new FloatBallCfg(floatballSize, ballIcon, FloatBallCfg.Gravity.LEFT_BOTTOM,-50);
        ballCfg.setHideHalfLater(false);
        int menuWidth = DensityUtil.dip2px(this, 180);
        int menuHeight = DensityUtil.dip2px(this, 60);
        FloatMenuCfg menuCfg = new FloatMenuCfg(menuWidth, menuHeight);
        mFloatballManager = new FloatBallManager(this, ballCfg, menuCfg);
        addFloatMenuItem();
    }

    /**
     * 给小球添加菜单
     */
    private void addFloatMenuItem() {
        Drawable icon1 = BackGroudSeletor.getdrawble("next_game", this);// 这里设置浮动球图标和menu中的一些图标
        Drawable icon2 = BackGroudSeletor.getdrawble("return_bg", this);// 这里设置浮动球图标和menu中的一些图标
        // Either moves to the next game or, after the last one, reports completion and hands over
        // to TestActivity.
        MenuItem nextGameItem = new MenuItem(icon1) {
            @Override
            public void action() {
                mFloatballManager.closeMenu();
                // With a single game, index 0 already equals size - 1, so the first tap goes
                // straight to the test.
                if (index == gameList.size() - 1) {
                    saveGame();
                    Intent intent = new Intent(mContext, TestActivity.class);
                    intent.putExtra("which", "Test");
                    intent.putExtra("exam_id", SpUtils.getString(mContext, "examId"));
                    startActivity(intent);
                    finish();
                } else {
                    index++;
                    gameName = returnStr(gameList.get(index));
                    if (JudgeFileExitUtil.gameIsExists("Game" + "/" + gameName + "/" + "web" + "/" + "game.html")) {
                        // Only loadUrl is needed here, because settings and the client come from
                        // the earlier initWeb call.
                        mWebView.loadUrl("file:///mnt/sdcard/xiKai/.nomedia/Game/" + gameName + "/web/game.html");
                    } else {
                        // Blanks the previous game before doDownLoad hides the WebView behind the
                        // download layout.
                        mWebView.loadUrl("about:blank");
                        // getSignUrl runs synchronously and sets signedURLString, which doDownLoad
                        // reads on the next line, so these two calls must stay in this order.
                        getSignUrl(gameList.get(index));
                        doDownLoad(signedURLString);
                    }
                }
            }
        };
       // Reports completion, then finishes with RESULT_OK and an empty result intent.
       MenuItem   returnItem = new MenuItem(icon2) {
            @Override
            public void action() {
                mFloatballManager.closeMenu();
                saveGame();
                Intent i = new Intent();
                setResult(RESULT_OK, i);
                finish();
            }
        };
        mFloatballManager.addMenuItem(nextGameItem).addMenuItem(returnItem).buildMenu();
    }

    /**
     * Called only from initData, so index is 0 here.
     */
    private void playOrDownload() {
        gameName = returnStr(gameList.get(index));
        if (JudgeFileExitUtil.gameIsExists("Game" + "/" + gameName + "/" + "web" + "/" + "game.html")) {
            initWeb();
        } else {
            getSignUrl(gameList.get(index));
            doDownLoad(signedURLString);
        }
    }

    /**
     * Sets up the WebView once for game pages. Later games reuse these settings and call only
     * loadUrl.
     */
    private void initWeb() {
        WebSettings webSetting = mWebView.getSettings();
        // JavaScript and DOM storage let the game script run and use localStorage. File access
        // from file URLs lets game.html load its sibling assets, while universal access from file
        // URLs stays off.
        webSetting.setJavaScriptEnabled(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setDomStorageEnabled(true);//h5的缓存打开，作用到localStorage
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setAllowFileAccess(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setLoadsImagesAutomatically(true);
        webSetting.setDefaultTextEncodingName("utf-8");//设置编码格式
        webSetting.setAllowUniversalAccessFromFileURLs(false);
        webSetting.setAllowFileAccessFromFileURLs(true);//在加载file:URLs时允许javascript代码访问其他file:URLs
        // Lets game audio and video start without a tap.
        mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        mWebView.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));
        mWebView.setBackgroundResource(R.color.transparent);
        // Returning true after loading the URL in the same view keeps every navigation inside this
        // WebView.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存
        mWebView.loadUrl("file:///mnt/sdcard/xiKai/.nomedia/Game/" + gameName + "/web/game.html");
        // The ball is shown again once a game is loading; doDownLoad hides it while a download
        // runs.
        mFloatballManager.show();
    }

    /**
     * Posts how many games were reached and a lesson-progress update (request codes 1001 and
     * 1002). num is index + 1, so leaving at index 2 reports 3.
     */
    private void saveGame() {
        Map<String, Object> params = new HashMap<>();
        params.put("section_id", SpUtils.getString(mContext, "lessonId"));
        params.put("num", index + 1);
        OkGoUtil.getInstance().post(this, "Student/saveGameCompletion", 1001, params, this);

        Map<String, Object> map = new HashMap<>();
        map.put("lesson_id", SpUtils.getString(mContext, "lessonId"));
        map.put("stars", "2");
        map.put("score", score);
        map.put("pronunciation", pronunciation);
        map.put("fluency", fluency);
        map.put("rhythm", rhythm);
        map.put("integrity", integrity);
        OkGoUtil.getInstance().post(this, "Student/updateLessonProgress", 1002, map, this);
    }

    private void doDownLoad(final String url) {
        // A null URL means getSignUrl failed. A toast is shown and the ball comes back so the user
        // can move on or return, while the current views stay as they are.
        if (url == null) {
            ToastUtil.showToast(mContext, getString(R.string.file_not_exist));
            mFloatballManager.show();
            return;
        }
        // While downloading, only the download layout is visible; the WebView and ball are hidden.
        downloadTv.setVisibility(View.GONE);
        mWebView.setVisibility(View.GONE);
        mFloatballManager.hide();
        downloadLayout.setVisibility(View.VISIBLE);
        DownloadManager downloadManager;
        downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // Allows mobile or Wi-Fi networks, but not roaming.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setAllowedOverRoaming(false);
        //设置文件类型
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        // Takes the MIME type from the extension in the URL; the saved file is always named
        // <gameName>.zip.
        String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
        request.setMimeType(mimeString);
        //不在通知栏中显示
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        request.setVisibleInDownloadsUi(true);
        //下载到外部存储的 xiKai/.nomedia/Game/ 目录
        request.setDestinationInExternalPublicDir("xiKai/.nomedia/Game/", gameName + ".zip");
        //将下载请求加入下载队列
        final long downloadId = downloadManager.enqueue(request);
        // Poller on mHandler: every 50 ms it reads the percent three times and updates the bar and
        // label. It stops once a read returns 100, and onDestroy removes it.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The poller stops at 100 without drawing it; the receiver sets the final 100%
                // when the download succeeds.
                if (getDownloadPercent(downloadManager, downloadId) == 100) {
                    return;
                }
                progress.setProgress(getDownloadPercent(downloadManager, downloadId));
                progressTv.setText(getDownloadPercent(downloadManager, downloadId) + "%");
                mHandler.postDelayed(this, 50);
            }
        });
        /** 注册下载完成广播 */
        IntentFilter intFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A completion broadcast arrives for every finished download, so only the one
                // whose id matches this request is handled.
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (downloadId == id) {
                    // Failed or unfinished downloads return here, leaving the download layout on
                    // screen and the ball hidden.
                    if (getDownloadStatus(downloadManager, id) != DownloadManager.STATUS_SUCCESSFUL) {
                        return;
                    }
                    progress.setProgress(100);
                    progressTv.setText("100%");
                    doUnZip();
                }
            }
        };

        //注册广播
        registerReceiver(receiver, intFilter);
    }

    /**
     * Builds an OSS client from endpoint and key values in SharedPreferences (with fallbacks) and
     * presigns objectKey in the bucket named by the "ckzip" preference.
     */
    private void getSignUrl(String objectKey) {
        String endPoint = SpUtils.getString(this, "end_point", "http://oss-cn-beijing.aliyuncs.com");
        String accessKeyId = SpUtils.getString(this, "YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_ID");
        String accessKeySecret = SpUtils.getString(this, "YOUR_ACCESS_KEY_SECRET", "YOUR_ACCESS_KEY_SECRET");
        OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(accessKeyId, accessKeySecret);
        ClientConfiguration conf = new ClientConfiguration();
        // 15-second connect and socket timeouts, at most 5 concurrent requests, and up to 2
        // retries after a failure.
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(15 * 1000); // socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        OSS oss = new OSSClient(mContext, endPoint, credentialProvider, conf);
        try {
            // 生成签名URL
            signedURLString = oss.presignConstrainedObjectURL(SpUtils.getString(this, "ckzip", "ckzip"), objectKey, 86000L);
        } catch (ClientException e) {
            // null tells doDownLoad to stop with a "file not exist" toast.
            signedURLString = null;
            e.printStackTrace();
        }
    }

    /**
     * Percent done = bytes so far * 100 / total, computed in long before the cast. For example,
     * 3,000,000 of 12,000,000 bytes gives 25. If no row is found it returns 0.
     */
    private int getDownloadPercent(DownloadManager manager, long downloadId) {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = null;
        try {
            cursor = manager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                long bytes_downloaded = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                long bytes_total = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                return (int) (bytes_downloaded * 100L / bytes_total);
            }
        } finally {
            // Closing in finally releases the cursor even when getColumnIndexOrThrow throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * Returns the download's status column, or STATUS_FAILED when there is no row, so the receiver
     * skips the unzip for an unknown id.
     */
    private int getDownloadStatus(DownloadManager manager, long downloadId) {
        Cursor cursor = null;
        try {
            cursor = manager.query(new DownloadManager.Query().setFilterById(downloadId));
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return DownloadManager.STATUS_FAILED;
    }

    private void doUnZip() {
        // Extracts off the main thread. The callback deletes the archive, then sends message 1 so
        // the views change on mHandler's thread.
        new Thread(() -> UnzipUtils.upZipFileDir(new File(zipFilePath + gameName + ".zip"), aimPath, () -> {
            File file = new File(zipFilePath + gameName + ".zip");
            file.delete();
            mHandler.sendEmptyMessage(1);
        })).start();
    }

    /**
     * Created in a field initializer, so it uses the looper of the thread that builds the
     * activity. It runs both the progress poller and the unzip-done message.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Swaps the download layout back for the WebView and ball once extraction
                // finishes.
                downloadLayout.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);
                mFloatballManager.show();
                // Only the first game needs initWeb. Later games already have a configured
                // WebView, because the first game went through initWeb either directly or through
                // this branch.
                if (index == 0) {
                    initWeb();
                } else {
                    mWebView.loadUrl("file:///mnt/sdcard/xiKai/.nomedia/Game/" + gameName + "/web/game.html");
                }
            }
        }
    };

    /**
     * Strips the directory and the last four characters (the extension). For example,
     * "a/b/game1.zip" gives "/game1" after the first substring, then "game1" after dropping the
     * slash.
     */
    private String returnStr(String str) {
        int n = str.lastIndexOf("/");
        String str2 = str.substring(n, str.length() - 4);
        return str2.substring(1, str2.length());
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key is consumed for every key event, so the activity can only be left through
        // the float menu or OnClick.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Replies to the progress and completion posts are not used.
     */
    @Override
    public void onSuccessful(String s, int i) {

    }

    /**
     * Failures of those posts are only shown to the user as a toast.
     */
    @Override
    public void onFailure(String message, int requestCode, int errorCode) {
        ToastUtil.showToast(mContext, message);
    }

    @Override
    public void onError(String message, int errorCode) {
        ToastUtil.showToast(mContext, message);
    }

    /**
     * Finishes without saveGame or setResult, unlike the return menu item.
     */
    public void OnClick(View view) {
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwards the activity's pause and resume to the WebView.
        mWebView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        //webview恢复
        mWebView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the poller and any pending unzip message so neither touches views after they are
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
        mWebView.removeAllViews();
        mWebView.destroy();
        try {
            // Only the most recently registered receiver is released here.
            unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // 接收器未注册时忽略
        }
    }
}
