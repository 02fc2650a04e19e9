/*
 * Stores download offsets as longs in a private SharedPreferences file named after the package
 * plus ".downloadSp", keyed by URL, behind one lazily created instance that opens the file
 * alongside it.
 */
package com.fenteto.smartpen.download;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenteto.smartpen.app.App;

public class SPDownloadUtil {

    private static SharedPreferences mSharedPreferences;
    private static SPDownloadUtil instance = null;

    private SPDownloadUtil() {

    }

    public static SPDownloadUtil getInstance() {
        if (mSharedPreferences == null || instance == null) {
            synchronized (SPDownloadUtil.class) {
                if (mSharedPreferences == null || instance == null) {
                    instance = new SPDownloadUtil();

                    mSharedPreferences = App.getIntance().getSharedPreferences(App.getIntance().getPackageName() + ".downloadSp", Context.MODE_PRIVATE);
                }
            }
        }
        return instance;
    }

    // 清空下载记录
    public boolean clear() {
        // Removes every saved offset at once; commit returns whether the write succeeded.
        return mSharedPreferences.edit().clear().commit();
    }

    // 存
    public boolean save(String key, long value) {
        // commit blocks until the value is written and returns whether it succeeded.
        return mSharedPreferences.edit().putLong(key, value).commit();
    }

    // 取
    public long get(String key, long defaultValue) {
        // Returns defaultValue when the URL has no saved offset.
        return mSharedPreferences.getLong(key, defaultValue);
    }

}
