/*
 * Sends signed JSON POST requests through its own OkHttpClient and reports the outcome to an
 * Android Handler as messages. The static post builds the full URL from a fixed base address. It
 * puts sign, timestamp and nonce into the caller's map, serializes the map with Gson and enqueues
 * the call. A failure sends an empty message with what 0, and any response, whatever its HTTP
 * status, sends what 1 with the body string in obj.
 */
package com.welsalix.xikai.http;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.welsalix.xikai.util.CommonUtil;
import com.welsalix.xikai.util.MD5;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 使用post请求发送json数据
 */
public class OkHttpUtils {
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static MediaType MULTI = MediaType.parse("application/octet-stream");

    private static final String TAG = "OkHttpUtils";
    private static OkHttpUtils mInstance;
    private OkHttpClient mOkHttpClient;
    private Gson mGson;

    private OkHttpUtils() {
        if (mOkHttpClient == null) {
            // Only the connect timeout is raised to 300 seconds; read and write timeouts keep the
            // OkHttp defaults.
            mOkHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(300, TimeUnit.SECONDS) //设置接入超时为 300秒
                    .build();
        }
        if (mGson == null) mGson = new Gson();
    }

    /**
     * Private, so the instance is reached only through the static post.
     */
    private static OkHttpUtils getInstance() {
        if (mInstance == null) {
            synchronized (OkHttpUtils.class) {
                if (mInstance == null) {
                    mInstance = new OkHttpUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * @param url     子类api
     * @param params  json数据
     * @param handler 网络回调
     */
    public static void post(String url, Map params, final Handler handler) {
        getInstance()._post(url, params, handler);
    }

    private void _post(String url, Map params, final Handler handler) {
        Request request = buildPostRequest("https://api.example/api.php/" + url, params);
        deliveryResult(request, handler);
    }

    /**
     * @param url    完整请求地址
     * @param params json参数
     */
    private Request buildPostRequest(String url, Map<String, Object> params) {
        String timestamp = CommonUtil.getTime();
        String nonce = CommonUtil.getRandomString(10);
        // These keys go into the caller's map, so it must be mutable and keeps them afterwards;
        // any existing sign, timestamp or nonce entry is overwritten.
        params.put("sign", MD5.Md5("xikai" + timestamp + nonce));
        params.put("timestamp", timestamp);
        params.put("nonce", nonce);
        String data = mGson.toJson(params);
        RequestBody body = RequestBody.create(JSON, data);
        return new Request.Builder()
                .url(url)
                .post(body)
                .build();
    }


    private void deliveryResult(Request request, final Handler handler) {
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "post onFailure: " + e.toString());
                // This runs on an OkHttp background thread, and the Handler delivers the message
                // on its own Looper's thread.
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body stream can be read only once, so it is read into a string here before
                // the message is built.
                String responseStr = response.body().string();
                Log.e(TAG, "post onResponse: " + responseStr);
                Message msg = new Message();
                msg.obj = responseStr;
                msg.what = 1;
                handler.sendMessage(msg);
            }
        });
    }
}
