/*
 * Holds the reply for the more-list: a status code and a message beside a data object. Its more
 * list gives each item's id, name, picture and price. id and price stay Strings, so any arithmetic
 * or sorting needs parsing first.
 */
package com.welsalix.xikai.model;

import java.util.List;

/**
 * Reply of "Student/getMoreList". code is the String status that NetResulyCallBack also reads.
 */
public class MoreModel {

    private String code;
    private String msg;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<MoreBean> more;

        public List<MoreBean> getMore() {
            return more;
        }

        public static class MoreBean {
            private String id;
            private String name;
            private String img;
            /**
             * Kept as text, so string order is not price order: "10.00" sorts before "9.90"
             * because '1' comes before '9'.
             */
            private String price;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getImg() {
                return img;
            }

            public String getPrice() {
                return price;
            }
        }
    }
}
