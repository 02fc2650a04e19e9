/*
 * Keeps a static stack of live activities, so any screen can find the newest one or close screens
 * by instance, by class or all at once. BaseActivity pushes each activity in onCreate and removes
 * it in onDestroy through finishActivity. The instance returned by getAppManager is created
 * lazily, but every instance works on the same static stack.
 */
package com.fenteto.smartpen.app;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Activity 栈管理 (BaseActivity 创建时入栈, 销毁时出栈)
 */
public class AppManager {

    /**
     * Activities are held in creation order, so lastElement() is the newest one still on the
     * stack.
     */
    private static Stack<Activity> activityStack = new Stack<>();
    private static AppManager instance;

    private AppManager() {
    }

    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * 添加Activity到栈
     */
    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 当前Activity (栈顶), 栈空时为 null
     */
    public Activity currentActivity() {
        if (activityStack.isEmpty()) {
            return null;
        }
        return activityStack.lastElement();
    }

    /**
     * 结束指定的Activity并出栈
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            // Removing first keeps this safe to call twice: the later onDestroy call finds nothing
            // to remove, and isFinishing() is then true, so finish() is not repeated.
            activityStack.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 结束指定类名的Activity
     */
    public void finishActivity(Class<?> cls) {
        // Matches are collected first because finishActivity removes from activityStack, which
        // would break a for-each loop still iterating it; equals on the class means subclasses of
        // cls are not matched.
        List<Activity> list = new ArrayList<>();
        for (Activity activity : activityStack) {
            if (activity.getClass().equals(cls)) {
                list.add(activity);
            }
        }
        for (Activity activity : list) {
            finishActivity(activity);
        }
    }

    /**
     * 退出应用: 结束所有Activity
     */
    public void AppExit(Context context) {
        // The copy is iterated for the same reason; clear() then empties the stack.
        List<Activity> list = new ArrayList<>(activityStack);
        for (Activity activity : list) {
            finishActivity(activity);
        }
        activityStack.clear();
    }
}
