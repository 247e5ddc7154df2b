/*
 * Logging helpers that write to Android's Log only while isShowLog is true, prefixing each message
 * with the calling class and method.
 */
package com.alretra.alretra.utiles;

import android.util.Log;

public class LogUtils {

    private static String TAG = "<<<<<<<LV";
    /**
     * Defaults to false, so nothing is logged until it is set.
     */
    public static boolean isShowLog;

    private LogUtils() {
    }

    public static void d(String msg) {
        if (isShowLog)
            Log.d(TAG, buildMessage(msg));
    }

    public static void d(String tag, String msg) {
        if (isShowLog)
            Log.d(tag, buildMessage(msg));
    }

    public static void i(String msg) {
        if (isShowLog)
            Log.i(TAG, buildMessage(msg));
    }

    public static void w(String msg) {
        if (isShowLog)
            Log.w(TAG, buildMessage(msg));
    }

    public static void e(String msg) {
        if (isShowLog)
            Log.e(TAG, buildMessage(msg));
    }

    public static void v(String msg) {
        if (isShowLog)
            Log.v(TAG, buildMessage(msg));
    }

    private static String buildMessage(String msg) {
        // Frame 0 is buildMessage and frame 1 the public log method, so frame 2 is its caller;
        // from com.x.MainActivity.onCreate, msg "hi" becomes "MainActivity.onCreate(): hi".
        StackTraceElement caller = new Throwable().getStackTrace()[2];
        String caller_name = caller.getClassName();
        caller_name = caller_name.substring(caller_name.lastIndexOf(".") + 1);
        return caller_name + "." + caller.getMethodName() + "(): " + msg;
    }
}
