/*
 * Only data.name is bound; if the reply has no data object, getData() returns null and the name
 * cannot be reached.
 */
package com.welsalix.xikai.model;

/**
 * Reply of "Student/getLessonProgress": the name of the current course.
 */
public class GetCourseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String name;

        public String getName() {
            return name;
        }
    }
}
