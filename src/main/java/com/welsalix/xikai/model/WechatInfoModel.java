/*
 * Maps only the headimgurl key of the reply; the class has no field for any other key.
 */
package com.welsalix.xikai.model;

/**
 * Reply of the WeChat "sns/userinfo" request; only the avatar is read.
 */
public class WechatInfoModel {

    private String headimgurl;

    public String getHeadimgurl() {
        return headimgurl;
    }
}
