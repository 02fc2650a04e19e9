/*
 * Describes one document entry: an integer id, a title, a creation time, its text content and a
 * selected flag. Fields are set either all at once through the five-argument constructor or one by
 * one after the empty constructor.
 */
package com.fenteto.smartpen.bean;

public class DocumentsBean {
    private int id;
    private String title;
    /**
     * A boxed Long that stays null when the empty constructor is used.
     */
    private Long createTime;
    private String documentContent;
    /**
     * A boxed Boolean, so it is null until set; unboxing the result of getSeleted to boolean
     * before then throws a NullPointerException.
     */
    private Boolean isSeleted;

    public DocumentsBean() {
    }

    public DocumentsBean(int id, String title, Long createTime, String documentContent, Boolean isSeleted) {
        this.id = id;
        this.title = title;
        this.createTime = createTime;
        this.documentContent = documentContent;
        this.isSeleted = isSeleted;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public String getDocumentContent() {
        return documentContent;
    }

    public void setDocumentContent(String documentContent) {
        this.documentContent = documentContent;
    }

    public Boolean getSeleted() {
        return isSeleted;
    }

    public void setSeleted(Boolean seleted) {
        isSeleted = seleted;
    }

    @Override
    public String toString() {
        return "DocumentsBean{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", createTime=" + createTime +
                ", documentContent='" + documentContent + '\'' +
                ", isSeleted=" + isSeleted +
                '}';
    }
}
