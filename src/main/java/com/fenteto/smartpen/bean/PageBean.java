/*
 * Describes one page entry: a database id, a book name, a book id, a page id, a bindBookTableId
 * and a seal flag. Its only constructor takes all six values, every field has a getter and a
 * setter, and it is marked Serializable so Java serialization can write it with its fields.
 */
package com.fenteto.smartpen.bean;

import java.io.Serializable;

public class PageBean implements Serializable {
    private int databaseId;
    private String bookName;
    private int bookId;
    private int pageId;
    private int bindBookTableId;
    private int isSeal;

    /**
     * There is no empty constructor, so every instance starts with all six fields supplied by the
     * caller.
     */
    public PageBean(int databaseId, String bookName, int bookId, int pageId, int bindBookTableId, int isSeal) {
        this.databaseId = databaseId;
        this.bookName = bookName;
        this.bookId = bookId;
        this.pageId = pageId;
        this.bindBookTableId = bindBookTableId;
        this.isSeal = isSeal;
    }

    public int getDatabaseId() {
        return databaseId;
    }

    public void setDatabaseId(int databaseId) {
        this.databaseId = databaseId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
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

    public int getBindBookTableId() {
        return bindBookTableId;
    }

    public void setBindBookTableId(int bindBookTableId) {
        this.bindBookTableId = bindBookTableId;
    }

    public int getIsSeal() {
        return isSeal;
    }

    public void setIsSeal(int isSeal) {
        this.isSeal = isSeal;
    }

    /**
     * Prints all six fields in declaration order, with bookName in single quotes.
     */
    @Override
    public String toString() {
        return "PageBean{" +
                "databaseId=" + databaseId +
                ", bookName='" + bookName + '\'' +
                ", bookId=" + bookId +
                ", pageId=" + pageId +
                ", bindBookTableId=" + bindBookTableId +
                ", isSeal=" + isSeal +
                '}';
    }
}
