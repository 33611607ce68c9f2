/*
 * Shows one help entry's body as HTML in a WebView. initData reads the "content" extra from the
 * launching Intent, runs it through getHtmlData and loads the result as utf-8 text/html with no
 * base URL. mWebView must already be bound by initView before initWeb runs.
 */
package com.welsalix.xikai.ui.activity.independentstudy.mine;

import android.view.View;
import android.webkit.WebView;

import com.welsalix.xikai.R;
import com.welsalix.xikai.base.BaseActivity;

/**
 * 问题详情
 */
public class HelpAndFeedbackDetailActivity extends BaseActivity {

    private WebView mWebView;

    private String content;


    @Override
    protected void initView() {
        mWebView = (WebView) findViewById(R.id.webView);
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initData() {
        // If the Intent has no "content" extra, content is null.
        content = getIntent().getStringExtra("content");

        initWeb();
    }

    @Override
    public int setLayout() {
        return R.layout.activity_helpfeedbackdetail;
    }

    public void doFinish(View view) {
        finish();
    }

    private void initWeb() {
        String webContent = getHtmlData(content);
        // The empty-string concatenation means a null webContent is loaded as the text "null"
        // rather than as a null argument.
        mWebView.loadDataWithBaseURL(null, "" + webContent, "text/html", "utf-8", null);
    }

}
