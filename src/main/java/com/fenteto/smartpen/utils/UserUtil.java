/*
 * Groups helpers for phone number checks, app version lookup, foreground detection and the avatar
 * JPEG file, plus the id arithmetic for blank and custom books. Page and book ids combine a
 * counter or read code with the pen's number through multiplication by 1000 or 10000. The filter
 * and split methods undo that with division and remainder. Counters persist through
 * SharedPreferencesUtils under "pagerIndex" and "blankBoradIndex", so each create call reads,
 * increments and saves.
 */
package com.fenteto.smartpen.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.fenteto.smartpen.app.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 用户相关工具: 手机号校验, 版本号, 头像文件, 以及本子/页码 id 的生成与还原
 */
public class UserUtil {

    /**
     * 头像文件名 (在 App.phoneCommonPath 下)
     */
    private static final String HEAD_IMG_NAME = "head_img.jpg";

    /**
     * 空白点阵页 (本 1681) 的 id = 序号 * PAGE_BASE + 笔上的页码 (16/17)
     */
    private static final int PAGE_BASE = 1000;

    /**
     * 自定义本 id = 本号 (169/170) * BOOK_BASE + 点读码
     */
    private static final int BOOK_BASE = 10000;

    /**
     * 手机号: 1 开头的 11 位数字
     */
    public static boolean checkPhone(String phone) {
        // The pattern is "1", then one digit from 3 to 9, then nine digits, 11 digits in all; null
        // or empty input is rejected first.
        return !TextUtils.isEmpty(phone) && phone.matches("^1[3-9]\\d{9}$");
    }

    /**
     * 判断手机号码: 11 位且格式正确
     */
    public static boolean judgePhoneNums(String phoneNums) {
        return phoneNums != null && phoneNums.length() == 11 && checkPhone(phoneNums);
    }

    /**
     * 应用版本名 (versionName), 取不到时为 ""
     */
    public static String getVersion() {
        PackageInfo info = getPackageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * 应用版本号 (versionCode), 取不到时为 0
     */
    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo() {
        Context context = App.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 应用是否不在前台
     */
    public static boolean isApplicationInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A null process list counts as background.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(context.getPackageName())) {
                // The app counts as foreground only when its process, matched by package name, has
                // IMPORTANCE_FOREGROUND; if no such process is listed, the method returns true.
                return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return true;
    }

    /**
     * 把头像保存到固定文件 (getBitmapFile)
     */
    public static void saveBitmapFile(Bitmap bitmap) {
        FileOutputStream fos = null;
        try {
            // Overwrites any existing file; a missing parent directory makes this throw
            // FileNotFoundException, which is caught and printed.
            fos = new FileOutputStream(getBitmapFile());
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static File getBitmapFile() {
        return new File(App.phoneCommonPath + HEAD_IMG_NAME);
    }

    /**
     * 留白画板 (本 168) 的新页码: 上次的页码 "pagerIndex" + 1, 并存回 "pagerIndex".
     * 跳过还原后与笔上页码 16/17 (空白点阵) 和 70 (留白画板) 相同的值
     */
    public static int createBlankBoradID(Context context) {
        // The default 0 is an Integer, so getParam returns an Integer here and the cast unboxes
        // it.
        int index = (int) SharedPreferencesUtils.getParam(context, "pagerIndex", 0) + 1;
        int page = filterPageId(index);
        // Example: stored 15 gives 16, which is skipped, then 17, also skipped, so 18 is saved and
        // returned; likewise 1016 maps back to 16 and is skipped.
        while (page == 16 || page == 17 || page == 70) {
            index++;
            page = filterPageId(index);
        }
        SharedPreferencesUtils.setParam(context, "pagerIndex", index);
        return index;
    }

    /**
     * 空白点阵 (本 1681) 的新页 id: 序号 * 1000 + 笔上的页码 (16/17), 序号存在 "blankBoradIndex".
     * filterPageId 还原出笔上的页码
     */
    public static int createBlankBoradID(int pageID) {
        Context context = App.getContext();
        int index = (int) SharedPreferencesUtils.getParam(context, "blankBoradIndex", 0) + 1;
        // The counter is saved before the id is built: with stored 2 and pageID 16 the result is
        // 3016, which filterPageId turns back into 16.
        SharedPreferencesUtils.setParam(context, "blankBoradIndex", index);
        return index * PAGE_BASE + pageID;
    }

    /**
     * createBlankBoradID(int) 的逆运算: 得到笔上的页码; 小于 1000 的页码原样返回
     */
    public static int filterPageId(int pageId) {
        // Recovers the original only when it was below 1000: 3016 % 1000 is 16.
        return pageId >= PAGE_BASE ? pageId % PAGE_BASE : pageId;
    }

    /**
     * 带点读码的本 (169/170) 的自定义 id: bookId * 10000 + readCode (readCode 0-9999)
     */
    public static int createCustomBookId(int readCode, int bookId) {
        // Example: readCode 42 in book 169 gives 1690042; filterBookId returns 169 from it and
        // splitReadCode returns 42.
        return bookId * BOOK_BASE + readCode;
    }

    /**
     * createCustomBookId 的逆运算: 得到原本号 (169/170); 其他本号原样返回
     */
    public static int filterBookId(int bookId) {
        return bookId >= BOOK_BASE ? bookId / BOOK_BASE : bookId;
    }

    /**
     * 从自定义本 id 取出点读码
     */
    public static int splitReadCode(int bookNo) {
        // Given an id below 10000 it returns the id itself, so 168 gives 168.
        return bookNo % BOOK_BASE;
    }
}
