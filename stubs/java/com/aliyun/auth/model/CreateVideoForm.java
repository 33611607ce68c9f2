/*
 * Stand-in for the Aliyun VOD upload SDK (com.aliyun.auth), which no registry serves:
 * the answer of creating a video upload (upload auth and address, each Base64 JSON). Nothing in the
 * stand-ins creates one.
 */
package com.aliyun.auth.model;

public class CreateVideoForm {

    private String uploadAuth;
    private String uploadAddress;

    public String getUploadAuth() {
        return uploadAuth;
    }

    public String getUploadAddress() {
        return uploadAddress;
    }
}
