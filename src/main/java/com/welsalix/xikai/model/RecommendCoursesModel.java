/*
 * Holds a list of recommended entries. Each entry has content, title and crabstract text, plus its
 * own classInfo list of classes.
 */
package com.welsalix.xikai.model;

import java.util.List;

/**
 * Reply of "Student/getLatestActiveList". code is the String status that NetResulyCallBack also reads. (type 2, the recommended courses).
 */
public class RecommendCoursesModel {

    private String code;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String content;
        private String title;
        private String crabstract;
        /**
         * Nested per entry, so the full set of classes is the union of every entry's classInfo. An
         * entry may have an empty or null list.
         */
        private List<ClassInfoBean> classInfo;

        public String getContent() {
            return content;
        }

        public String getTitle() {
            return title;
        }

        public String getCrabstract() {
            return crabstract;
        }

        public List<ClassInfoBean> getClassInfo() {
            return classInfo;
        }

        /**
         * One class under an entry: id, class_name, abs and bm_sum, all Strings. Parse bm_sum
         * before counting or comparing, since as text "9" ranks above "10".
         */
        public static class ClassInfoBean {
            private String id;
            private String class_name;
            private String abs;
            private String bm_sum;

            public String getId() {
                return id;
            }

            public String getClass_name() {
                return class_name;
            }

            public String getAbs() {
                return abs;
            }

            public String getBm_sum() {
                return bm_sum;
            }
        }
    }
}
