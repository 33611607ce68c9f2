/*
 * Parsed course list, read through getters only. Its status comes through msg rather than a code
 * field, and each entry carries only a picture.
 */
package com.welsalix.xikai.model;

import java.util.List;

/**
 * Reply of "Student/getBookSeriesList" and "Student/scanQrcode". msg is "success" on success.
 */
public class CourseListModel {

    private String msg;
    private List<DataBean> data;

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String picture;

        public String getPicture() {
            return picture;
        }
    }
}
