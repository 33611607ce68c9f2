/*
 * Holds the parsed word progress reply: a status and a list of entries, each a flg and a datetime,
 * both kept as text.
 */
package com.welsalix.xikai.model;

import java.util.List;

/**
 * Reply of "Student/getSelfStudyWordProg". code is the String status that NetResulyCallBack also reads.
 * flg "1" marks a finished entry.
 */
public class StudyProgressModel {

    private String code;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * A String, so test it with "1".equals(flg), which also copes with null.
         */
        private String flg;
        private String datetime;

        public String getFlg() {
            return flg;
        }

        public String getDatetime() {
            return datetime;
        }
    }
}
