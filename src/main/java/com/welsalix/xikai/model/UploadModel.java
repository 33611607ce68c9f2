/*
 * Holds the avatar upload reply; the new picture's address is at data.avatar_url, and data is null
 * unless filled.
 */
package com.welsalix.xikai.model;

/**
 * Reply of "Student/uploadAvatar". It is also posted on EventBus so that the other screens show
 * the new avatar.
 */
public class UploadModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String avatar_url;

        public String getAvatar_url() {
            return avatar_url;
        }
    }
}
