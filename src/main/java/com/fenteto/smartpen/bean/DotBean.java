/*
 * Holds one pen point with what is needed to place and draw it: book and page ids, pressure, dot
 * type, line color and width, the integers dx, dfx, dy and dfy, a record id, two times, float
 * positions and seal flags. It can point back to a LineBean through mLineBean and be marked
 * deleted. clone gives a field-by-field copy, and the class is marked Serializable.
 */
package com.fenteto.smartpen.bean;

import java.io.Serializable;

public class DotBean implements Cloneable, Serializable {
    private int bookId;
    private int pageId;
    private int pressValue;
    private int dotType;
    private String lineColor;
    private int lineWidth;
    private int dx;
    private int dfx;
    private int dy;
    private int dfy;
    private int recordId;
    /**
     * These public fields can be changed directly as well as through their accessors, so both
     * paths act on the same state.
     */
    public long timeBetweenStartRecordTime;
    public long creatTime;
    /**
     * Private float positions, separate from the public pointX and pointY; the sixteen-argument
     * constructor leaves them at 0.
     */
    private float gpointX, gpointY;
    /**
     * Link from this point to a LineBean; it is null until setLineBean is called, since neither
     * constructor sets it.
     */
    public LineBean mLineBean;
    /**
     * Public fields that stay 0 under the sixteen-argument constructor; only the twenty-argument
     * constructor or the setters fill them.
     */
    public float pointX, pointY;
    public boolean isDelete;
    //加密符号0为没有加密，1为加密，默认为0
    private int isSeal = 0;
    //绑定pageTable的表中的ID
    private int bindPageTableId = -1;
    //加密符号 0为没有加密，1为加密，默认为0
    private int isSinglePageSeal = 0;
    /**
     * No constructor sets this, so it stays 0 until setPenWidth is called; the integer lineWidth
     * is a separate value.
     */
    private float penWidth;

    /**
     * Leaves every field at its Java default except the initializers: isSeal and isSinglePageSeal
     * at 0 and bindPageTableId at -1.
     */
    public DotBean() {

    }

    /**
     * Sets every field except gpointX, gpointY, pointX, pointY, penWidth, mLineBean and isDelete,
     * which keep their defaults.
     */
    public DotBean(int bookId, int pageId, int pressValue, int dotType, String lineColor, int lineWidth, int dx, int dfx, int dy, int dfy, int recordId, long timeBetweenStartRecordTime, long creatTime, int isSeal, int bindPageTableId, int isSinglePageSeal) {
        this.bookId = bookId;
        this.pageId = pageId;
        this.pressValue = pressValue;
        this.dotType = dotType;
        this.lineColor = lineColor;
        this.lineWidth = lineWidth;
        this.dx = dx;
        this.dfx = dfx;
        this.dy = dy;
        this.dfy = dfy;
        this.recordId = recordId;
        this.timeBetweenStartRecordTime = timeBetweenStartRecordTime;
        this.creatTime = creatTime;
        this.isSeal = isSeal;
        this.bindPageTableId = bindPageTableId;
        this.isSinglePageSeal = isSinglePageSeal;
    }

    /**
     * Same as the sixteen-argument constructor, then also fills gpointX, gpointY, pointX and
     * pointY from the last four arguments in that order.
     */
    public DotBean(int bookId, int pageId, int pressValue, int dotType, String lineColor, int lineWidth, int dx, int dfx, int dy, int dfy, int recordId, long timeBetweenStartRecordTime, long creatTime, int isSeal, int bindPageTableId, int isSinglePageSeal, float gpointX, float gpointY, float pointX, float pointY) {
        this.bookId = bookId;
        this.pageId = pageId;
        this.pressValue = pressValue;
        this.dotType = dotType;
        this.lineColor = lineColor;
        this.lineWidth = lineWidth;
        this.dx = dx;
        this.dfx = dfx;
        this.dy = dy;
        this.dfy = dfy;
        this.recordId = recordId;
        this.timeBetweenStartRecordTime = timeBetweenStartRecordTime;
        this.creatTime = creatTime;
        this.isSeal = isSeal;
        this.bindPageTableId = bindPageTableId;
        this.isSinglePageSeal = isSinglePageSeal;
        this.gpointX = gpointX;
        this.gpointY = gpointY;
        this.pointX = pointX;
        this.pointY = pointY;
    }

    public float getGpointX() {
        return gpointX;
    }

    public void setGpointX(float gpointX) {
        this.gpointX = gpointX;
    }

    public float getGpointY() {
        return gpointY;
    }

    public void setGpointY(float gpointY) {
        this.gpointY = gpointY;
    }

    public float getPenWidth() {
        return penWidth;
    }

    public void setPenWidth(float penWidth) {
        this.penWidth = penWidth;
    }

    public int getIsSinglePageSeal() {
        return isSinglePageSeal;
    }

    public void setIsSinglePageSeal(int isSinglePageSeal) {
        this.isSinglePageSeal = isSinglePageSeal;
    }

    public boolean isDelete() {
        return isDelete;
    }

    /**
     * Sets only this point's flag; the linked LineBean has its own separate isDelete.
     */
    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    public float getPointX() {
        return pointX;
    }

    public void setPointX(float pointX) {
        this.pointX = pointX;
    }

    public float getPointY() {
        return pointY;
    }

    public void setPointY(float pointY) {
        this.pointY = pointY;
    }

    public LineBean getLineBean() {
        return mLineBean;
    }

    public void setLineBean(LineBean lineBean) {
        mLineBean = lineBean;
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

    public int getPressValue() {
        return pressValue;
    }

    public void setPressValue(int pressValue) {
        this.pressValue = pressValue;
    }

    public int getDotType() {
        return dotType;
    }

    public void setDotType(int dotType) {
        this.dotType = dotType;
    }

    public String getLineColor() {
        return lineColor;
    }

    public void setLineColor(String lineColor) {
        this.lineColor = lineColor;
    }

    public int getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }

    public int getDx() {
        return dx;
    }

    public void setDx(int dx) {
        this.dx = dx;
    }

    public int getDfx() {
        return dfx;
    }

    public void setDfx(int dfx) {
        this.dfx = dfx;
    }

    public int getDy() {
        return dy;
    }

    public void setDy(int dy) {
        this.dy = dy;
    }

    public int getDfy() {
        return dfy;
    }

    public void setDfy(int dfy) {
        this.dfy = dfy;
    }

    public int getRecordId() {
        return recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    /**
     * Boxes the primitive long into a Long, so the result is never null.
     */
    public Long getTimeBetweenStartRecordTime() {
        return timeBetweenStartRecordTime;
    }

    /**
     * Overload taking a boxed Long; a null argument throws NullPointerException when it is unboxed
     * into the primitive field, while a primitive long argument picks the long overload below
     * instead.
     */
    public void setTimeBetweenStartRecordTime(Long timeBetweenStartRecordTime) {
        this.timeBetweenStartRecordTime = timeBetweenStartRecordTime;
    }

    public Long getCreatTime() {
        return creatTime;
    }

    /**
     * Same rule as the Long overload above: null throws on unboxing, and a primitive argument
     * selects setCreatTime(long).
     */
    public void setCreatTime(Long creatTime) {
        this.creatTime = creatTime;
    }

    public void setTimeBetweenStartRecordTime(long timeBetweenStartRecordTime) {
        this.timeBetweenStartRecordTime = timeBetweenStartRecordTime;
    }

    public void setCreatTime(long creatTime) {
        this.creatTime = creatTime;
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

    /**
     * Object.clone copies field by field, so the copy has its own primitive values but shares
     * mLineBean and the lineColor string with the original.
     */
    @Override
    public Object clone() {
        DotBean dotBean = null;
        // Because the class implements Cloneable, super.clone does not throw here, so the catch
        // branch is not taken and the copy is returned rather than null.
        try {
            dotBean = (DotBean) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return dotBean;
    }

    /**
     * Lists every field; mLineBean is printed through LineBean's toString, which LineBean does not
     * override, so it appears as a class name and hash.
     */
    @Override
    public String toString() {
        return "DotBean{" +
                "bookId=" + bookId +
                ", pageId=" + pageId +
                ", pressValue=" + pressValue +
                ", dotType=" + dotType +
                ", lineColor='" + lineColor + '\'' +
                ", lineWidth=" + lineWidth +
                ", dx=" + dx +
                ", dfx=" + dfx +
                ", dy=" + dy +
                ", dfy=" + dfy +
                ", recordId=" + recordId +
                ", timeBetweenStartRecordTime=" + timeBetweenStartRecordTime +
                ", creatTime=" + creatTime +
                ", mLineBean=" + mLineBean +
                ", pointX=" + pointX +
                ", pointY=" + pointY +
                ", isDelete=" + isDelete +
                ", isSeal=" + isSeal +
                ", bindPageTableId=" + bindPageTableId +
                ", isSinglePageSeal=" + isSinglePageSeal +
                ", penWidth=" + penWidth +
                ", gpointX=" + gpointX +
                ", gpointY=" + gpointY +
                '}';
    }
}
