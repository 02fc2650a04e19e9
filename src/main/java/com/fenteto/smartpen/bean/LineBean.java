/*
 * Holds a list of ScreenPointBean points together with an index and a deleted flag.
 */
package com.fenteto.smartpen.bean;

import java.util.ArrayList;
import java.util.List;

public class LineBean {
    private List<ScreenPointBean> mDots;
    /**
     * Starts at -1 and changes only through setIndex.
     */
    private int index = -1;
    private boolean isDelete;

    public List<ScreenPointBean> getDots() {
        return mDots;
    }

    public void setDots(List<ScreenPointBean> dots) {
        mDots = dots;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Builds a new ArrayList with the same elements in the same order; the points themselves are
     * shared, mDots is neither read nor changed, and a null dotList throws NullPointerException in
     * the loop.
     */
    public ArrayList<ScreenPointBean> getAllDot(ArrayList<ScreenPointBean> dotList) {
        ArrayList<ScreenPointBean> screenPointBeanArrayList = new ArrayList<>();
        for (ScreenPointBean pointBean : dotList) {
            screenPointBeanArrayList.add(pointBean);
        }
        return screenPointBeanArrayList;
    }
}
