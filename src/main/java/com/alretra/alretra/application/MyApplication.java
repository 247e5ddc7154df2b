/*
 * Sets up process-wide crash handling at start: a default uncaught-exception handler that writes
 * every crash to a file before passing it to the previous handler, plus Bugly crash reporting and
 * screen-size adaptation based on height. Bugly reports are tagged with the stored user id and
 * follow later id changes through AccountManager. get returns the instance saved in onCreate, so
 * it is null before onCreate runs.
 */
package com.alretra.alretra.application;

import android.app.Application;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.alretra.alretra.utiles.CrashFileCollectionUtils;
import com.alretra.alretra.utiles.prefs.AllSPUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.concurrent.TimeoutException;

import me.jessyan.autosize.AutoSizeConfig;

public class MyApplication extends Application {
    private static MyApplication instance;


    @Override
    public void onCreate() {
        //异常捕捉
        super.onCreate();
        // The previous handler is kept so crashes still reach it after being written to file.
        Thread.UncaughtExceptionHandler uncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                CrashFileCollectionUtils.writeErrorSdCard(MyApplication.this, e);
                // Finalizer watchdog timeouts are written to file but swallowed, so they do not
                // end the process.
                if (t.getName().equals("FinalizerWatchdogDaemon") && e instanceof TimeoutException) {
                    return;
                }
                uncaughtExceptionHandler.uncaughtException(t, e);
            }
        });

        instance = this;

        AutoSizeConfig.getInstance().setBaseOnWidth(false);

        // SO 异常捕获, 腾讯bugly
        CrashReport.setIsDevelopmentDevice(this, false);
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false);

        // 初始设置bugly账号
        setUpBuglyUser((int) AllSPUtils.get(this, "userId", -1));

        // 监听切换账号
        AccountManager.get(this).userIdLiveData.observeForever(new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer userId) {
                if (userId != null) {
                    setUpBuglyUser(userId);
                }
            }
        });
    }

    public static MyApplication get() {
        return instance;
    }

    private void setUpBuglyUser(int userId) {
        // Example: id 42 becomes "release_42", and the -1 default becomes "release_-1".
        CrashReport.setUserId("release_" + userId);
    }

}
