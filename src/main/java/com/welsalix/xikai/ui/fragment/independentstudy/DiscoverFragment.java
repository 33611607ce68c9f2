/*
 * Shows a web store page inside a full-screen WebView on the discover tab. initLayoutId changes
 * the host window flags, initView finds the WebView, and initData configures it with initWeb,
 * loads the page and wires the back key. The WebView stays invisible until loading passes 80
 * percent. Back presses go through a Handler that steps back in the WebView's history.
 * onHiddenChanged reloads the page the first time the tab is shown, guarded by hadLoad.
 */
package com.welsalix.xikai.ui.fragment.independentstudy;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.mennomorsink.webview.SecureWebViewClient;
import com.example.mennomorsink.webview.config.Config;
import com.welsalix.xikai.R;
import com.welsalix.xikai.base.BaseFragment;
import com.welsalix.xikai.util.KeyBoardListenerUtil;

import java.util.Objects;

/**
 * 发现
 */
public class DiscoverFragment extends BaseFragment {
    /**
     * Bound in initView; every later method assumes it is set, and it must not be used after
     * onDestroyView destroys it.
     */
    private WebView mWebView;
    /**
     * Starts false and is set once in onHiddenChanged; nothing resets it, so that reload runs at
     * most once per fragment instance.
     */
    private boolean hadLoad;
    /**
     * Assigned in initData before the first load; onHiddenChanged reuses it, so initData must run
     * first.
     */
    private String webUrl;

    /**
     * The window flags apply to the whole host activity, not just this fragment, and they stay
     * after the tab changes; requireNonNull throws if the fragment is not yet attached.
     */
    @Override
    protected int initLayoutId() {
        //将controlbar顶到屏幕顶端
        Objects.requireNonNull(getActivity()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //隐藏屏幕顶端的状态栏
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.fragment_discover;
    }

    @Override
    protected void initView() {
        mWebView = mRootView.findViewById(R.id.webView);
    }

    /**
     * Installs the keyboard listener, configures the WebView, then loads the page, so the settings
     * and clients are in place before the first request.
     */
    @Override
    protected void initData() {
        KeyBoardListenerUtil.getInstance(getActivity()).init();
        initWeb();
        webUrl = "https://www.kkenglish.com.tw/online-store";
        mWebView.loadUrl(webUrl);
        // Back is consumed only while the WebView has history; on the first page it returns false
        // so the activity handles back as usual.
        mWebView.setOnKeyListener((view, keyCode, keyEvent) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
                handler.sendEmptyMessage(1);
                return true;
            } else {
                return false;
            }
        });
    }

    /**
     * Wide viewport with overview mode scales a desktop-width page to fit the screen, and zoom is
     * enabled with pinch gestures but no on-screen buttons.
     */
    private void initWeb() {
        WebSettings settings = mWebView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        // LOAD_NO_CACHE makes every load fetch from the network; the handler sets it again before
        // going back.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");//设置编码
        settings.setAllowUniversalAccessFromFileURLs(true);
        // A desktop browser user agent is sent, so the server is asked for its desktop layout.
        mWebView.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:54.0) Gecko/20100101 Firefox/54.0");
        mWebView.setBackgroundColor(ContextCompat.getColor(mActivity, android.R.color.transparent));
        mWebView.setBackgroundResource(R.color.transparent);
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
                Log.i("webViewClient", "onPageFinished=>");
            }
        });
        // Progress runs from 0 to 100; at 75 the view stays hidden, at 85 it becomes visible and
        // the progress indicator is hidden, so half-drawn pages are not shown.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                Log.i("webViewClient", "newProgress=>" + newProgress);
                if (newProgress > 80) {
                    mWebView.setVisibility(View.VISIBLE);
                    hideProgress();
                }
            }
        });
        // The SecureWebViewClient is built with the OkHttp client from Config and is installed as
        // the WebView's client below; its listener only logs loaded URLs and the reasons loads
        // were prevented.
        SecureWebViewClient client = new SecureWebViewClient(Config.INSTANCE.createInsecureOkHttpClient());
        client.setOnLoaderListener(new SecureWebViewClient.OnResultListener() {
            @Override
            public void onLoaded(String url) {
                Log.i("webViewClient", "url=>" + url);
            }

            @Override
            public void onPreventedLoading(String message) {
                Log.i("webViewClient", "reason=>" + message);
            }
        });
        mWebView.setWebViewClient(client);
        // Starts hidden; the progress callback above makes it visible once loading passes 80.
        mWebView.setVisibility(View.INVISIBLE);
    }

    /**
     * removeAllViews runs before destroy so child views are detached first; after destroy the
     * WebView cannot be used again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mWebView.removeAllViews();
        mWebView.destroy();
    }

    /**
     * Created with no Looper, so it binds to the thread that builds the fragment; a message with
     * what equal to 1 means step back one page.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                mWebView.goBack();
            }
        }
    };

    /**
     * Only when the tab becomes visible (hidden is false) and no reload has happened yet: the page
     * is loaded again with a plain client that keeps links inside the WebView, and a blocking wait
     * dialog is shown.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && !hadLoad) {
            hadLoad = true;
            mWebView.loadUrl(webUrl);
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });
            mWebView.setVisibility(View.VISIBLE);
            showDialog(getString(R.string.please_wait), true);
        }
    }
}
