/*
 * Holds the age groups as rows of id, age_group and level, all Strings, plus a checked flag that
 * starts false.
 */
package com.welsalix.xikai.model;

import java.util.List;

/**
 * Reply of "Student/getAgeGroup". code is the String status that NetResulyCallBack also reads.
 * checked is set by the screen, for the age picked.
 */
public class SelectAgeModel {

    private String code;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String age_group;
        private String level;
        private boolean checked;

        public String getId() {
            return id;
        }

        public String getAge_group() {
            return age_group;
        }

        public String getLevel() {
            return level;
        }

        public boolean isChecked() {
            return checked;
        }

        /**
         * Marks only this row. To keep a single age picked, a caller must clear checked on the row
         * chosen before.
         */
        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
