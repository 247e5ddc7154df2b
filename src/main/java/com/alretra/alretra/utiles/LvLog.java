/*
 * Wraps the Logger library behind static methods, configured once in a static initializer with a
 * pretty format, no thread info, no method lines and a default tag; the variants without a tag
 * argument use "LvLog".
 */
package com.alretra.alretra.utiles;

import androidx.annotation.Nullable;

import com.alretra.alretra.retrofit.GsonSingleton;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

public class LvLog {
    static {
        initLogger();
    }
    private static void initLogger() {
        PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(false)  // Whether to show thread info or not
                .methodCount(0)         // How many method lines to show
                // Each log will use this tag by default
                .tag("APP_LOG")
                .build();
        // The adapter reports no priority or tag as loggable, so messages sent through this
        // wrapper produce no output from this adapter.
        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy){
            @Override
            public boolean isLoggable(int priority, @Nullable String tag) {
                return false;
            }
        });
    }

    public static void v(String msg) {
        v("LvLog", msg);
    }

    public static void v(String tag, String msg) {
        Logger.t(tag).v(msg);
    }

    public static void d(String msg) {
        d("LvLog", msg);
    }

    public static void d(String tag, String msg) {
        Logger.t(tag).d(msg);
    }

    public static void e(String msg) {
        e("LvLog", msg);
    }

    public static void e(String tag, String msg) {
        Logger.t(tag).e(msg);
    }

    /**
     * Logger takes the throwable first, then the message.
     */
    public static void e(String tag, String msg, Throwable throwable) {
        Logger.t(tag).e(throwable, msg);
    }

    public static void e(String msg, Throwable throwable) {
        e("LvLog", msg, throwable);
    }

    public static void e(Throwable throwable) {
        // Goes through e(String, Throwable), so the tag is "LvLog".
        e("", throwable);
    }

    public static void json(@Nullable Object o) {
        // Serializes the object with the shared Gson instance and hands the resulting JSON string
        // to Logger for formatted output.
        Logger.json(GsonSingleton.get().toJson(o));
    }
}
