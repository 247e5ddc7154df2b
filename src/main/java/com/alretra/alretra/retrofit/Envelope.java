/*
 * Server reply wrapper holding a status code, an error message and a payload.
 */
package com.alretra.alretra.retrofit;

public class Envelope<T> {
    /**
     * Status 0 with null data still counts as not good.
     */
    public boolean isGood() {
        return status == 0 && data != null;
    }

    public T data;

    public int status;//服务器返回的状态码
    public String err;//服务器返回的错误提示
}
