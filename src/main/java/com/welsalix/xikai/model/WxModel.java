/*
 * Holds the pay request fields of a WeChat order under data.response. Each field is text, as the
 * WeChat pay request expects, and is carried over from the reply unchanged.
 */
package com.welsalix.xikai.model;

import com.google.gson.annotations.SerializedName;

/**
 * A WeChat order: response holds the fields of a WeChat pay request. "package" is a Java
 * keyword, so that key is read into packageValue.
 */
public class WxModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private ResponseBean response;

        public ResponseBean getResponse() {
            return response;
        }

        public static class ResponseBean {
            private String appid;
            private String partnerid;
            private String prepayid;
            /**
             * Without this mapping the field would be matched by its own name, packageValue, and
             * the reply's "package" key would be lost, leaving the field null.
             */
            @SerializedName("package")
            private String packageValue;
            private String noncestr;
            private String sign;
            /**
             * A String, not a number, so it passes to the pay request unchanged.
             */
            private String timestamp;

            public String getAppid() {
                return appid;
            }

            public String getPartnerid() {
                return partnerid;
            }

            public String getPrepayid() {
                return prepayid;
            }

            public String getPackageValue() {
                return packageValue;
            }

            public String getNoncestr() {
                return noncestr;
            }

            public String getSign() {
                return sign;
            }

            public String getTimestamp() {
                return timestamp;
            }
        }
    }
}
