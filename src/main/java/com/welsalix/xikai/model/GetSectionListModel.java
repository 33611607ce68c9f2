/*
 * Holds the status code and the lesson list in reply order; each lesson has ids, a source, a
 * picture, four progress flags and star counts, all as Strings.
 */
package com.welsalix.xikai.model;

import java.util.List;

/**
 * Reply of "Student/getSectionList". code is the String status that NetResulyCallBack also reads.
 * Each entry is a lesson of the book; learn, spell, play and test are compared with "1".
 */
public class GetSectionListModel {

    private String code;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String section_id;
        private String cla_que_id;
        private String lesson_source;
        private String picture;
        /**
         * learn, spell, play and test are Strings, so "1" must be matched with equals; a missing
         * key leaves null, and "1".equals(getLearn()) is the form that cannot throw.
         */
        private String learn;
        private String spell;
        private String play;
        private String test;
        /**
         * stars and total_stars need Integer.parseInt before they are compared: "10" and "9" parse
         * to 10 and 9, while comparing the Strings themselves puts "10" before "9".
         */
        private String stars;
        private String total_stars;

        public String getSection_id() {
            return section_id;
        }

        public String getCla_que_id() {
            return cla_que_id;
        }

        public String getLesson_source() {
            return lesson_source;
        }

        public String getPicture() {
            return picture;
        }

        public String getLearn() {
            return learn;
        }

        public String getSpell() {
            return spell;
        }

        public String getPlay() {
            return play;
        }

        public String getTest() {
            return test;
        }

        public String getStars() {
            return stars;
        }

        public String getTotal_stars() {
            return total_stars;
        }
    }
}
