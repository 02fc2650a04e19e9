/*
 * Bundles a page id, a book id and a byte array named mBitmaps into one object.
 */
package com.fenteto.smartpen.bean;

public class DotBitmapBean {
    private int pageID;
    private int bookID;
    private byte[] mBitmaps;

    /**
     * Keeps the passed array itself, not a copy; getBitmaps returns that same array, so writes
     * through either reference are seen by both.
     */
    public DotBitmapBean(int pageID, int bookID, byte[] mBitmaps) {
        this.pageID = pageID;
        this.bookID = bookID;
        this.mBitmaps = mBitmaps;
    }

    public int getPageID() {
        return pageID;
    }

    public void setPageID(int pageID) {
        this.pageID = pageID;
    }

    public int getBookID() {
        return bookID;
    }

    public void setBookID(int bookID) {
        this.bookID = bookID;
    }

    public byte[] getBitmaps() {
        return mBitmaps;
    }

    public void setBitmaps(byte[] mBitmaps) {
        this.mBitmaps = mBitmaps;
    }
}
