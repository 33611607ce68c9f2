/*
 * Holds the status code and a list of count pairs; complete_num and total_num are Strings, so a
 * ratio needs parsing first: "3" and "12" give 3 / 12.0 = 0.25, and a total of "0" must be checked
 * before dividing.
 */
package com.welsalix.xikai.model;

import java.util.List;

/**
 * Reply of "Student/achievementsLearning". code is the String status that NetResulyCallBack also reads.
 */
public class LearnAchieveModel {

    private String code;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String complete_num;
        private String total_num;

        public String getComplete_num() {
            return complete_num;
        }

        public String getTotal_num() {
            return total_num;
        }
    }
}
