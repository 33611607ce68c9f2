/*
 * Receives the three outcomes of a NetResulyCallBack request, each tagged with the caller's
 * workCode.
 */
package com.welsalix.xikai.http;

/**
 * 网络请求的接口回调
 * 有三种体现，网络请求没有错误，功能也完美实现
 * 有网络请求却没有实现成功的功能，这里需要进行成功的接口已经失败
 * 最后一个，有就是网络请求错误的情况，
 */
public interface OnNetResultListener {
    void onSuccessful(String result, int workCode);

    void onError(String result, int workCode);

    void onFailure(String result, int code, int workCode);

}
