/*
 * Loads one parent-academy article and renders its content in a WebView. initData reads the id
 * passed under "id", then posts it as "pid" to "Student/getParentcollegeContent" with request
 * number 100. onSuccessful stores the reply's content field and calls initWeb, which wraps the
 * content with getHtmlData and loads it as HTML. The id must be read before doReq runs, because
 * the request map is built from the pid field.
 */
package com.welsalix.xikai.ui.activity.independentstudy.parentacademy;

import android.view.View;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.welsalix.xikai.R;
import com.welsalix.xikai.base.BaseActivity;
import com.welsalix.xikai.http.OkGoUtil;
import com.welsalix.xikai.http.OnNetResultListener;
import com.welsalix.xikai.model.ParentAcademyDetailModel;
import com.welsalix.xikai.util.GsonSingle;
import com.welsalix.xikai.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 家长学园的具体条目
 *
 */

public class ParentAcademyDetailActivity extends BaseActivity implements OnNetResultListener {

    private WebView mWebView;
    private String pid,content;
    private ParentAcademyDetailModel bean;

    @Override
    protected void initView() {
        mWebView = (WebView) findViewById(R.id.webView);
    }

    @Override
    protected void initData() {
        pid = getIntent().getStringExtra("id");
        doReq();
    }

    @Override
    protected void initEvents() {

    }

    @Override
    public int setLayout() {
        return R.layout.activity_helpfeedbackdetail;
    }

    private void doReq() {
        Map<String,Object> map = new HashMap<>();
        map.put("pid",pid);
        OkGoUtil.getInstance().post(mContext, "Student/getParentcollegeContent", 100,map, this);
    }

    public void doFinish(View view){
        finish();
    }

    private void initWeb(){
        String data = getHtmlData(content);
        // A null base URL with utf-8 loads the string directly as HTML. Concatenating with an
        // empty string turns a null result into the text "null" rather than passing null.
        mWebView.loadDataWithBaseURL(null,""+data,"text/html","utf-8",null);
    }
    @Override
    public void onSuccessful(String result, int requestNum) {
        Gson gson = GsonSingle.getGson();
        switch (requestNum){
            case 100:
                bean = gson.fromJson(result, ParentAcademyDetailModel.class);
                // The constant comes first, so a null code fails the check instead of throwing;
                // any other code leaves the page blank.
                if (bean != null && "200".equals(bean.getCode())){
                    content = bean.getData().getContent();
                    initWeb();
                }
                break;
        }
    }

    @Override
    public void onFailure(String resultStr, int requestNum, int errorNum) {
        ToastUtil.showToast(mContext, resultStr);
    }

    @Override
    public void onError(String strMsg, int requestNum) {
        ToastUtil.showToast(mContext, strMsg);
    }
}
