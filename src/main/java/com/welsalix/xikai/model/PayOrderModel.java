/*
 * Holds the pay order reply in two layers. code is the reply status, while data.return_flg is a
 * separate flag. A reply whose code passes can still carry a flag other than "1", together with a
 * return_msg to show.
 */
package com.welsalix.xikai.model;

/**
 * Reply of "Student/payOrder". code is the String status that NetResulyCallBack also reads.
 * return_flg is "1" when the order is paid; return_msg says why not.
 */
public class PayOrderModel {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String return_msg;
        private String return_flg;

        public String getReturn_msg() {
            return return_msg;
        }

        public String getReturn_flg() {
            return return_flg;
        }
    }
}
