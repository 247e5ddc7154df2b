// Stand-in for the Aliyun log service Android SDK (com.aliyun.sls.android.sdk, not served): the switch for the SDK's own logcat output.
package com.aliyun.sls.android.sdk;

public class SLSLog {
    static volatile boolean enabled;

    public static void enableLog() { enabled = true; }
}
