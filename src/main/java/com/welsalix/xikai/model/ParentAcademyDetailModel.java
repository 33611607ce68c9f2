/*
 * Holds one article reply. data is a single object, not a list, and getContent returns the body
 * exactly as received.
 */
package com.welsalix.xikai.model;

/**
 * Reply of "Student/getParentcollegeContent". code is the String status that NetResulyCallBack also reads.
 * content is html.
 */
public class ParentAcademyDetailModel {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String content;

        public String getContent() {
            return content;
        }
    }
}
