/*
 * Holds the parsed word count reply: a status and a list of counts (learned so far, total and
 * learned today), each kept as text.
 */
package com.welsalix.xikai.model;

import java.util.List;

/**
 * Reply of "Student/getSelfStudyWordCount". code is the String status that NetResulyCallBack also reads.
 */
public class WordCountModel {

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
         * All three are Strings, so a page must parse them before doing arithmetic; for example,
         * "20" learned of "100" gives 20 percent.
         */
        private String learned_count;
        private String count;
        private String learned_today;

        public String getLearned_count() {
            return learned_count;
        }

        public String getCount() {
            return count;
        }

        public String getLearned_today() {
            return learned_today;
        }
    }
}
