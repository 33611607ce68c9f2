/*
 * Singleton front over OkGo that builds GET, JSON POST and form upload requests and routes their
 * results through NetResulyCallBack or UploadCallBack. The POST and upload paths append three
 * query values to each URL: a timestamp, a ten-character random nonce, and an MD5 sign over a
 * fixed prefix plus those two values. They also add the stored student token to the parameters
 * when one exists. Every request is tagged with the passed Context, and callOffNet cancels all
 * pending OkGo requests.
 */
package com.welsalix.xikai.http;

import android.content.Context;
import android.text.TextUtils;

import com.welsalix.xikai.base.XiKaiApplication;
import com.welsalix.xikai.util.CommonUtil;
import com.welsalix.xikai.util.MD5;
import com.welsalix.xikai.util.SpUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OkGoUtil {
    public static String TAG = "OkGoUtil";
    private static OkGoUtil mInstance;

    private OkGoUtil() {

    }

    /**
     * Lazily creates the single instance, checking again under the class lock so two threads do
     * not both build one.
     */
    public static OkGoUtil getInstance() {
        if (mInstance == null) {
            synchronized (OkGoUtil.class) {
                if (mInstance == null) {
                    mInstance = new OkGoUtil();
                }
            }
        }
        return mInstance;
    }

    /**
     * 带参数的单个 get 请求
     *
     * @param url      接口地址
     * @param workCode 返回码
     */
    public void get(String url, int workCode,HttpParams httpParams, Context context, OnNetResultListener onNetResultListener) {
        // The GET path adds no signature or token; the url and httpParams are handed to OkGo as
        // given.
        NetResulyCallBack resulyCallBack = new NetResulyCallBack(context, workCode, onNetResultListener);
        GetRequest request = OkGo.get(url).params(httpParams).tag(context);
        request.execute(resulyCallBack);
    }

    /**
     * 默认带token信息的空参post请求
     *
     * @param context             上下文
     * @param url                 子路由
     * @param workCode            返回码
     * @param onNetResultListener 接口回调
     */
    public void post(Context context, String url, int workCode,
                     OnNetResultListener onNetResultListener) {
        // Delegates with a fresh empty map, so the JSON body then carries only the token, or is
        // empty when none is stored.
        post(context, url, workCode, new HashMap<String, Object>(), onNetResultListener);
    }

    /**
     * 默认带token信息的带参post请求
     *
     * @param context             上下文
     * @param url                 子路由
     * @param workCode            返回码
     * @param onNetResultListener 接口回调
     */
    public void post(Context context, String url, int workCode, Map<String, Object> params, OnNetResultListener onNetResultListener) {
        try {
            String timestamp = CommonUtil.getTime();
            String nonce = CommonUtil.getRandomString(10);
            String Sign = MD5.Md5("xikai" + timestamp + nonce);
            String token = SpUtils.getString(context, "student_token", null);
            // The token is written into the caller's own map, so that map is changed by this call
            // and must be mutable.
            if (!TextUtils.isEmpty(token)) params.put("student_token", token);
            NetResulyCallBack resulyCallBack = new NetResulyCallBack(context, workCode, onNetResultListener);

            // The base address is read from the stored preference under KEY_URL_AREA through the
            // application context, with a fixed default when empty; url is appended to it as a
            // sub-route.
            String area = SpUtils.getString(XiKaiApplication.getmContext(),"KEY_URL_AREA");
            if (TextUtils.isEmpty(area))area = "https://api.example/api.php/";
            PostRequest request = OkGo.post( area+ url + "?timestamp=" + timestamp
                    + "&nonce=" + nonce + "&sign=" + Sign)
                    .tag(context)
                    .upJson(new JSONObject(params));
            request.execute(resulyCallBack);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void _callOffNet(){
        OkGo.getInstance().cancelAll();
    }

    public void callOffNet(){
        _callOffNet();
    }

    /**
     * 上传文件
     *
     * @param url                路由
     * @param workCode           请求码
     * @param httpParams         参数
     * @param onUploadListener   监听
     */
    public void upload(Context context, String url, int workCode, HttpParams httpParams, OnUploadListener onUploadListener) {
        try {
            String timestamp = CommonUtil.getTime();
            String nonce = CommonUtil.getRandomString(10);
            String Sign = MD5.Md5("xikai" + timestamp + nonce);
            String token = SpUtils.getString(context, "student_token", null);
            if (!TextUtils.isEmpty(token))
                httpParams.put("student_token",token );
            UploadCallBack callBack = new UploadCallBack(context,workCode,onUploadListener);
            // Unlike post, the upload always uses the fixed default base address and sends
            // httpParams as form parameters rather than a JSON body.
            PostRequest request = OkGo.post( "https://api.example/api.php/" + url + "?timestamp=" + timestamp
                    + "&nonce=" + nonce + "&sign=" + Sign)
                    .tag(context).
                            params(httpParams);
            request.execute(callBack);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
