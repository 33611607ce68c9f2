/*
 * Holds the two values this reply supplies and a WeChat user info request needs: the access token
 * and the openid.
 */
package com.welsalix.xikai.model;

/**
 * Reply of the WeChat "sns/oauth2/access_token" request.
 */
public class WechatModel {

    private String access_token;
    private String openid;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }
}
