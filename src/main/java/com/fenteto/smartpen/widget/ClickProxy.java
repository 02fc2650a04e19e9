/*
 * Wraps a click listener and drops any click that comes within 1000 ms of the last click it let
 * through. Each proxy keeps its own last-pass time, so one instance guards one listener.
 */
package com.fenteto.smartpen.widget;

import android.view.View;

/**
 * 描述: 防止重复点击。包装一个 OnClickListener，距上次放行不足 MIN_CLICK_DELAY_TIME 毫秒的点击被丢弃。
 */
public class ClickProxy implements View.OnClickListener {

    private static final long MIN_CLICK_DELAY_TIME = 1000;

    private View.OnClickListener mOrigin;
    private long mLastClickTime = 0;

    public ClickProxy(View.OnClickListener origin) {
        mOrigin = origin;
    }

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        // mLastClickTime starts at 0, so the first click passes. Dropped clicks do not move the
        // timer. For example, after a click passes at 5000, a click at 5800 is dropped and one at
        // 6000 passes.
        if (now - mLastClickTime >= MIN_CLICK_DELAY_TIME) {
            mLastClickTime = now;
            if (mOrigin != null) {
                mOrigin.onClick(v);
            }
        }
    }
}
