/*
 * Holds access_token and openid strings as public fields, with no accessors.
 */
package com.alretra.alretra.bean;

/**
 * 微信AccessToken数据
 */
public class WxAccessTokenBean {
    public String access_token;
    public String openid;
}
