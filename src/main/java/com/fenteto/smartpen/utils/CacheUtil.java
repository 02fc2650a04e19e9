/*
 * Reports and clears the app's internal and external cache directories, and builds the recording
 * folder path under Constants.APP_ROOT_PATH. Sizes are summed by recursive walks and formatted
 * with two decimals as KB, MB or GB.
 */
package com.fenteto.smartpen.utils;

import android.content.Context;

import com.fenteto.smartpen.config.Constants;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存: 录音目录, 缓存大小和清除缓存 (只清应用的缓存目录, 不动录音)
 */
public class CacheUtil {

    /**
     * 录音文件目录 (末尾不带 "/", 由调用者创建)
     */
    public static String getRecordFilePath() {
        return Constants.APP_ROOT_PATH + "/record";
    }

    /**
     * 缓存大小的文字, 没有缓存时为 "0 KB"
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        // getExternalCacheDir can return null when external storage is unavailable; getFolderSize
        // counts null as 0.
        size += getFolderSize(context.getExternalCacheDir());
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        deleteDir(context.getExternalCacheDir());
    }

    /**
     * 删除目录下的所有内容 (目录本身保留)
     */
    private static void deleteDir(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        // listFiles returns null on an I/O error, in which case nothing is deleted.
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Subdirectories are emptied first because File.delete fails on a non-empty directory.
            if (child.isDirectory()) {
                deleteDir(child);
            }
            child.delete();
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static String getFormatSize(long size) {
        if (size <= 0) {
            return "0 KB";
        }
        // Each step divides by 1024: 1536 bytes gives "1.50 KB", and 1048576 bytes reaches 1024 KB
        // and becomes "1.00 MB". Zero bytes returns "0 KB" with no decimals.
        double kiloByte = size / 1024d;
        if (kiloByte < 1024) {
            return format(kiloByte) + " KB";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1024) {
            return format(megaByte) + " MB";
        }
        return format(megaByte / 1024) + " GB";
    }

    private static String format(double value) {
        // BigDecimal of a double keeps its exact binary value before rounding half-up to two
        // places; toPlainString avoids exponent notation.
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
