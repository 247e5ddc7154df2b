// Stand-in for the Aliyun log service Android SDK (com.aliyun.sls.android.sdk, not served): the error of a log request.
package com.aliyun.sls.android.sdk;

public class LogException extends Exception {
    public LogException(String message) { super(message); }
}
