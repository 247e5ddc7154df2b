/*
 * Holds nickname, sex, headimgurl and unionid as public fields only.
 */
package com.alretra.alretra.bean;

/**
 * 微信用户数据
 */
public class WxUserBean {
    public String nickname;
    public int sex;
    public String headimgurl;
    public String unionid;


}
