/*
 * Holds one saved record's metadata: customer, book, page and category ids, display and save
 * names, a child table name, creation time and a selection flag. Every field has a plain getter
 * and setter, and toString prints all ten fields.
 */
package com.fenteto.smartpen.bean;

public class Record {
    private int id;
    private String customerId;//客户Id
    private int bookId;
    private int pageId;
    private int classId;//分类Id
    private String showName;//显示名
    private String saveName;//保存文件名
    /**
     * Holds only a table name string; nothing here opens or checks that table.
     */
    private String childRecordTableName;
    private long recordTime;//创建时间
    /**
     * Starts false for every new record and changes only through setSeleted; it is stored with the
     * metadata, not derived from it.
     */
    private boolean isSeleted = false; //是否被选择

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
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

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getSaveName() {
        return saveName;
    }

    public void setSaveName(String saveName) {
        this.saveName = saveName;
    }

    public String getChildRecordTableName() {
        return childRecordTableName;
    }

    public void setChildRecordTableName(String childRecordTableName) {
        this.childRecordTableName = childRecordTableName;
    }

    public long getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    public boolean isSeleted() {
        return isSeleted;
    }

    public void setSeleted(boolean seleted) {
        isSeleted = seleted;
    }

    @Override
    public String toString() {
        // String fields are wrapped in quotes, so a null showName appears as showName='null'.
        return "Record{" +
                "id=" + id +
                ", customerId='" + customerId + '\'' +
                ", bookId=" + bookId +
                ", pageId=" + pageId +
                ", classId=" + classId +
                ", showName='" + showName + '\'' +
                ", saveName='" + saveName + '\'' +
                ", childRecordTableName='" + childRecordTableName + '\'' +
                ", recordTime=" + recordTime +
                ", isSeleted=" + isSeleted +
                '}';
    }
}
