package com.alretra.alretra;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for Tencent Bugly's CrashReport under Robolectric: the calls the app makes do nothing.
 * The real SDK starts report threads that fail on the host (no /proc/0) and its crash handler ends
 * the JVM. Registered for all tests in src/test/resources/robolectric.properties.
 */
@Implements(CrashReport.class)
public class ShadowCrashReport {
    /**
     * Every body here is empty, so these static calls return at once, without starting threads or
     * installing a crash handler.
     */
    @Implementation
    protected static void setIsDevelopmentDevice(Context context, boolean isDevelopmentDevice) {
    }

    @Implementation
    protected static void initCrashReport(Context context, String appId, boolean isDebug) {
    }

    @Implementation
    protected static void setUserId(String userId) {
    }

    /**
     * Reported exceptions are dropped, so a test cannot observe them through this call.
     */
    @Implementation
    protected static void postCatchedException(Throwable thr) {
    }
}
