/*
 * Holds one info string.
 */
package com.alretra.alretra.bean;

public class SmsCode {
    public String info;
}
