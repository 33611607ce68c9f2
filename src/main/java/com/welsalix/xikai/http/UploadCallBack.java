/*
 * Keeps NetResulyCallBack's result handling and also forwards progress, errors and completion to
 * the upload listener.
 */
package com.welsalix.xikai.http;

import android.content.Context;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

/**
 * 文件上传回调
 * 业务逻辑还是一样的处理，
 * 但是在Ui界面中去刷新进度显示，以及文件的上传是否成功
 * 就需要调用进度的回调了
 */
public class UploadCallBack extends NetResulyCallBack {
    /**
     * Same object as the parent's listener, kept with its wider type to reach the upload-only
     * methods.
     */
    private OnUploadListener onUploadListener;
    public UploadCallBack(Context context, int resultCode, OnUploadListener onUploadListener) {
        super(context, resultCode, onUploadListener);
        this.onUploadListener = onUploadListener;
    }

    @Override
    public void uploadProgress(Progress progress) {
        super.uploadProgress(progress);
        onUploadListener.onUpload(progress);
    }

    @Override
    public void onError(Response<String> response) {
        // On error the listener first gets onError(String, int) from the parent and then
        // onError(Response).
        super.onError(response);
        onUploadListener.onError(response);
    }

    @Override
    public void onFinish() {
        super.onFinish();
        onUploadListener.onFinish();
    }
}
