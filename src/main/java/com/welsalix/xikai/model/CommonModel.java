/*
 * Minimal view of a reply with only its status fields, so any reply can be read through it
 * whatever its data.
 */
package com.welsalix.xikai.model;

/**
 * The envelope of every server reply, as read by NetResulyCallBack. code stays a String: "200" is
 * success, "90100" an expired token, anything else is passed on with msg.
 */
public class CommonModel {

    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
