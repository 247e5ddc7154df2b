/*
 * Measures and clears the app's internal cache directory, and also its external cache directory
 * when external storage is mounted. getFolderSize walks a directory tree and adds up file lengths.
 * getFormatSize turns a byte count into a two-decimal string with a K, MB, GB or TB suffix.
 * deleteDir removes a tree, deepest entries first.
 */
package com.alretra.alretra.utiles;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

public class CacheUtil {

    /**
     * 获取缓存目录大小
     */
    public static String getTotalCacheSize(Context context) {
        long cacheSize = getFolderSize(context.getCacheDir());
        String state = Environment.getExternalStorageState();

        //如果状态不是mounted，无法读写
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            //getExternalCacheDir()方法用于获取手机的外部存储空间，若有SD卡则是SD卡路径下的一个缓存目录
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        // The long byte count is widened to double for formatting.
        return getFormatSize(cacheSize);
    }

    /**
     * 清除所有缓存
     */
    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        String state = Environment.getExternalStorageState();
        //如果状态不是mounted，无法读写
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    /**
     * 清除缓存目录
     *
     * @param dir 需要删除的文件目录
     */
    private static boolean deleteDir(File dir) {

        // A null directory, such as an unavailable external cache, counts as success.
        if (dir == null) {
            return true;
        }

        if (dir.isDirectory()) {
            // Children go first because File.delete only removes empty directories. The walk stops
            // at the first failure and leaves the remaining entries in place.
            for (String child : dir.list()) {
                boolean success = deleteDir(new File(dir, child));
                if (!success) {
                    return false;
                }
            }
        }
        // For the top-level cache directory this also tries to delete the directory itself, so the
        // result is false if that delete fails.
        return dir.delete();
    }

    /**
     * 取得文件夹大小
     * Context.getExternalFilesDir() --> SDCard/Android/data/你的应用的
     * 包名/files/ 目录，一般放一些长时间保存的数据
     * Context.getExternalCacheDir() --> SDCard/Android/data/你的应用包
     * 名/cache/目录，一般存放临时缓存数据
     *
     * @param file 文件夹
     */
    public static long getFolderSize(File file) {
        // If file is not a directory, listFiles returns null and the caught exception makes the
        // result 0. An error partway through returns the sum counted so far.
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                // 如果下面还有文件
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 格式化单位
     */
    public static String getFormatSize(double size) {
        // Below 1024 bytes the result is "0K". For 1,536,000 bytes: 1500 KB, then 1.46484375 MB,
        // which is under 1 GB, so the result is "1.46MB".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Going through Double.toString gives BigDecimal the short decimal text of the value,
            // so the half-up rounding works on "1.46484375" and not on the exact binary value.
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "KB";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "MB";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";
        }
        // Every size from 1 TB up lands here, so large values stay in TB with no larger unit.
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                + "TB";
    }

}
