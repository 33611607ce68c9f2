/*
 * Runs the level test as a web page inside a transparent, full-screen WebView. initData reads the
 * age group id and target level from the intent and configures the WebView through initWeb. It
 * then builds the test URL from the stored base URL, the id, the level and the stored student
 * token, and loads it. Link navigation stays inside the same WebView. The pause button returns
 * result -1 and finishes, and finish tears the WebView down.
 */
package com.welsalix.xikai.ui.activity.independentstudy.test;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welsalix.xikai.R;
import com.welsalix.xikai.base.BaseActivity;
import com.welsalix.xikai.util.KeyBoardListenerUtil;
import com.welsalix.xikai.util.SpUtils;

public class ProficiencyTestStartActivity extends BaseActivity {
    private WebView mWebView;
    private String webUrl = null;
    private String level;
    private String id;


    @Override
    public int setLayout() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_test;
    }

    @Override
    protected void initView() {
        KeyBoardListenerUtil.getInstance(this).init();
        mWebView = findViewById(R.id.web_test);
        findViewById(R.id.iv_pause).setOnClickListener(v -> {
            // -1 is the value of Activity.RESULT_OK, so the caller sees an OK result when the
            // student leaves through this button.
            setResult(-1, new Intent());
            finish();
        });
    }

    @Override
    protected void initEvents() {
    }

    @Override
    protected void initData() {
        level = getIntent().getStringExtra("level");
        id = getIntent().getStringExtra("id");

        mWebView.setBackgroundColor(0); // 设置背景色
        mWebView.getBackground().setAlpha(0);
        // 设置WebView属性，能够执行Javascript脚本
        initWeb();
        // With id "5" and level "2" the query reads age_group_id=5&type=2&token= followed by the
        // stored token. The base falls back to the default when no BASE_URL_HEAD is stored.
        webUrl = SpUtils.getString(this, "BASE_URL_HEAD", "https://edu-server.example/") +
                "index.php/index/getLevelTest?age_group_id=" + id + "&type="
                + level + "&token=" + SpUtils.getString(this, "student_token");
        // 加载需要显示的网页
        mWebView.loadUrl(webUrl);
    }

    private void initWeb() {
        WebSettings webSettings = mWebView.getSettings();

        // setMixedContentMode exists only from API 21, so older devices keep their default
        // mixed-content handling.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setDomStorageEnabled(true);//DOM Storage
        webSettings.setUseWideViewPort(true);// 设置此属性，可任意比例缩放
        webSettings.setLoadWithOverviewMode(true);// 设置此属性，可任意比例缩放
        webSettings.setSupportZoom(true);//设置支持缩放
        webSettings.setBuiltInZoomControls(true);//使用内置缩放
        webSettings.setDisplayZoomControls(false);//隐藏原生的缩放控件
        // Turns off caching, so every load fetches the test from the network instead of showing a
        // stored copy.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");//设置编码格式
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false); //不允许file URL跨域访问
        // Lets the test page start audio or video without the student tapping first.
        mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);

        mWebView.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));
        mWebView.setBackgroundResource(R.color.transparent);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);


        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView, and returning true stops the system
                // from handing the URL to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });


        // 设置Web视图
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {

            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Cleanup runs in finish rather than onDestroy, so the WebView is destroyed as soon as any
        // route that calls finish, such as the pause button, closes the activity.
        mWebView.removeAllViews();
        mWebView.destroy();
    }
}
