/*
 * Plain holder for a parsed reply. Its fields are private with getters only, so values arrive only
 * through reflection-based parsing.
 */
package com.welsalix.xikai.model;

/**
 * Reply of "ALiYun/clientUploadVideo". code is read as a number here; uploadAddress and uploadAuth
 * are Base64-encoded JSON strings, decoded by the caller.
 */
public class AliyunReturnModel {

    /**
     * An int here, unlike the String code of the other replies, so a missing code reads as 0.
     */
    private int code;
    private String uploadAddress;
    private String uploadAuth;

    public int getCode() {
        return code;
    }

    public String getUploadAddress() {
        return uploadAddress;
    }

    public String getUploadAuth() {
        return uploadAuth;
    }
}
