/*
 * Static helpers read and write one app-private SharedPreferences file named by FILE_NAME, and
 * every method opens it again from the given Context instead of caching it. The writers put,
 * remove and clear build an Editor and hand it to SharedPreferencesCompat.apply, so all writes
 * share one flush path that prefers apply and falls back to commit. Readers choose the typed
 * getter either from the type of the default value (get) or from the method called (getString,
 * getInt, getBoolean). getAccessToken and getUserId build on get and accept a null Context by
 * using the application instance.
 */
package com.alretra.alretra.utiles.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.alretra.alretra.application.MyApplication;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * <pre>
 *     desc   : 封装ShardPreference工具类
 * </pre>
 */
public class AllSPUtils {

    public static final String BIND_PHONE_NUMBER = "bindPhoneNum";
    //手机号
    public static final String PHONE_NUMBER = "phoneNum";
    /**
     * SharedPreferences 文件名
     */
    public static final String FILE_NAME = "joy_world";
    /**
     * token
     */
    public static final String KEY_ACCESS_TOKEN = "accessToken";
    /**
     * 是否绑定手机号
     */
    public static final String IS_BIND_PHONE = "isBindPhone";
    /**
     * 申请定位
     */
    public static final String IS_LOCATION_REQUESTED = "IS_LOCATION_REQUESTED";
    //===================================================================
    //                         构造函数
    //===================================================================

    public AllSPUtils() {
        // Every member is static, so any attempt to instantiate the class throws at once.
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    // ===================================================================
    //                           保存数据的方法
    // ===================================================================

    /**
     * 保存数据的方法，拿到保存数据的具体类型，然后根据类型调用不同的保存方法
     *
     * @param context Context
     * @param key     String
     * @param object  Object
     */
    public static void put(Context context, String key, Object object) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // The runtime type of object picks the Editor call: a boxed Integer goes to putInt, so
        // put(ctx, "userId", 5) stores an int that get(ctx, "userId", 0) can read back.
        if (object instanceof String) {
            editor.putString(key, (String) object);

        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);

        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);

        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);

        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);

        } else {
            // Any other type is stored as its toString() text, so it can only be read back later
            // with a String default, and only as text, not as the original object.
            editor.putString(key, object.toString());
        }

        // None of the editor changes take effect until this call flushes them.
        SharedPreferencesCompat.apply(editor);
    }

    // ===================================================================
    //                           读取保存的数据
    // ===================================================================

    /**
     * 得到保存数据的方法，我们根据默认值得到保存的数据的具体类型，然后调用相对于的方法获取值
     *
     * @param context         Context
     * @param key             String
     * @param defaultObject   Object
     * @return Object
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        // The type of the default decides which getter runs, so it must match how the key was
        // stored; SharedPreferences getters throw ClassCastException on a type mismatch, such as a
        // key written with putInt and read with a String default.
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);

        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);

        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);

        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);

        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);

        } else {
            // A default of any other type, or null, returns null without reading the file, so
            // callers that cast the result must expect null.
            return null;
        }
    }

    /**
     * Unlike get, these typed readers fix the getter by their signature, so the default needs no
     * boxing and the result needs no cast.
     */
    public static String getString(Context context, String key, String defaultValue) {
        SharedPreferences preferences = getPrefs(context);
        return preferences.getString(key, defaultValue);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        SharedPreferences preferences = getPrefs(context);
        return preferences.getInt(key, defaultValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences preferences = getPrefs(context);
        return preferences.getBoolean(key, defaultValue);
    }

    /**
     * Only the three typed readers use this; the other methods open the same file inline.
     */
    private static SharedPreferences getPrefs(@NonNull Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    // ===================================================================
    //                           其他用于操作的方法
    // ===================================================================

    /**
     * 移除某个key值已经对应的值
     *
     * @param context Context
     * @param key     String
     */
    public static void remove(Context context, String key) {

        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Only this one key is dropped; every other key in the file stays.
        editor.remove(key);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 清除所有数据
     * @param context Context
     */
    public static void clear(Context context) {

        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Wipes every key in FILE_NAME, including the token and phone keys declared above; other
        // preference files are not affected.
        editor.clear();
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 查询某个key是否存在
     *
     * @param context     Context
     * @param key         String
     * @return boolean
     */
    public static boolean contains(Context context, String key) {

        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        return sp.contains(key);
    }

    /**
     * 添加监听
     *
     * @param context Context
     * @param listener OnSharedPreferenceChangeListener
     */
    public static void addListener(Context context, android.content.SharedPreferences.OnSharedPreferenceChangeListener listener) {

        // SharedPreferences holds listeners weakly, so the caller must keep a strong reference to
        // the listener or it can stop firing.
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        sp.registerOnSharedPreferenceChangeListener(listener);

    }

    /**
     * 返回SharedPreferences实例
     *
     * @param context Context
     * @return SharedPreferences
     */
    public static SharedPreferences getSharedPreferencesInstance(Context context) {

        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }


    // ===================================================================
    //                     创建一个解决SharedPreferencesCompat.apply方法的一个兼容类
    // ===================================================================

    /**
     * 创建一个解决SharedPreferencesCompat.apply方法的一个兼容类
     */
    private static class SharedPreferencesCompat {
        /**
         * Resolved once, when the nested class is first used by a write, and reused for every
         * later write; null means apply was not found.
         */
        private static final Method sApplyMethod = findApplyMethod();

        /**
         * 反射查找apply的方法
         *
         * @return Method
         */
        @SuppressWarnings({"unchecked", "rawtypes"})
        private static Method findApplyMethod() {

            try {
                Class clz = SharedPreferences.Editor.class;
                // A public method named apply with no parameters is looked up by reflection, so
                // the same code runs whether or not Editor declares it.
                return clz.getMethod("apply");

            } catch (NoSuchMethodException ignored) {}

            return null;
        }

        /**
         * 如果找到则使用apply执行，否则使用commit
         *
         * @param editor SharedPreferences.Editor
         */
        public static void apply(SharedPreferences.Editor editor) {
            // apply updates memory at once and writes to disk asynchronously; a null method or any
            // of the caught reflection failures ends in commit below, which writes synchronously
            // on the calling thread.
            try {
                if (sApplyMethod != null) {
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException ignored) {
            } catch (IllegalAccessException ignored) {
            } catch (InvocationTargetException ignored) {
            }
            // Reached only when apply was not found or invoking it threw one of the caught
            // exceptions.
            editor.commit();
        }
    }

    public static String getAccessToken(Context mContext) {
        // A null Context is replaced by the application instance, so callers without a component
        // context can still read the token.
        if (mContext == null){
            mContext= MyApplication.get();
        }
        // The empty-string default selects getString, so a missing token comes back as "" and not
        // null; the view models test it with TextUtils.isEmpty.
        return (String) get(mContext,KEY_ACCESS_TOKEN,"");
    }

    public static int getUserId(Context context) {
        if (context == null){
            context=MyApplication.get();
        }
        // The Integer default 0 selects getInt, so get returns a boxed int here, never null, and
        // an absent userId yields 0.
        return (Integer) get(context, "userId", 0);
    }
}
