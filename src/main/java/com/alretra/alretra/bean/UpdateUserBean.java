/*
 * Plain holder for an info string and an integer status.
 */
package com.alretra.alretra.bean;

/**
 * 修改用户信息
 */
public class UpdateUserBean {
    /**
     * info : ""
     * status : 0
     */

    public String info;
    public int status;
}
