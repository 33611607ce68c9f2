/*
 * Parsed list of class names, read through getters only; the list is null when absent.
 */
package com.welsalix.xikai.model;

import java.util.List;

/**
 * Reply of "Student/getClasses": the classes of the student, by name.
 */
public class ClassesModel {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;

        public String getName() {
            return name;
        }
    }
}
