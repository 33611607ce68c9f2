/*
 * Holds the balance reply. ckb comes back as a String, so a caller must parse it before any sum,
 * and getData() returns null when the data object is missing.
 */
package com.welsalix.xikai.model;

/**
 * Reply of "Student/getRechargeInfo". code is the String status that NetResulyCallBack also reads.
 * ckb is shown as the remaining sum.
 */
public class RechargeInfoModel {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String ckb;

        public String getCkb() {
            return ckb;
        }
    }
}
