/*
 * Gives the news list one row type, DataBean. Its fields are filled only by the constructor and
 * have no setters, so a row never changes after it is built.
 */
package com.welsalix.xikai.model;

/**
 * The rows of the news list. The screen builds each DataBean from one latest activity, top
 * teacher or star student; class_name holds the introduction.
 */
public class NewsListModel {

    public static class DataBean {
        private String name;
        private String avatar_url;
        private String class_name;
        private String id;
        private String content;

        /**
         * Arguments are taken by position. class_name comes third and id fourth, and both are
         * Strings, so swapping them still compiles.
         */
        public DataBean(String name, String avatar_url, String class_name, String id, String content) {
            this.name = name;
            this.avatar_url = avatar_url;
            this.class_name = class_name;
            this.id = id;
            this.content = content;
        }

        public String getName() {
            return name;
        }

        public String getAvatar_url() {
            return avatar_url;
        }

        public String getClass_name() {
            return class_name;
        }

        public String getId() {
            return id;
        }

        public String getContent() {
            return content;
        }
    }
}
