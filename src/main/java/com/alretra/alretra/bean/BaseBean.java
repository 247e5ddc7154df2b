/*
 * Plain holder for a numeric code and a message string.
 */
package com.alretra.alretra.bean;

public class BaseBean {
    public int code;
    public String msg;
}
