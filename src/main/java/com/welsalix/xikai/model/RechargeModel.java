/*
 * Holds the recharge offer list inside data. Each row pairs ckb_price with price, both as Strings.
 */
package com.welsalix.xikai.model;

import java.util.List;

/**
 * The recharge offers: the amount of ckb and its price; whetherEnabled picks the outlined or the
 * filled look of a row.
 */
public class RechargeModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String ckb_price;
            private String price;
            /**
             * There is no setter, so this flag is only what was read in, and false when absent.
             * Changing the look of a picked row cannot go through this class.
             */
            private boolean whetherEnabled;

            public String getCkb_price() {
                return ckb_price;
            }

            public String getPrice() {
                return price;
            }

            public boolean isWhetherEnabled() {
                return whetherEnabled;
            }
        }
    }
}
