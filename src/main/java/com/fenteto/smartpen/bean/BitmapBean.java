/*
 * Pairs an Android Bitmap with a pager id and a book id so the three travel together as one
 * object.
 */
package com.fenteto.smartpen.bean;

import android.graphics.Bitmap;

public class BitmapBean {
    private Bitmap mBitmap;
    private int mPagerId;
    private int mBookId;

    /**
     * Keeps the caller's Bitmap reference rather than a copy, so later changes to that bitmap show
     * through getBitmap.
     */
    public BitmapBean(Bitmap mBitmap, int mPagerId, int mBookId) {
        this.mBitmap = mBitmap;
        this.mPagerId = mPagerId;
        this.mBookId = mBookId;
    }

    public int getBookId() {
        return mBookId;
    }

    public void setBookId(int mBookId) {
        this.mBookId = mBookId;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setBitmap(Bitmap mBitmap) {
        this.mBitmap = mBitmap;
    }

    public int getPagerId() {
        return mPagerId;
    }

    public void setPagerId(int mPagerId) {
        this.mPagerId = mPagerId;
    }
}
