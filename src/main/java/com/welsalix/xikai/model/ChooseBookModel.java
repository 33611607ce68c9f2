/*
 * Parsed book list, read through getters only; each DataBean describes one downloadable book.
 */
package com.welsalix.xikai.model;

import java.util.List;

/**
 * Reply of "Student/getBooksList". Each entry is a book; its zip is stored under name + ".zip" and
 * checked against zip_md5.
 */
public class ChooseBookModel {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * book_id is kept as a String, not a number.
         */
        private String book_id;
        private String name;
        private String picture;
        private String zip_md5;
        private String app_zip_name;

        public String getBook_id() {
            return book_id;
        }

        public String getName() {
            return name;
        }

        public String getPicture() {
            return picture;
        }

        public String getZip_md5() {
            return zip_md5;
        }

        public String getApp_zip_name() {
            return app_zip_name;
        }
    }
}
