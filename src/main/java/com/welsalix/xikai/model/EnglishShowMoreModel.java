/*
 * Read-only parsed reply holding one flat list of shows, each shaped like the items in
 * EnglishShowModel.
 */
package com.welsalix.xikai.model;

import java.util.List;

/**
 * Reply of "Student/getSpokenShowMoreList". code is the String status that NetResulyCallBack also reads.
 */
public class EnglishShowMoreModel {

    private String code;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Has the same seven fields as EnglishShowModel.DataBean.CourseBean but is an unrelated class.
     * An item from one list cannot be passed where the other is expected without copying its
     * fields.
     */
    public static class DataBean {
        private String id;
        private String title;
        private String name;
        private String point;
        private String datetime_str;
        private String avatar_url;
        private String url;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getName() {
            return name;
        }

        public String getPoint() {
            return point;
        }

        public String getDatetime_str() {
            return datetime_str;
        }

        public String getAvatar_url() {
            return avatar_url;
        }

        public String getUrl() {
            return url;
        }
    }
}
