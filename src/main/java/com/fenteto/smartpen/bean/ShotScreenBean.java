/*
 * Carries book and page ids, a creation time, image bytes and seal-binding values. It is
 * Serializable, so the image bytes are written along with the object.
 */
package com.fenteto.smartpen.bean;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 该类的功能描述: 截屏对象
 */
public class ShotScreenBean implements Serializable {
    private int bookId;
    private int pageId;
    private Long creatTime;
    private byte[] bitmap; //截屏图片格式为byte[]
    /**
     * Starts at 0 and is an int, so any value a caller passes is stored unchecked.
     */
    private int isSeal = 0;
    private int bindPageTableId = -1;   //盖章后绑定的bindPageTableId
    private int bindBookTableId = -1; // 盖章后绑定的bindBookTableId
    private int isSinglePageSeal = 0; //判断是否是单页盖章

    /**
     * Overwrites every default, so a caller that means unbound must pass -1 for both table ids
     * itself; passing 0 stores 0.
     */
    public ShotScreenBean(int bookId, int pageId, Long creatTime, byte[] bitmap, int isSeal, int bindPageTableId, int bindBookTableId, int isSinglePageSeal) {
        this.bookId = bookId;
        this.pageId = pageId;
        this.creatTime = creatTime;
        // Stores the caller's array reference, not a copy, so later changes to that array show up
        // in this bean.
        this.bitmap = bitmap;
        this.isSeal = isSeal;
        this.bindPageTableId = bindPageTableId;
        this.bindBookTableId = bindBookTableId;
        this.isSinglePageSeal = isSinglePageSeal;
    }

    /**
     * Keeps the defaults: book and page ids 0, creatTime and bitmap null, isSeal 0, both table ids
     * -1 and isSinglePageSeal 0.
     */
    public ShotScreenBean() {
    }

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public int getPageId() {
        return pageId;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    /**
     * Returns a boxed Long, which is null if never set; unboxing that null into a long throws
     * NullPointerException.
     */
    public Long getCreatTime() {
        return creatTime;
    }

    public void setCreatTime(Long creatTime) {
        this.creatTime = creatTime;
    }

    public byte[] getBitmap() {
        return bitmap;
    }

    public void setBitmap(byte[] bitmap) {
        this.bitmap = bitmap;
    }

    public int getIsSeal() {
        return isSeal;
    }

    public void setIsSeal(int isSeal) {
        this.isSeal = isSeal;
    }

    public int getBindPageTableId() {
        return bindPageTableId;
    }

    public void setBindPageTableId(int bindPageTableId) {
        this.bindPageTableId = bindPageTableId;
    }

    public int getBindBookTableId() {
        return bindBookTableId;
    }

    public void setBindBookTableId(int bindBookTableId) {
        this.bindBookTableId = bindBookTableId;
    }

    public int getIsSinglePageSeal() {
        return isSinglePageSeal;
    }

    public void setIsSinglePageSeal(int isSinglePageSeal) {
        this.isSinglePageSeal = isSinglePageSeal;
    }

    @Override
    public String toString() {
        // Prints every byte via Arrays.toString, so a 50,000-byte image adds 50,000 numbers to the
        // string.
        return "ShotScreenBean{" +
                "bookId=" + bookId +
                ", pageId=" + pageId +
                ", creatTime=" + creatTime +
                ", isSeal=" + isSeal +
                ", bindPageTableId=" + bindPageTableId +
                ", bindBookTableId=" + bindBookTableId +
                ", isSinglePageSeal=" + isSinglePageSeal +
                ", bitmap=" + Arrays.toString(bitmap) +
                '}';
    }
}
