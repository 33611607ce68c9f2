/*
 * Holds the parsed app version reply: a status and one data object with the latest version code
 * and its download address.
 */
package com.welsalix.xikai.model;

/**
 * Reply of "Student/getAppVersion". code is the String status that NetResulyCallBack also reads.
 * version_code is a number kept as a String.
 */
public class VersionModel {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Text, so it must be parsed, for example "12" to 12, before any numeric comparison.
         */
        private String version_code;
        private String download_url;

        public String getVersion_code() {
            return version_code;
        }

        public String getDownload_url() {
            return download_url;
        }
    }
}
