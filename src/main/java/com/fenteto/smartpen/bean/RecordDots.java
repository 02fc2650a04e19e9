/*
 * Keeps a Dot together with an int id and a colour string; a setter can replace each field after
 * construction.
 */
package com.fenteto.smartpen.bean;

import com.tqltech.tqlpencomm.Dot;

/**
 * 功能描述:封装dot、bindPageTableId和lineColor
 */
public class RecordDots {
    private int bindPageTableId;
    private String lineColor;
    private Dot mDot;

    /**
     * This is the only constructor, so the Dot, id and colour must all be supplied at once; none
     * of them is checked for null.
     */
    public RecordDots(Dot mDot, int bindPageTableId, String lineColor) {
        this.mDot = mDot;
        this.bindPageTableId = bindPageTableId;
        this.lineColor = lineColor;
    }

    public String getLineColor() {
        return lineColor;
    }

    public void setLineColor(String lineColor) {
        this.lineColor = lineColor;
    }

    public Dot getDot() {
        return mDot;
    }

    public void setDot(Dot mDot) {
        this.mDot = mDot;
    }

    public int getBindPageTableId() {
        return bindPageTableId;
    }

    public void setBindPageTableId(int bindPageTableId) {
        this.bindPageTableId = bindPageTableId;
    }
}
