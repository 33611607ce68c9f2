/*
 * Posts a one-entry map holding the vid to the backend and maps its three outcomes onto the
 * listener's two. A parsed reply goes to onSuccess and anything else to onFail. The vid is passed
 * back in onSuccess, so one listener can serve several requests.
 */
package com.aliyun.vodplayerview.utils;

import com.welsalix.xikai.base.XiKaiApplication;
import com.welsalix.xikai.http.OkGoUtil;
import com.welsalix.xikai.http.OnNetResultListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取STS: asks the app's backend (ALiYun/getVidSts, through OkGoUtil, so at the API base the app
 * is set to) for temporary credentials to play one video id. The reply's data holds AccessKeyId,
 * AccessKeySecret and SecurityToken. The listener is called on the main thread, with onFail for no
 * answer, a code other than "200" or a reply without those fields.
 */
public class VidStsUtil {

    public interface OnStsResultListener {
        void onSuccess(String vid, String akid, String akSecre, String token);

        void onFail();
    }

    public static void getVidSts(final String vid, final OnStsResultListener onStsResultListener) {
        Map<String, Object> params = new HashMap<>();
        params.put("vid", vid);
        OkGoUtil.getInstance().post(XiKaiApplication.getmContext(), "ALiYun/getVidSts", 0, params, new OnNetResultListener() {
            @Override
            public void onSuccessful(String result, int workCode) {
                try {
                    // The keys are read without fallbacks. A missing "data" object or any missing
                    // key throws JSONException, which lands in onFail, so onSuccess is called only
                    // with all three strings.
                    JSONObject data = new JSONObject(result).getJSONObject("data");
                    onStsResultListener.onSuccess(vid, data.getString("AccessKeyId"),
                            data.getString("AccessKeySecret"), data.getString("SecurityToken"));
                } catch (JSONException e) {
                    onStsResultListener.onFail();
                }
            }

            @Override
            public void onError(String result, int workCode) {
                // Both error paths drop the result text and codes, so callers can't tell a server
                // error from a network failure.
                onStsResultListener.onFail();
            }

            @Override
            public void onFailure(String result, int code, int workCode) {
                onStsResultListener.onFail();
            }
        });
    }
}
