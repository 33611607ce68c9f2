/*
 * Stand-in for the Aliyun VOD upload SDK (com.alibaba.sdk.android.vod.upload), which no registry serves:
 * the VOD auth helper. A plain stand-in for a service call: the app only creates it, so it keeps its
 * callback and never calls it.
 */
package com.alibaba.sdk.android.vod.upload.auth;

import com.aliyun.auth.common.AliyunVodUploadType;
import com.aliyun.auth.model.CreateImageForm;
import com.aliyun.auth.model.CreateVideoForm;

public class AliyunVodAuth {

    private final VodAuthCallBack callBack;

    public AliyunVodAuth(VodAuthCallBack callBack) {
        this.callBack = callBack;
    }

    public interface VodAuthCallBack {
        void onCreateUploadVideoed(CreateVideoForm info, String requestId);

        void onCreateUploadImaged(CreateImageForm info);

        void onSTSExpired(AliyunVodUploadType uploadType);

        void onError(String code, String message);
    }
}
