/*
 * Keeps app-level settings in a preference file of its own, apart from the file used by
 * AllSPUtils, so clearing that file leaves these flags in place. Every accessor opens the file
 * through getPrefs. Getters fall back to null, 0 or false when a key is absent, and setters write
 * with apply, which updates memory at once and disk asynchronously. isLaunched and setLaunched
 * wrap a private first-launch flag.
 */
package com.alretra.alretra.utiles.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App 自己的配置
 */
public class AppSPUtils {
    private static final String FILE_NAME = "app_settings";
    private static final String KEY_IS_LAUNCHED = "KEY_IS_LAUNCHED";

    public static final String KEY_UNLOCK_ALL_COURSES = "KEY_UNLOCK_ALL_COURSES";
    public static final String KEY_SKIP_UPLOAD_RECORDING = "KEY_SKIP_UPLOAD_RECORDING";
    public static final String KEY_EXIT_DIRECTLY = "KEY_EXIT_DIRECTLY";
    public static final String KEY_VIDEO_CACHE_DISABLED = "KEY_VIDEO_CACHE_DISABLED";
    public static final String KEY_QUESTION_TYPE = "debug_question_type";
    public static final String KEY_DEVELOPER = "KEY_DEVELOPER";

    //专辑的音量是否打开
    public static final String KEY_SHORT_VIDEO_VOLUME_ENABLED = "KEY_SHORT_VIDEO_VOLUME_ENABLED";

    //使用Debug 的API
    public static final String KEY_USE_DEBUG_API = "KEY_USE_DEBUG_API";

    public static String getString(Context context, String key) {
        return getPrefs(context).getString(key,null);
    }

    public static void putString(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        return getPrefs(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).apply();
    }

    /**
     * A key that was never written reads as false, so every flag here starts off.
     */
    public static boolean getBoolean(Context context, String key) {
        return getPrefs(context).getBoolean(key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getPrefs(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isLaunched(Context context) {
        return getBoolean(context, KEY_IS_LAUNCHED);
    }

    /**
     * This only ever sets the flag to true, and nothing in this class resets it, so isLaunched
     * stays true once set unless the file is cleared.
     */
    public static void setLaunched(Context context) {
        putBoolean(context, KEY_IS_LAUNCHED, true);
    }
}
