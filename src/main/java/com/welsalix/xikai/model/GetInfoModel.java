/*
 * Holds the status code and one student record; every field, including id, age and level, is a
 * String, so any numeric use needs parsing first.
 */
package com.welsalix.xikai.model;

/**
 * Reply of "Student/getInfo". code is the String status that NetResulyCallBack also reads.
 * Data is the student; level is "1", "2" or "3".
 */
public class GetInfoModel {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        /**
         * Being a String, level must be matched against "1", "2" or "3" as text with equals; a
         * missing key leaves null, which matches none of them.
         */
        private String level;
        private String name;
        private String age;
        private String school;
        private String avatar_url;
        private String logo;

        public String getId() {
            return id;
        }

        public String getLevel() {
            return level;
        }

        public String getName() {
            return name;
        }

        public String getAge() {
            return age;
        }

        public String getSchool() {
            return school;
        }

        public String getAvatar_url() {
            return avatar_url;
        }

        public String getLogo() {
            return logo;
        }
    }
}
