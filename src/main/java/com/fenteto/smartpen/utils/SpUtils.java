/*
 * Typed put and get helpers for boolean, int and string values in "smartpen_config", the same
 * preferences file SharedPreferencesUtils uses. Values written by either class can be read by the
 * other when the types agree. Each put is applied asynchronously.
 */
package com.fenteto.smartpen.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取 (与 SharedPreferencesUtils 同一个文件)
 */
public class SpUtils {

    private static final String FILE_NAME = "smartpen_config";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getSp(context).getBoolean(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        getSp(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        // A missing key reads as 0.
        return getInt(context, key, 0);
    }

    public static int getInt(Context context, String key, int defValue) {
        return getSp(context).getInt(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        // A missing key reads as an empty string rather than null.
        return getString(context, key, "");
    }

    public static String getString(Context context, String key, String defValue) {
        return getSp(context).getString(key, defValue);
    }
}
