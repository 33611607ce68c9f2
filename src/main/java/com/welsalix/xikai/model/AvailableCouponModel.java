/*
 * Parsed list of coupons, read through getters only; data is null when absent.
 */
package com.welsalix.xikai.model;

import java.util.List;

/**
 * Reply of "Student/getCouponList". code is the String status that NetResulyCallBack also reads.
 */
public class AvailableCouponModel {

    private String code;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * price and valid_date stay the Strings that were sent; nothing here turns them into a
         * number or a date.
         */
        private String price;
        private String title;
        private String valid_date;

        public String getPrice() {
            return price;
        }

        public String getTitle() {
            return title;
        }

        public String getValid_date() {
            return valid_date;
        }
    }
}
