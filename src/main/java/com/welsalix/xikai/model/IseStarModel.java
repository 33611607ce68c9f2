/*
 * Holds the status code and a list of student entries, each with a name, age, class name, avatar,
 * introduction and content, all as Strings.
 */
package com.welsalix.xikai.model;

import java.util.List;

/**
 * Reply of "Student/getStarStudentList". code is the String status that NetResulyCallBack also reads.
 */
public class IseStarModel {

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
         * id is a String, so matching one entry against another id needs equals rather than ==,
         * and age needs parsing before any arithmetic.
         */
        private String id;
        private String name;
        private String age;
        private String class_name;
        private String avatar_url;
        private String introduction;
        private String content;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAge() {
            return age;
        }

        public String getClass_name() {
            return class_name;
        }

        public String getAvatar_url() {
            return avatar_url;
        }

        public String getIntroduction() {
            return introduction;
        }

        public String getContent() {
            return content;
        }
    }
}
