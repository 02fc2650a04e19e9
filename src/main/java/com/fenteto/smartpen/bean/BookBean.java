/*
 * Carries one book record: a database id, name, creation time, book number, seal flag, and
 * section, owner and page ids, all read and written through plain accessors. The empty constructor
 * lets fields be filled one by one, and the eight-argument constructor sets all of them at once.
 */
package com.fenteto.smartpen.bean;

public class BookBean {
    private int database_id;
    private String book_name;
    /**
     * A boxed Long, so it stays null until set, and getCreate_time can return null after the empty
     * constructor.
     */
    private Long create_time;
    private int book_no;
    private int is_seal;

    public BookBean() {
    }

    /**
     * Declared after the constructor but still part of every instance; these three ids are set
     * only by the eight-argument constructor or by their setters.
     */
    private int sectionID;
    private int ownerID;
    private int pageID;

    public BookBean(int database_id, String book_name, Long create_time, int book_no, int is_seal, int sectionID, int ownerID, int pageID) {
        this.database_id = database_id;
        this.book_name = book_name;
        this.create_time = create_time;
        this.book_no = book_no;
        this.is_seal = is_seal;
        this.sectionID = sectionID;
        this.ownerID = ownerID;
        this.pageID = pageID;
    }

    public int getSectionID() {
        return sectionID;
    }

    public void setSectionID(int sectionID) {
        this.sectionID = sectionID;
    }

    public int getOwnerID() {
        return ownerID;
    }

    public void setOwnerID(int ownerID) {
        this.ownerID = ownerID;
    }

    public int getPageID() {
        return pageID;
    }

    public void setPageID(int pageID) {
        this.pageID = pageID;
    }

    public int getDatabase_id() {
        return database_id;
    }

    public void setDatabase_id(int database_id) {
        this.database_id = database_id;
    }

    public String getBook_name() {

        return book_name;
    }

    public void setBook_name(String book_name) {
        this.book_name = book_name;
    }

    public Long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(Long create_time) {
        this.create_time = create_time;
    }

    public int getBook_no() {
        return book_no;
    }

    public void setBook_no(int book_no) {
        this.book_no = book_no;
    }

    public int getIs_seal() {
        return is_seal;
    }

    public void setIs_seal(int is_seal) {
        this.is_seal = is_seal;
    }

    /**
     * Prints only the first five fields; sectionID, ownerID and pageID are left out of the text.
     */
    @Override
    public String toString() {
        return "BookBean{" +
                "database_id=" + database_id +
                ", book_name='" + book_name + '\'' +
                ", create_time=" + create_time +
                ", book_no=" + book_no +
                ", is_seal=" + is_seal +
                '}';
    }
}
