/*
 * Holds the parsed reply of the self-study detail request: a status code, a message and a list of
 * items. Each item has display text, a share link, prices and unlock flags. Flags and prices stay
 * Strings, so a flag check must compare text, such as "1".equals(getUnlock_state()). Only
 * upper_share is an int.
 */
package com.welsalix.xikai.model;

import java.util.List;

/**
 * Reply of "Student/getSelfStudyDetail". code is the String status that NetResulyCallBack also reads.
 * The unlock_ flags are "0" or "1"; upper_share is a number.
 */
public class SelfStudyDetailModel {

    private String code;
    private String msg;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String type;
        private String img;
        private String content;
        private String name;
        private String remarks;
        private String share_url;
        private String price_integral;
        private String price_purchase;
        /**
         * Each unlock_ flag is a String, so a null from an absent key is neither "0" nor "1" and
         * must be handled on its own.
         */
        private String unlock_state;
        private String unlock_code;
        private String unlock_integral;
        private String unlock_share;
        private String unlock_purchase;
        /**
         * Unlike the other numbers here this is an int, so an unset value reads as 0 rather than
         * null.
         */
        private int upper_share;

        public String getType() {
            return type;
        }

        public String getImg() {
            return img;
        }

        public String getContent() {
            return content;
        }

        public String getName() {
            return name;
        }

        public String getRemarks() {
            return remarks;
        }

        public String getShare_url() {
            return share_url;
        }

        public String getPrice_integral() {
            return price_integral;
        }

        public String getPrice_purchase() {
            return price_purchase;
        }

        public String getUnlock_state() {
            return unlock_state;
        }

        public String getUnlock_code() {
            return unlock_code;
        }

        public String getUnlock_integral() {
            return unlock_integral;
        }

        public String getUnlock_share() {
            return unlock_share;
        }

        public String getUnlock_purchase() {
            return unlock_purchase;
        }

        public int getUpper_share() {
            return upper_share;
        }
    }
}
