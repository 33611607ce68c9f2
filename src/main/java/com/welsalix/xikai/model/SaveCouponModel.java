/*
 * Holds only code and msg, with no data body, so it reports the outcome of a save and nothing
 * else.
 */
package com.welsalix.xikai.model;

/**
 * Reply of "Student/setStudentCoupon". code is the String status that NetResulyCallBack also reads.
 * It is also posted on EventBus so that the coupon list reloads.
 */
public class SaveCouponModel {

    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
