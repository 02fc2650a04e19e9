/*
 * Immutable pair of integer coordinates, fixed in the constructor.
 */
package com.fenteto.smartpen.bean;

/**
 * 屏幕上的一个点 (像素坐标)
 */
public class ScreenPointBean {
    private int x;
    private int y;

    public ScreenPointBean(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
