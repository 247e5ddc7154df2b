/*
 * Writes a crash report for a Throwable to a text file at the root of external storage, named from
 * the app label and version name. writeErrorSdCard resolves the file on first use through
 * initFile. collectInfoToSDCard then writes the time, the version code and name, the static Build
 * fields and the stack trace. The class cannot be instantiated.
 */
package com.alretra.alretra.utiles;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class CrashFileCollectionUtils {

    private CrashFileCollectionUtils() {
        throw new UnsupportedOperationException("不能被实例化");
    }

    /**
     * The file is resolved once and then reused for the life of the process, whatever context
     * later calls pass.
     */
    private static File logFile;

    private static void initFile(Context context) {
        String applicationName;
        try {
            // A label of "Foo" with version name "1.2" gives the file
            // "Foo_Version1.2_CrashReport.txt".
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            applicationName = info.applicationInfo.loadLabel(context.getPackageManager()).toString()
                    + "_Version" + info.versionName + "_CrashReport";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // If the package lookup fails, a fixed fallback name is used so that a file path still
            // exists.
            applicationName = "未知CrashReport";
        }
        logFile = new File(Environment.getExternalStorageDirectory(), applicationName + ".txt");
    }

    /**
     * 将捕获的导致崩溃的错误信息保存在SD卡中,需要添加sd卡的读写权限
     */
    public static boolean writeErrorSdCard(Context context, Throwable ex) {
        // The file is resolved before the null check on ex, so even a call with null initializes
        // it.
        if (logFile == null) {
            initFile(context);
        }

        // false only for a null Throwable. The method returns true even when writing failed and
        // was caught below.
        if (ex == null) {
            return false;
        }

        try {
            if (!logFile.exists()) {
                logFile.createNewFile();
            }

            // PrintWriter truncates the file, so only the latest crash is kept. It is closed, and
            // what was written flushed, even when collecting fails part way.
            try (PrintWriter printWriter = new PrintWriter(logFile)) {
                collectInfoToSDCard(printWriter, ex, context);
            }
        } catch (Exception e) {
            // Any failure, from creating the file, opening the writer or collecting the info, is
            // printed and swallowed.
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 收集手机信息并写入到SD卡中
     */
    private static void collectInfoToSDCard(PrintWriter printWriter, Throwable ex, Context context)
            throws PackageManager.NameNotFoundException, IllegalAccessException, IllegalArgumentException {

        //获取应用包信息
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                PackageManager.GET_ACTIVITIES);
        // The time of writing the report is used, which is not necessarily the time of the crash.
        long time = System.currentTimeMillis();
        //时间的格式转换
        SimpleDateFormat disSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String timeString = disSdf.format(new Date(time));
        printWriter.println("time: " + timeString);
        printWriter.println("versionCode: " + info.versionCode);
        printWriter.println("versionName: " + info.versionName);

        //利用反射获取设备 Build字段
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            // Only the static Build fields: an instrumented Build (Robolectric) also carries an instance field.
            if (!Modifier.isStatic(field.getModifiers())) continue;
            // Every declared Build field is written; a null one is written as "null".
            field.setAccessible(true);
            printWriter.print(field.getName() + " : ");
            // get(null) works because only static fields reach this line.
            printWriter.println(field.get(null));
        }
        //获取异常栈信息
        ex.printStackTrace(printWriter);
    }
}
