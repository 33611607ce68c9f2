/*
 * Holds only the entry list, in reply order; unlike the other replies there is no code field, so
 * no status can be read from this model.
 */
package com.welsalix.xikai.model;

import java.util.List;

/**
 * Reply of "Student/feedback_list": a title and its content per entry.
 */
public class HelpAndFeedbackModel {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
