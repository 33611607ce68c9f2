/*
 * Stand-in for the Aliyun VOD upload SDK (com.alibaba.sdk.android.vod.upload), which no registry serves:
 * an error with a code, thrown without a throws clause.
 */
package com.alibaba.sdk.android.vod.upload.exception;

public class VODClientException extends RuntimeException {

    public VODClientException(String code, String message) {
        super(code + ": " + message);
    }
}
