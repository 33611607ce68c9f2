/*
 * Holds the parsed feedback list reply as a list of entries whose only field is their html
 * content; the list is null unless filled.
 */
package com.welsalix.xikai.model;

import java.util.List;

/**
 * Reply of "Student/feedback_list" as the tourist screen reads it: the html content of each
 * entry.
 */
public class ServiceModel {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String content;

        public String getContent() {
            return content;
        }
    }
}
