/*
 * Wraps the list of lessons with mistakes. Each row carries its name, a state and the section_id,
 * all as text, so a check on state must compare strings such as "3", not numbers.
 */
package com.welsalix.xikai.model;

import java.util.List;

/**
 * Reply of "Student/getWrongLessonList": the lessons with mistakes; state is "1" to "4".
 */
public class MistakeModel {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String state;
        private String section_id;

        public String getName() {
            return name;
        }

        public String getState() {
            return state;
        }

        public String getSection_id() {
            return section_id;
        }
    }
}
