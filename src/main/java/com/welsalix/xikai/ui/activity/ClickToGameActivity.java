/*
 * Runs a sequence of HTML5 games in a full-screen WebView, downloading and unpacking each game's
 * zip when it is not already on external storage. readWhich parses structure.json into gameList,
 * and playOrDownload either loads the first game or gets a presigned OSS URL and hands it to the
 * system DownloadManager. A completion broadcast triggers doUnZip on a worker thread, and
 * mHandler's message 1 brings control back to the UI thread to hide the overlay and load the page.
 * The shared index field marks the current game; the float-ball menu advances it or leaves, and
 * saveGame reports progress before leaving.
 */
package com.welsalix.xikai.ui.activity;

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
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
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
import com.welsalix.xikai.model.DiscoveryLandModel;
import com.welsalix.xikai.model.FunBoxCommonModel;
import com.welsalix.xikai.model.FunBoxTemplateThreeModel;
import com.welsalix.xikai.model.FunBoxTemplateTwoModel;
import com.welsalix.xikai.model.LAModel;
import com.welsalix.xikai.model.M2M4CommonModel;
import com.welsalix.xikai.model.MMFestivalCommonModel;
import com.welsalix.xikai.model.MMLearnPartModel;
import com.welsalix.xikai.model.PhonicsCommonModel;
import com.welsalix.xikai.model.ReaderModel;
import com.welsalix.xikai.util.JudgeFileExitUtil;
import com.welsalix.xikai.util.SpUtils;
import com.welsalix.xikai.util.ToastUtil;
import com.welsalix.xikai.util.UnzipUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

//WebView加载游戏
public class ClickToGameActivity extends BaseActivity implements OnNetResultListener {

    private WebView mWebView;
    /**
     * Position in gameList of the game now shown; it starts at 0 and only the next-game menu item
     * raises it, and mHandler checks it to choose between configuring the WebView and just loading
     * a URL.
     */
    private int index = 0;
    private RelativeLayout downloadLayout;
    private TextView downloadTv;
    private CustomDownloadProgress progress;
    private BroadcastReceiver receiver;
    private ImageView closeBtn;
    /**
     * Bare game name taken from the current gameList entry by returnStr; it names both the
     * downloaded zip and the extracted folder, so it must be updated before any download or load.
     */
    private String str;
    private String path;
    private ArrayList<String> gameList = new ArrayList<>();

    private FloatBallManager mFloatballManager;

    /**
     * The zip is saved and extracted in the same Game folder, so the archive and its unpacked
     * directory share a parent until doUnZip deletes the archive.
     */
    private String zipFilePath = AppConst.GAME_DOWNLOAD_PATH + "Game/";
    private String aimPath = AppConst.GAME_DOWNLOAD_PATH + "Game/";

    /**
     * Created on the main thread, so messages sent from the unzip worker are handled on the UI
     * thread. At index 0 the WebView has not been configured yet, so initWeb sets it up; later
     * games reuse the configured WebView and only load a new page.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                downloadLayout.setVisibility(View.GONE);
                closeBtn.setVisibility(View.GONE);
                if (index == 0) {
                    initWeb();
                } else {
                    mWebView.loadUrl("file:///mnt/sdcard/xiKai/.nomedia/Game/" + str + "/web/game.html");
                }
            }
        }
    };

    @Override
    public int setLayout() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_startgame;
    }

    @Override
    protected void initView() {

        downloadLayout = (RelativeLayout) findViewById(R.id.download_layout);
        mWebView = (WebView) findViewById(R.id.webView);
        downloadTv = (TextView) findViewById(R.id.download_tv);
        progress = (CustomDownloadProgress) findViewById(R.id.download_progress);
        closeBtn = (ImageView) findViewById(R.id.close_btn);

        // The close button is shown only while a download runs; finishing leads to onDestroy,
        // which stops polling and unregisters the receiver.
        closeBtn.setOnClickListener(v -> finish());

    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initData() {
        // The float ball is built before any game loads, because onAttachedToWindow calls show()
        // on mFloatballManager and needs it to exist.
        initSinglePageFloatball();

        path = getIntent().getStringExtra("path");
        // readWhich must fill gameList before playOrDownload reads it; if parsing fails, the list
        // stays empty and playOrDownload shows the no-game toast and finishes.
        readWhich();
        playOrDownload();
    }

    /**
     * Picks the Gson model class from substrings of the current book and course; the order of
     * checks matters. For FunBox, Discovery and Reader are tested before the -1/-2/-3 templates,
     * so a course such as "lesson-12" falls into template one because it contains "-1". For M&M,
     * Book2 and Book4 differ only by the lesson8-1/lesson10-1 case. A book matching no branch
     * leaves gameList empty.
     */
    private void readWhich() {
        Gson gson = new Gson();
        String course = DataManager.getInstance().getCourse();
        String whichBook = DataManager.getInstance().getWhichBook();
        Reader reader = null;
        try {
            // structure.json sits directly under the folder passed in the "path" extra; a missing
            // file is reported with a toast and nothing is added.
            reader = new FileReader(path+"/structure.json");
            if (whichBook.contains("FunBox")) {
                if (course.contains("Discovery") || course.contains("discovery")) {
                    DiscoveryLandModel discoveryLandModel = gson.fromJson(reader, DiscoveryLandModel.class);
                    gameList.addAll(discoveryLandModel.getPlay());
                } else if (course.contains("reader") || course.contains("Reader")) {
                    ReaderModel readerModel = gson.fromJson(reader, ReaderModel.class);
                    gameList.addAll(readerModel.getPlay());
                } else {
                    if (course.contains("-1")) {
                        FunBoxCommonModel funBoxCommonModel = gson.fromJson(reader, FunBoxCommonModel.class);
                        gameList.addAll(funBoxCommonModel.getPlay());
                    } else if (course.contains("-2")) {
                        FunBoxTemplateTwoModel funBoxTemplateTwoModel = gson.fromJson(reader, FunBoxTemplateTwoModel.class);
                        gameList.addAll(funBoxTemplateTwoModel.getPlay());
                    } else if (course.contains("-3")) {
                        FunBoxTemplateThreeModel funBoxTemplateThreeModel = gson.fromJson(reader, FunBoxTemplateThreeModel.class);
                        gameList.addAll(funBoxTemplateThreeModel.getPlay());
                    }
                }

            } else if (whichBook.contains("M&M")) {
                if (whichBook.contains("Book2") || whichBook.contains("Book4")) {
                    if (course.contains("lesson8-1") || course.contains("lesson10-1")) {
                        M2M4CommonModel m2M4CommonModel = gson.fromJson(reader, M2M4CommonModel.class);
                        gameList.addAll(m2M4CommonModel.getPlay());
                    } else if (course.contains("Phonics")) {
                        PhonicsCommonModel phonicsCommonModel = gson.fromJson(reader, PhonicsCommonModel.class);
                        gameList.addAll(phonicsCommonModel.getPlay());
                    } else if (course.contains("Festival")) {
                        MMFestivalCommonModel mmFestivalCommonModel = gson.fromJson(reader, MMFestivalCommonModel.class);
                        gameList.addAll(mmFestivalCommonModel.getPlay());
                    } else {
                        MMLearnPartModel mmLearnPartModel = gson.fromJson(reader, MMLearnPartModel.class);
                        gameList.addAll(mmLearnPartModel.getPlay());
                    }
                } else {
                    if (course.contains("Phonics")) {
                        PhonicsCommonModel phonicsCommonModel = gson.fromJson(reader, PhonicsCommonModel.class);
                        gameList.addAll(phonicsCommonModel.getPlay());
                    } else if (course.contains("Festival")) {
                        MMFestivalCommonModel mmFestivalCommonModel = gson.fromJson(reader, MMFestivalCommonModel.class);
                        gameList.addAll(mmFestivalCommonModel.getPlay());
                    } else {
                        MMLearnPartModel mmLearnPartModel = gson.fromJson(reader, MMLearnPartModel.class);
                        gameList.addAll(mmLearnPartModel.getPlay());
                    }
                }
            } else if (whichBook.contains("LA") || whichBook.contains("I CAN") || whichBook.contains("PKUCE")) {
                LAModel laModel = gson.fromJson(reader, LAModel.class);
                // A structure of this kind may carry no play list, in which case gameList stays
                // empty and the activity closes with the no-game toast.
                if (laModel.getPlay() != null) {
                    gameList.addAll(laModel.getPlay());
                }
            }
            reader.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ToastUtil.showToast(mContext,getString(R.string.file_not_exist));
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private void initSinglePageFloatball() {

        // The ball is 60dp at the left-bottom edge; the menu is 250 by 60 dp and holds the
        // next-game and return items added below.
        int size = DensityUtil.dip2px(this, 60);
        Drawable logo = BackGroudSeletor.getdrawble("move_point", this);
        FloatBallCfg ballCfg = new FloatBallCfg(size, logo, FloatBallCfg.Gravity.LEFT_BOTTOM, -50);
        ballCfg.setHideHalfLater(false);
        int menuwidth = DensityUtil.dip2px(this, 250);
        int menuHeight = DensityUtil.dip2px(this, 60);
        FloatMenuCfg menuCfg = new FloatMenuCfg(menuwidth, menuHeight);
        mFloatballManager = new FloatBallManager(this, ballCfg, menuCfg);
        addFloatMenuItem();

    }

    private void addFloatMenuItem() {
        Drawable nextGameDrawable = BackGroudSeletor.getdrawble("next_game", this);
        Drawable returnDrawable = BackGroudSeletor.getdrawble("return_bg", this);
        // Next-game item: on the last entry it saves progress, opens TestActivity with which=Test
        // and the stored exam id, and finishes. For example, with three games and index 2, the
        // test opens; with index 1, index becomes 2 and that game loads or downloads.
        MenuItem ball1 = new MenuItem(nextGameDrawable) {
            @Override
            public void action() {
                if (index == gameList.size() - 1) {
                    saveGame();
                    Intent intent = new Intent(mContext, TestActivity.class);
                    intent.putExtra("which", "Test")
                            .putExtra("exam_id",SpUtils.getString(mContext,"examId"));
                    startActivity(intent);
                    finish();
                } else {
                    index++;
                    str = returnStr(gameList.get(index));
                    if (JudgeFileExitUtil.gameIsExists("Game/" + str + "/web/game.html")) {
                        mWebView.loadUrl("file:///mnt/sdcard/xiKai/.nomedia/Game/" + str + "/web/game.html");
                    } else {
                        // Blanks the page so the previous game stops while the next one downloads
                        // behind the overlay.
                        mWebView.loadUrl("about:blank");
                        // getSignUrl sets signedURLString synchronously, so it must run right
                        // before doDownLoad, which reads that field.
                        getSignUrl(gameList.get(index));
                        doDownLoad(signedURLString);
                    }
                }
            }
        };
        // Return item: saves progress and finishes with RESULT_OK and an empty intent, whichever
        // game is showing.
        MenuItem ball2 = new MenuItem(returnDrawable) {
            @Override
            public void action() {
                saveGame();
                Intent intent = new Intent();
                setResult(RESULT_OK,intent);
                finish();
            }
        };
        mFloatballManager.addMenuItem(ball1)
                .addMenuItem(ball2)
                .buildMenu();
    }

    @Override
    public void onAttachedToWindow() {
        // The ball is added when the activity window attaches and removed when it detaches, so it
        // never outlives the window.
        super.onAttachedToWindow();
        //将小球添加到window中
        mFloatballManager.show();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        //将小球移除window中
        mFloatballManager.hide();
    }

    //获取签名后的地址开始下载
    private void playOrDownload() {

        // An empty list or a blank first entry means there is nothing to play; the return is
        // needed because finish() does not stop this method.
        if (gameList.size() == 0 || TextUtils.isEmpty(gameList.get(0))) {
            ToastUtil.showToast(mContext,getString(R.string.No_game_yet));
            finish();
            return;
        }
        // index is still 0 here, so this resolves the first game's name.
        str = returnStr(gameList.get(index));
        boolean isGameExists = JudgeFileExitUtil.gameIsExists("Game/" + str + "/web/game.html");
        if (isGameExists) {
            initWeb();
        } else {
            getSignUrl(gameList.get(index));
            doDownLoad(signedURLString);
        }
    }

    /**
     * Configures the WebView once and loads the current game. File access and DOM storage are on,
     * caching is off, and media may autoplay without a user gesture.
     */
    private void initWeb() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAllowFileAccess(true);//设置运行android可以访问文件
        settings.setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口
        settings.setLoadsImagesAutomatically(true);//自动加载图片
        settings.setDefaultTextEncodingName("utf-8");//默认编码
        // A game reads its own files only, as in MagicCardToGameActivity, which runs the same
        // games.
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowFileAccessFromFileURLs(true);
        mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        mWebView.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));
        mWebView.setBackgroundResource(R.color.transparent);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Every navigation is loaded in this same WebView and true is returned, so links
                // inside a game never open an outside browser.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }
        });
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The page path is built from str and matches the Game/str/web/game.html layout that
        // gameIsExists checks and that unzipping produces.
        mWebView.loadUrl("file:///mnt/sdcard/xiKai/.nomedia/Game/" + str + "/web/game.html");
    }

    //开始下载
    private void doDownLoad(String downloadUrl) {
        // signedURLString is null when signing failed; then only a toast is shown, with no overlay
        // and no download.
        if (TextUtils.isEmpty(downloadUrl)) {
            ToastUtil.showToast(mContext, getString(R.string.file_not_exist));
            return;
        }

        downloadTv.setVisibility(View.GONE);
        downloadLayout.setVisibility(View.VISIBLE);
        closeBtn.setVisibility(View.VISIBLE);
        Context context = mContext;
        final DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(downloadUrl);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // Wi-Fi or mobile data is allowed, but not roaming; the MIME type comes from the URL's
        // file extension, and no system notification is shown.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);//仅允许wifi和数据网络下载
        request.setAllowedOverRoaming(false);
        MimeTypeMap myMime = MimeTypeMap.getSingleton();
        String mimeString = myMime.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(downloadUrl));
        request.setMimeType(mimeString);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);// 不显示通知
        request.setVisibleInDownloadsUi(true);
        // The archive lands as str + ".zip" under xiKai/.nomedia/Game/ in external storage, where
        // doUnZip reads it back from zipFilePath.
        request.setDestinationInExternalPublicDir("xiKai/.nomedia/Game/", str + ".zip");
        final long id = downloadManager.enqueue(request);

        // Polls progress every 50 ms on the main thread and stops once the status is failed or the
        // percent reaches 100. getDownloadStatus reports failed when the row is gone, so a removed
        // download also ends polling.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getDownloadStatus(downloadManager, id) == DownloadManager.STATUS_FAILED
                        || getDownloadPercent(downloadManager, id) == 100) {
                    return;
                }
                progress.setProgress(getDownloadPercent(downloadManager, id));
                mHandler.postDelayed(this, 50);
            }
        });

        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // 注册广播监听系统的下载完成事件。
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context mContext, Intent intent) {
                long extraDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (id == extraDownloadId) {
                    if (getDownloadStatus(downloadManager, id) != DownloadManager.STATUS_SUCCESSFUL) {
                        return;
                    }
                    // Forces the bar to 100 because polling may have stopped before the last
                    // update.
                    progress.setProgress(100);
                    doUnZip();
                }

            }
        };
        registerReceiver(receiver, filter);
    }

    /**
     * Fills whichBook from preferences when empty before the Magic-Card check reads it. It posts
     * game completion with num = index + 1 (index 2 sends 3) under request code 100, and one-star
     * lesson progress under 101. Magic-Card books also post a four-star update under 102. Replies
     * arrive in onSuccessful, onFailure or onError.
     */
    private void saveGame() {
        if (TextUtils.isEmpty(DataManager.getInstance().getWhichBook())){
            DataManager.getInstance().setWhichBook(SpUtils.getString(mContext,"whichBook"));
        }
        Map<String, Object> stringObjectMap = new HashMap<>();
        stringObjectMap.put("section_id", SpUtils.getString(mContext,"lessonId"));
        stringObjectMap.put("num", index + 1);
        OkGoUtil.getInstance().post(this, "Student/saveGameCompletion", 100, stringObjectMap, this);

        Map<String, Object> params = new HashMap<>();
        params.put("lesson_id", SpUtils.getString(mContext,"lessonId"));
        params.put("stars", "1");
        params.put("score", "0");
        params.put("pronunciation", "0");
        params.put("fluency", "0");
        params.put("rhythm", "0");
        params.put("integrity", "0");
        OkGoUtil.getInstance().post(this, "Student/updateLessonProgress", 101, params, this);

        if (DataManager.getInstance().getWhichBook().contains("Magic-Card")){
            Map<String, Object> map = new HashMap<>();
            map.put("lesson_id", SpUtils.getString(mContext,"lessonId"));
            map.put("stars", "4");
            map.put("score", "0");
            map.put("pronunciation", "0");
            map.put("fluency", "0");
            map.put("rhythm", "0");
            map.put("integrity", "0");
            OkGoUtil.getInstance().post(this, "Student/updateLessonProgress", 102, map, this);
        }

    }

    /**
     * Result of the last getSignUrl call, read by doDownLoad; it stays null when signing throws.
     */
    private String signedURLString;

    /**
     * Builds an OSS client from the endpoint, key pair and bucket stored in preferences, falling
     * back to defaults. It uses 15-second connect and socket timeouts, five concurrent requests
     * and two retries, then presigns the gameList entry, used as the object key, for 86000
     * seconds.
     */
    private void getSignUrl(String s) {
        //生成OSS签名下载地址

        String end_point = SpUtils.getString(this, "end_point", "http://oss-cn-beijing.aliyuncs.com");
        String acckeyId = SpUtils.getString(this, "YOUR_OSS_ACCESS_KEY_ID", "YOUR_OSS_ACCESS_KEY_ID");
        String strkey = SpUtils.getString(this, "YOUR_OSS_ACCESS_KEY_SECRET", "YOUR_OSS_ACCESS_KEY_SECRET");

        OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(acckeyId, strkey);
        ClientConfiguration conf = new ClientConfiguration();
// 连接超时15秒。
        conf.setConnectionTimeout(15 * 1000);
// socket超时15秒。
        conf.setSocketTimeout(15 * 1000);
// 最大并发请求数
        conf.setMaxConcurrentRequest(5);
// 失败重试次数
        conf.setMaxErrorRetry(2);

        OSS ossClient = new OSSClient(mContext, end_point, credentialProvider, conf);
        // Reset first so a signing failure leaves null rather than the previous game's URL.
        signedURLString = null;
        try {
            String bucketName = SpUtils.getString(this, "ckzip", "ckzip");
            String objectName = s;
            signedURLString = ossClient.presignConstrainedObjectURL(bucketName, objectName, 86000);
        } catch (ClientException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the status column of this download's row, closing the cursor in finally; with no row
     * it returns STATUS_FAILED, which ends polling.
     */
    private int getDownloadStatus(DownloadManager downloadManager, long downloadId) {
        Cursor c = null;
        try {
            c = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
            if (c != null && c.moveToFirst()) {
                return c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
            }
        } finally {
            if (c != null) c.close();
        }
        return DownloadManager.STATUS_FAILED;
    }

    /**
     * 下载进度百分比
     */
    private int getDownloadPercent(DownloadManager downloadManager, long downloadId) {
        DownloadManager.Query Query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor c = null;
        try {
            c = downloadManager.query(Query);
            if (c != null && c.moveToFirst()) {
                int byteSoFarIdx = c.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                long byteSoFar = c.getLong(byteSoFarIdx);
                int byteTotalIdx = c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                long byteTotal = c.getLong(byteTotalIdx);
                // Multiplying before dividing keeps precision in long arithmetic; dividing first
                // would truncate to 0 until the download is complete.
                long percent = (byteSoFar * 100) / byteTotal;
                return (int) percent;
            }
        } finally {
            if (c != null) c.close();
        }
        return 0;
    }

    private void doUnZip() {
        // Extraction runs off the UI thread. Its callback deletes the zip and sends message 1, so
        // mHandler does the view work on the main thread.
        new Thread(() -> {
            File file = new File(zipFilePath + str + ".zip");
            UnzipUtils.upZipFileDir(file, aimPath, () -> {
                new File(zipFilePath + str + ".zip").delete();
                mHandler.sendEmptyMessage(1);
            });
        }).start();

    }

    /**
     * Returns the text between the last '/' and the final four characters; for example,
     * "games/abc/Fruit.zip" gives "/Fruit" and then "Fruit". An entry without '/' makes
     * lastIndexOf return -1, and substring then throws.
     */
    private String returnStr(String path) {
        String s1 = path.substring(path.lastIndexOf("/"), path.length() - 4);
        return s1.substring(1, s1.length());
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // The back key is consumed on both down and up, so the game is left only through the float
        // menu or the close button.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        return super.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending polling runnable and any message 1, so neither touches views after
        // destruction.
        mHandler.removeCallbacksAndMessages(null);
        mWebView.removeAllViews();
        // The WebView is torn down after its child views are removed, which stops any running
        // game.
        mWebView.destroy();
        try {
            // The receiver exists only if a download started; unregisterReceiver throws
            // IllegalArgumentException for a receiver not registered, and that case is swallowed.
            unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {

        }

    }


    @Override
    public void onSuccessful(String data, int requestCode) {
    }

    @Override
    public void onFailure(String msg, int requestCode, int failureCode) {
        // Failures from any of the three progress requests surface as a toast with the server
        // message.
        ToastUtil.showToast(mContext, msg);
    }

    @Override
    public void onError(String errorMessage, int requestCode) {
        // Network errors are shown the same way, whatever the request code.
        ToastUtil.showToast(mContext, errorMessage);
    }
}
