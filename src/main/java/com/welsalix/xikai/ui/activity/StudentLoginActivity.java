/*
 * Shows one login button, and each tap sends a SendAuth authorisation request through the SDK
 * handle built in initData. The reply does not come back to this activity.
 */
package com.welsalix.xikai.ui.activity;

import android.widget.Button;

import com.welsalix.xikai.R;
import com.welsalix.xikai.base.BaseActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 登录界面：微信授权登录，结果由WXEntryActivity处理
 */
public class StudentLoginActivity extends BaseActivity {
    private Button wechatLoginBtn;
    private IWXAPI api;

    @Override
    public int setLayout() {
        return R.layout.activity_student_login;
    }

    @Override
    protected void initView() {
        wechatLoginBtn = findViewById(R.id.wechat_login_btn);
    }

    @Override
    protected void initData() {
        // The handle is created and registered with the same id. The click handler relies on api
        // already being set when it runs.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.registerApp("YOUR_WX_APP_ID");
    }

    @Override
    protected void initEvents() {
        wechatLoginBtn.setOnClickListener(v -> {
            SendAuth.Req req = new SendAuth.Req();
            // The scope asks for the user's profile and not just an identity. state is a fixed tag
            // that the reply carries back.
            req.scope = "snsapi_userinfo";
            req.state = "xikai_login";
            api.sendReq(req);
        });
    }
}
