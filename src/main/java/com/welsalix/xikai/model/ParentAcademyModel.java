/*
 * Holds the list of parent academy rows. Each row has an id, a path, a title and create_time, all
 * as Strings.
 */
package com.welsalix.xikai.model;

import java.util.List;

/**
 * Reply of "Student/getParentcollegeList". code is the String status that NetResulyCallBack also reads.
 */
public class ParentAcademyModel {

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
        private String path;
        private String title;
        /**
         * Text as received. No field here holds a parsed time, so formatting or sorting by date
         * means parsing it first.
         */
        private String create_time;

        public String getId() {
            return id;
        }

        public String getPath() {
            return path;
        }

        public String getTitle() {
            return title;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
