/*
 * Immutable pair of book and page ids; both are set in the constructor and only read through
 * getters.
 */
package com.fenteto.smartpen.event;

/**
 * 编辑页关闭时的当前本和页, 预览页据此定位
 */
public class PageViewEvent {
    private int bookID;
    private int pageID;

    public PageViewEvent(int bookID, int pageID) {
        this.bookID = bookID;
        this.pageID = pageID;
    }

    public int getBookID() {
        return bookID;
    }

    public int getPageID() {
        return pageID;
    }
}
