/*
 * Stand-in for the Aliyun VOD upload SDK (com.aliyun.auth), which no registry serves:
 * the kind of upload whose token expired; the app only names the type.
 */
package com.aliyun.auth.common;

public enum AliyunVodUploadType {
    VIDEO, IMAGE
}
