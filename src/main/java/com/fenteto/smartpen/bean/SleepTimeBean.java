/*
 * List item for a sleep time option: fixed display text and a selection flag that callers change
 * with setClick.
 */
package com.fenteto.smartpen.bean;

/**
 * 自动休眠时间选项: 显示文字和是否选中
 */
public class SleepTimeBean {
    private String time;
    private boolean click;

    public SleepTimeBean(String time, boolean click) {
        this.time = time;
        this.click = click;
    }

    public String getTime() {
        return time;
    }

    public boolean isClick() {
        return click;
    }

    public void setClick(boolean click) {
        this.click = click;
    }
}
