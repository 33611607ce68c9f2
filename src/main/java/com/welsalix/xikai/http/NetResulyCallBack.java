/*
 * Turns each OkGo string response into one of three listener calls, each tagged with the caller's
 * request code. onSuccess parses the body into CommonModel and switches on its code string. "200"
 * passes the raw body to onSuccessful. "90100" blanks the stored student token and opens the
 * student login screen without calling the listener. Any other code goes to onFailure with the
 * message and the code parsed as an integer, and transport errors go to onError.
 */
package com.welsalix.xikai.http;

import android.content.Context;
import android.content.Intent;

import com.welsalix.xikai.model.CommonModel;
import com.welsalix.xikai.ui.activity.StudentLoginActivity;
import com.welsalix.xikai.util.GsonSingle;
import com.welsalix.xikai.util.SpUtils;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

/**
 * okgo的网络请求回调类，
 * 这是他的回调结果的最终展示，
 * 对对返回的解析，以及任务的执行都会执行到这里来，
 * 这里采用了接口回调
 */
public class NetResulyCallBack extends StringCallback {
    private Context context;

    /**
     * Request code chosen by the caller and echoed back in every listener call, so one listener
     * can tell its requests apart.
     */
    private int resultCode;

    private OnNetResultListener onNetResultListener;

    private void setOnNetResultListener(OnNetResultListener onNetResultListener) {
        this.onNetResultListener = onNetResultListener;
    }

    NetResulyCallBack(Context context,int resultCode,OnNetResultListener onNetResultListener) {
        this.context = context;
        setResultCode(resultCode);
        setOnNetResultListener(onNetResultListener);
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    @Override
    public void onStart(Request<String, ? extends Request> request) {
        super.onStart(request);
    }

    @Override
    public void onCacheSuccess(Response<String> response) {
        super.onCacheSuccess(response);
    }

    @Override
    public void onSuccess(Response<String> response) {
        String body = response.body();
        CommonModel model = GsonSingle.getGson().fromJson(body,CommonModel.class);
        String code = model.getCode();
        // A switch on a String compares with equals, so a code of "404" reaches default and is
        // reported as onFailure(msg, 404, resultCode).
        switch (code){
            case "200":
                onNetResultListener.onSuccessful(response.body(),resultCode);
                break;
            case "90100":
                // 清空token，重新登录
                SpUtils.putString(context, "student_token","");
                context.startActivity(new Intent(context, StudentLoginActivity.class));
                break;
            default:
                onNetResultListener.onFailure(model.getMsg(),Integer.valueOf(model.getCode()),resultCode);
                break;
        }
    }

    @Override
    public void onError(Response<String> response) {
        // The listener is told before the superclass handler runs.
        onNetResultListener.onError(response.message(),resultCode);
        super.onError(response);
    }

    @Override
    public String convertResponse(okhttp3.Response response) throws Throwable {
        return super.convertResponse(response);
    }

    @Override
    public void onFinish() {
        super.onFinish();
    }

    @Override
    public void uploadProgress(Progress progress) {
        super.uploadProgress(progress);
    }
}
