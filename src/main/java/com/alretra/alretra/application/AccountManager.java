/*
 * Keeps one process-wide instance that watches the app's shared preferences and republishes the
 * "userId" and "accessToken" values through two LiveData fields whenever those keys change. The
 * first get call creates the instance and registers the listener. Observers receive values only
 * after a change, not when the instance is created.
 */
package com.alretra.alretra.application;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.MutableLiveData;

import com.alretra.alretra.utiles.prefs.AllSPUtils;

import java.util.Objects;

/**
 * 监听登录和切换账号
 */
public class AccountManager {

    private Context context;
    private static AccountManager instance;

    private AccountManager(Context context) {
        // The application context is kept because the singleton outlives any activity passed in.
        this.context = context.getApplicationContext();
        AllSPUtils.addListener(context, userIdListener);
    }

    private SharedPreferences.OnSharedPreferenceChangeListener userIdListener = new SharedPreferences.OnSharedPreferenceChangeListener() {

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

            // Ignores change events from other preference files.
            if (AllSPUtils.getSharedPreferencesInstance(context) == sharedPreferences) {

                // userId
                if (Objects.equals(key, "userId")) {
                    // Reads the value back through AllSPUtils, with -1 as the default.
                    int userId = (int) AllSPUtils.get(context, "userId", -1);
                    userIdLiveData.setValue(userId);
                } else if (Objects.equals(key, "accessToken")) {
                    String token = AllSPUtils.getAccessToken(context);
                    tokenLiveData.setValue(token);
                }
            }
        }
    };

    public static synchronized AccountManager get(Context context) {
        if (instance == null) {
            instance = new AccountManager(context);
        }
        return instance;
    }

    public MutableLiveData<Integer> userIdLiveData = new MutableLiveData<>();
    public MutableLiveData<String> tokenLiveData = new MutableLiveData<>();

}
