package com.aliyun.vodplayerview.utils;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 获取STS: asks the app's backend for temporary credentials to play one video id. The reply uses
 * the app's envelope: {"code":"200","data":{"AccessKeyId","AccessKeySecret","SecurityToken"}}.
 * The listener is called on the main thread, with onFail for no answer, a code other than "200"
 * or a reply without those fields.
 */
public class VidStsUtil {
    /**
     * The backend's default address, as in OkGoUtil.
     */
    private static final String STS_URL = "https://api.example/api.php/ALiYun/getVidSts";
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface OnStsResultListener {
        void onSuccess(String vid, String akid, String akSecre, String token);

        void onFail();
    }

    public static void getVidSts(final String vid, final OnStsResultListener onStsResultListener) {
        JSONObject params = new JSONObject();
        try {
            params.put("vid", vid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Request request = new Request.Builder()
                .url(STS_URL)
                .post(RequestBody.create(params.toString(), MediaType.get("application/json; charset=utf-8")))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(onStsResultListener::onFail);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                try {
                    JSONObject json = new JSONObject(body);
                    if (!"200".equals(json.optString("code"))) {
                        mainHandler.post(onStsResultListener::onFail);
                        return;
                    }
                    JSONObject data = json.getJSONObject("data");
                    final String akid = data.getString("AccessKeyId");
                    final String akSecre = data.getString("AccessKeySecret");
                    final String token = data.getString("SecurityToken");
                    mainHandler.post(() -> onStsResultListener.onSuccess(vid, akid, akSecre, token));
                } catch (JSONException e) {
                    mainHandler.post(onStsResultListener::onFail);
                }
            }
        });
    }
}
