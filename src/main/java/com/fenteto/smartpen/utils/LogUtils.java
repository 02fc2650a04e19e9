/*
 * Wraps android.util.Log so debug, info and error messages print only when Constants.DEBUG is on
 * and their level passes the DEBUGLEVEL threshold.
 */
package com.fenteto.smartpen.utils;

import android.util.Log;

import com.fenteto.smartpen.config.Constants;

/**
 * 日志工具: Constants.DEBUG 为 false 时不输出;
 * Constants.DEBUGLEVEL 为输出的详细程度 (7 输出全部, 越小只输出越严重的级别, 如 2 只输出 error)
 */
public class LogUtils {

    private static final String TAG = "LogUtils";

    private static boolean isLoggable(int priority) {
        // Log.ASSERT is 7, so DEBUGLEVEL 3 requires priority > 4: error (6) prints, while info (4)
        // and debug (3) do not.
        return Constants.DEBUG && priority > Log.ASSERT - Constants.DEBUGLEVEL;
    }

    public static void d(String tag, String msg) {
        if (isLoggable(Log.DEBUG)) {
            Log.d(tag, msg);
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (isLoggable(Log.INFO)) {
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (isLoggable(Log.ERROR)) {
            Log.e(tag, msg);
        }
    }
}
