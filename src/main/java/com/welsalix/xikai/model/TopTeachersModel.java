/*
 * Holds the parsed star teacher list reply: a status and a list of teachers, each with an id, a
 * name, a head picture path, a short introduction and longer content. All fields are text and null
 * unless filled.
 */
package com.welsalix.xikai.model;

import java.util.List;

/**
 * Reply of "Student/getStarTeacherList". code is the String status that NetResulyCallBack also reads.
 */
public class TopTeachersModel {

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
         * A String id, compared and passed on as text.
         */
        private String id;
        private String name;
        private String head_img_url;
        private String introduction;
        private String content;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getHead_img_url() {
            return head_img_url;
        }

        public String getIntroduction() {
            return introduction;
        }

        public String getContent() {
            return content;
        }
    }
}
