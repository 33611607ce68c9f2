/*
 * Holds the status code and a list of activity entries; each entry has a title, content,
 * introduction, picture URL, time, number and address, all kept as the Strings that were sent.
 */
package com.welsalix.xikai.model;

import java.util.List;

/**
 * Reply of "Student/getLatestActiveList". code is the String status that NetResulyCallBack also reads. (type 1, the latest activities).
 */
public class LastestActivitiesModel {

    private String code;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String title;
        private String content;
        private String activity_introduction;
        private String promotional_pictures_url;
        /**
         * activity_time and number get no parsing here, so any date or count handling, and its
         * failure on a malformed value, falls to the caller.
         */
        private String activity_time;
        private String number;
        private String address;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getActivity_introduction() {
            return activity_introduction;
        }

        public String getPromotional_pictures_url() {
            return promotional_pictures_url;
        }

        public String getActivity_time() {
            return activity_time;
        }

        public String getNumber() {
            return number;
        }

        public String getAddress() {
            return address;
        }
    }
}
