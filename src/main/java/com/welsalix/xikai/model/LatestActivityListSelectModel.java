/*
 * Holds the status code and a list of id and name pairs; the id is a String, so comparing two ids
 * needs equals, not ==.
 */
package com.welsalix.xikai.model;

import java.util.List;

/**
 * Reply of "Student/getSelectType". code is the String status that NetResulyCallBack also reads.
 * Each entry is a filter of the news lists.
 */
public class LatestActivityListSelectModel {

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
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
