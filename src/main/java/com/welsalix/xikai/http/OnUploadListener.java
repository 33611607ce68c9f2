/*
 * Adds upload progress, raw error response and finish events to OnNetResultListener.
 */
package com.welsalix.xikai.http;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

public interface OnUploadListener extends OnNetResultListener{
    void onUpload(Progress progress);

    void onError(Response response);

    void onFinish();
}
