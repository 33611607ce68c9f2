/*
 * Only data.student_token is bound; with no data object in the reply, getData() is null and there
 * is no token to read.
 */
package com.welsalix.xikai.model;

/**
 * Reply of "Student/loginOrRegister": the token of the student.
 */
public class LoginModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String student_token;

        public String getStudent_token() {
            return student_token;
        }
    }
}
