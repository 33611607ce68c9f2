/*
 * Builds a test URL from the stored server prefix, the caller's exam_id and which extras and the
 * saved student token, then loads it into a full-screen WebView that keeps every link inside
 * itself. The page runs with JavaScript and DOM storage on and with no cache, so each visit
 * fetches the test again. The WebView is torn down in onDestroy.
 */
package com.welsalix.xikai.ui.activity;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welsalix.xikai.R;
import com.welsalix.xikai.base.BaseActivity;
import com.welsalix.xikai.util.SpUtils;

/**
 * 测试：shows the test of exam_id as a web page. "which" is "Test" (exam_id is a lesson's
 * cla_que_id) or "Mistake" (a retest; exam_id is the section_id). The close button returns
 * RESULT_OK with an Intent, as ProficiencyTestStartActivity does.
 */
public class TestActivity extends BaseActivity {
    private WebView mWebView;

    @Override
    public int setLayout() {
        // The flag is added while the layout id is being fetched, so the test covers the status
        // bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_test;
    }

    @Override
    protected void initView() {
        mWebView = findViewById(R.id.web_test);
    }

    @Override
    protected void initEvents() {
        findViewById(R.id.iv_pause).setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent());
            finish();
        });
    }

    @Override
    protected void initData() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // A wide viewport with overview mode fits the page to the screen width rather than a
        // desktop-width layout.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDefaultTextEncodingName("utf-8");
        // Media on the page can start without a tap first.
        mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        mWebView.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL in the same view and returning true keeps every link inside this
                // WebView instead of passing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
        // e.g. "...getTest?exam_id=9011&which=Test&token=<student token>"
        String webUrl = SpUtils.getString(this, "BASE_URL_HEAD", "https://edu-server.example/") +
                "index.php/index/getTest?exam_id=" + getIntent().getStringExtra("exam_id") + "&which="
                + getIntent().getStringExtra("which") + "&token=" + SpUtils.getString(this, "student_token");
        mWebView.loadUrl(webUrl);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Child views are removed before destroy so the WebView lets go of them when the activity
        // closes.
        mWebView.removeAllViews();
        mWebView.destroy();
    }
}
