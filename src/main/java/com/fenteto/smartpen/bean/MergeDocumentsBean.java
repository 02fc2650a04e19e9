/*
 * Holds a sqliteDocuments string, a type and a database id, and implements Parcelable so the three
 * values can cross Android component boundaries. writeToParcel writes the string and then both
 * integers, and the Parcel constructor, called from CREATOR, reads them back in that order.
 */
package com.fenteto.smartpen.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MergeDocumentsBean implements Parcelable {
    private String sqliteDocuments;
    private int type;
    private int dataBaseId;

    public MergeDocumentsBean() {
    }

    /**
     * Order must match writeToParcel: string, then type, then dataBaseId; reading an int first
     * would shift every later value.
     */
    protected MergeDocumentsBean(Parcel in) {
        sqliteDocuments = in.readString();
        type = in.readInt();
        dataBaseId = in.readInt();
    }

    /**
     * Parcelable requires this exact name; newArray only sizes an array of nulls for the framework
     * to fill.
     */
    public static final Creator<MergeDocumentsBean> CREATOR = new Creator<MergeDocumentsBean>() {
        @Override
        public MergeDocumentsBean createFromParcel(Parcel in) {
            return new MergeDocumentsBean(in);
        }

        @Override
        public MergeDocumentsBean[] newArray(int size) {
            return new MergeDocumentsBean[size];
        }
    };

    public MergeDocumentsBean(String sqliteDocuments, int type, int dataBaseId) {
        this.sqliteDocuments = sqliteDocuments;
        this.type = type;
        this.dataBaseId = dataBaseId;
    }

    public String getSqliteDocuments() {
        return sqliteDocuments;
    }

    public void setSqliteDocuments(String sqliteDocuments) {
        this.sqliteDocuments = sqliteDocuments;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDataBaseId() {
        return dataBaseId;
    }

    public void setDataBaseId(int dataBaseId) {
        this.dataBaseId = dataBaseId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString gives it back as null, so a bean built with the
        // empty constructor round-trips with sqliteDocuments still null.
        dest.writeString(sqliteDocuments);
        dest.writeInt(type);
        dest.writeInt(dataBaseId);
    }

    @Override
    public String toString() {
        return "MergeDocumentsBean{" +
                "sqliteDocuments='" + sqliteDocuments + '\'' +
                ", type=" + type +
                ", dataBaseId=" + dataBaseId +
                '}';
    }
}
