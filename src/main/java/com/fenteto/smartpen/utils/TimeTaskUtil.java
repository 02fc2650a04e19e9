/*
 * Runs a given TimerTask repeatedly on a Timer background thread at a fixed period, and formats
 * millisecond times as "yyyyMMdd_HHmmss" strings.
 */
package com.fenteto.smartpen.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时任务 (每 period 毫秒执行一次 task), 以及录音文件名用的时间格式
 */
public class TimeTaskUtil {

    private long period;
    private TimerTask task;
    private Timer timer;

    public TimeTaskUtil(long period, TimerTask task) {
        this.period = period;
        this.task = task;
    }

    /**
     * 开始: 一个周期后第一次执行, 之后每个周期执行一次
     */
    public void start() {
        // Cancels any running timer first, so a second start does not leave two timers running.
        stop();
        timer = new Timer();
        timer.schedule(task, period, period);
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 毫秒时间 → "yyyyMMdd_HHmmss" (录音文件名, 播放时按同一格式解析)
     */
    public static String getTime(long time) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe; it
        // uses the default locale and time zone.
        return new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date(time));
    }
}
