/*
 * Serves as the WeChat callback screen for both sharing and login. On start it hands its intent to
 * the WeChat API object. A "flag" extra can make it send a webpage share to chat or moments at
 * once, built from DataManager data. Login replies arrive through onResp, which starts a chain:
 * the code is exchanged for a token, user info is fetched, the backend logs in or registers, the
 * student profile is fetched, and the stored level picks the next screen. Backend replies return
 * through onSuccessful, keyed by code_login and code_get_info.
 */
package com.welsalix.xikai.wxapi;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.gson.Gson;
import com.welsalix.xikai.R;
import com.welsalix.xikai.base.BaseActivity;
import com.welsalix.xikai.http.OkGoUtil;
import com.welsalix.xikai.http.OnNetResultListener;
import com.welsalix.xikai.manager.DataManager;
import com.welsalix.xikai.model.GetInfoModel;
import com.welsalix.xikai.model.LoginModel;
import com.welsalix.xikai.model.WechatInfoModel;
import com.welsalix.xikai.model.WechatModel;
import com.welsalix.xikai.ui.activity.HomeActivity;
import com.welsalix.xikai.ui.activity.PersonalInfoActivity;
import com.welsalix.xikai.util.GsonSingle;
import com.welsalix.xikai.util.SpUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler, OnNetResultListener {
    private IWXAPI api;
    /**
     * Holds the launch extra: "1" shares to chat, "2" to moments, and anything else (null when the
     * extra is absent) sends nothing, so the screen only waits for a callback.
     */
    private String flag = "0";
    /**
     * Request code echoed back to onSuccessful so it can tell the login-or-register reply from the
     * profile reply.
     */
    public static final int code_login = 1002;
    /**
     * Set when the token reply arrives and read again in the user-info callback, whose backend
     * login sends this openid as acc_num.
     */
    private WechatModel wechatModel;
    public static final int code_get_info = 1003;

    private enum SHARE_TYPE {
        Type_WXSceneSession, Type_WXSceneTimeline
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // Passing the launching intent here lets a WeChat reply that started this activity reach
        // onResp.
        api.handleIntent(getIntent(), this);
        api.registerApp("YOUR_WX_APP_ID");
        flag = getIntent().getStringExtra("flag");
        // Comparing from the literal side keeps a missing extra (null flag) from throwing.
        if ("1".equals(flag)) {
            shareWXSceneSession();
        } else if ("2".equals(flag)) {
            shareWXSceneTimeline();
        }
    }

    @Override
    protected void initEvents() {
    }

    public void shareWXSceneSession() {
        share(SHARE_TYPE.Type_WXSceneSession);
    }

    public void shareWXSceneTimeline() {
        share(SHARE_TYPE.Type_WXSceneTimeline);
    }

    /**
     * Builds a webpage message with the share_icon thumbnail encoded as PNG bytes. The activity
     * finishes right after sendReq, so the share outcome is handled only when a reply intent
     * reaches onResp.
     */
    private void share(SHARE_TYPE type) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = DataManager.getInstance().getShareUrl();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = DataManager.getInstance().getShareTitle();
        msg.description = DataManager.getInstance().getShareContent();
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.share_icon);
        // Passing true frees the decoded bitmap once its bytes are taken, since nothing else holds
        // it.
        msg.thumbData = bmpToByteArray(thumb, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A non-null argument is returned unchanged, so every share uses the transaction
        // "webpage".
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        switch (type) {
            case Type_WXSceneSession:
                req.scene = SendMessageToWX.Req.WXSceneSession;
                break;
            case Type_WXSceneTimeline:
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                break;
            default:
                break;
        }
        api.sendReq(req);
        finish();
    }

    private String buildTransaction(final String type) {
        // Falls back to the current time in milliseconds only for a null type; for example,
        // "webpage" gives "webpage".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type;
    }

    /**
     * 把Bitmap转Byte
     */
    public static byte[] bmpToByteArray(final Bitmap bmp,
                                        final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Recycling comes after compress so the pixels are already written; the caller must not
        // use bmp after passing true.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        // toByteArray copies the buffer, so closing the stream afterwards does not affect the
        // result.
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see this reply rather than the
        // original launch.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {//onResp方法用于接收返回结果
        // Every error code closes the screen; ERR_OK keeps it open for a login reply, which closes
        // later in onSuccessful after the level lookup.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED://用户拒绝授权
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL://用户取消 拒绝授权
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK://用户同意

                if (baseResp.getType() == 1) {//登录回调
                    SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                    String code = resp.code;
                    // The one-time authorization code starts the token, user-info and backend
                    // login chain.
                    getAccessToken(code);
                } else if (baseResp.getType() == 2) {//分享回调
                    //分享成功
                    if (DataManager.getInstance().getShareType().equals("自主学习")) {
                        // After a successful share of the self-study kind, the backend is asked to
                        // unlock that item with unlock_type "3" and RESULT_OK (-1) goes back to
                        // the caller. The reply under 10086 matches no case in onSuccessful and is
                        // ignored.
                        Map<String, Object> params = new HashMap<>();
                        params.put("self_study_id", DataManager.getInstance().getSelfStudyId());
                        params.put("unlock_type", "3");
                        OkGoUtil.getInstance().post(this, "Student/setStudentSelfStudyUnlockState", 10086, params, this);
                        setResult(-1, new Intent());
                        finish();
                    } else {
                        finish();
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_SENT_FAILED://发送失败
                finish();
                break;
            default:
                finish();
                break;
        }
    }

    //获取access_token的URL（微信）
    private void getAccessToken(String authorizationCode) {
        // Exchanges the authorization code for access_token and openid at the WeChat OAuth
        // endpoint. Only onSuccess is overridden, so a failed request starts nothing further.
        OkGo.<String>get("https://api.weixin.qq.com/sns/oauth2/access_token")
                .tag(this)
                .params("appid", "YOUR_WX_APP_ID")
                .params("secret", "YOUR_WX_APP_SECRET")
                .params("code", authorizationCode)
                .params("grant_type", "authorization_code")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                        Gson gson = GsonSingle.getGson();
                        wechatModel = gson.fromJson(response.body(), WechatModel.class);

                        // The parsed reply is kept in wechatModel before moving on because
                        // getUserInfo's callback reads its openid.
                        getUserInfo(wechatModel.getAccess_token(), wechatModel.getOpenid());
                    }
                });
    }

    @Override
    public void onSuccessful(String result, int code) {
        Gson gson = GsonSingle.getGson();
        // Dispatches backend replies by request code; other codes, such as the unlock call, are
        // not acted on.
        switch (code) {
            case code_login:
                LoginModel loginModel = gson.fromJson(result, LoginModel.class);
                // The token is saved with TYPE 1 and then used at once for the profile request.
                SpUtils.putString(this, "student_token", loginModel.getData().getStudent_token());
                SpUtils.putInt(this, "TYPE", 1);
                getStudentInfo(loginModel.getData().getStudent_token());
                break;
            case code_get_info:
                GetInfoModel infoModel = gson.fromJson(result, GetInfoModel.class);
                SpUtils.putString(this, "level", infoModel.getData().getLevel());
                SpUtils.putString(this, "studentId", infoModel.getData().getId());
                // Level "1" opens PersonalInfoActivity and "2" or "3" opens HomeActivity. Any
                // other level opens nothing, but finish still runs.
                switch (infoModel.getData().getLevel()) {
                    case "1":
                        openAty(PersonalInfoActivity.class);
                        break;
                    case "2":
                        openAty(HomeActivity.class);
                        break;
                    case "3":
                        openAty(HomeActivity.class);
                        break;
                }
                finish();
                break;
        }
    }

    @Override
    public void onFailure(String result, int code, int error) {

    }

    @Override
    public void onError(String result, int code) {

    }

    public void getStudentInfo(String student_token) {
        // Second backend step; its reply arrives in onSuccessful under code_get_info.
        Map<String, Object> params = new HashMap<>();
        params.put("student_token", student_token);
        OkGoUtil.getInstance().post(this, "Student/getInfo", code_get_info, params, this);
    }

    //获取userinfo的URL（微信）
    public void getUserInfo(String access_token, String openid) {
        // Fetches the WeChat profile in zh_CN and keeps only the avatar URL as user_icon. It then
        // logs in with type "1" and the openid from the token reply, not from this response.
        OkGo.<String>get("https://api.weixin.qq.com/sns/userinfo?access_token")
                .tag(this)
                .params("access_token", access_token)
                .params("openid", openid)
                .params("lang", "zh_CN")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        WechatInfoModel wechatInfoModel = GsonSingle.getGson().fromJson(response.body(), WechatInfoModel.class);
                        SpUtils.putString(WXEntryActivity.this, "user_icon", wechatInfoModel.getHeadimgurl());
                        Map<String, Object> params = new HashMap<>();
                        params.put("acc_num", wechatModel.getOpenid());
                        params.put("type", "1");
                        OkGoUtil.getInstance().post(WXEntryActivity.this, "Student/loginOrRegister", code_login, params, WXEntryActivity.this);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }

    @Override
    public int setLayout() {
        // Supplies the layout that BaseActivity inflates for this screen.
        return R.layout.activity_wxentry;
    }
}
