/*
 * Carries one recorded pen point: book and page ids, pressure, dot type, colour, width, the dx,
 * dfx, dy and dfy integers, a draw flag and the owning record id, plus timing and playback-file
 * details. The full constructor sets everything except isDraw, gpointX and gpointY, which stay
 * false and 0 until their setters run. creatTime and timeBetweenStartRecordTime are public, so
 * callers can read or write them directly as well as through the accessors.
 */
package com.fenteto.smartpen.bean;

public class RecordBean {
    private int bookId;
    private int pageId;   // pageID
    private int pressValue;     // 压力
    private int dotType;       //点类型
    private String lineColor;  //RGB
    private int lineWidth;     // width 线宽
    private int dx;            // x
    private int dfx;
    private int dy;            // y
    private int dfy;
    private boolean isDraw;
    private int recordId;
    /**
     * Public, unlike most fields, so a direct write here skips setCreatTime; both paths change the
     * same value.
     */
    public long creatTime;                  // 创建时间
    private String creatName;                // 创建文件Name
    public long timeBetweenStartRecordTime; // 累计时间
    private String playFileName;        // 播放的文件名
    /**
     * Kept as text, so nothing here does arithmetic on it or checks its unit.
     */
    private String duration;            // 文件时长
    /**
     * A float point that is set only through setGpointX and setGpointY. Neither constructor
     * assigns it, and toString leaves it out.
     */
    private float gpointX;
    private float gpointY;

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
    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getPlayFileName() {
        return playFileName;
    }

    public void setPlayFileName(String playFileName) {
        this.playFileName = playFileName;
    }

    public String getCreatName() {
        return creatName;
    }

    public void setCreatName(String creatName) {
        this.creatName = creatName;
    }

    /**
     * Leaves every int and float at 0, isDraw false and every string null.
     */
    public RecordBean() {
    }

    /**
     * Takes sixteen values in field order, minus isDraw and the gpoint fields. dx, dfx, dy and dfy
     * come interleaved and are all ints, so passing them in the wrong order still compiles.
     */
    public RecordBean(int bookId, int pageId, int pressValue, int dotType, String lineColor, int lineWidth, int dx, int dfx, int dy, int dfy, int recordId, long creatTime, String creatName, long timeBetweenStartRecordTime, String playFileName, String duration) {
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
        // The assignment order differs from the parameter order, but this has no effect because
        // each line only stores its own argument.
        this.timeBetweenStartRecordTime = timeBetweenStartRecordTime;
        this.creatTime = creatTime;
        this.creatName = creatName;
        this.playFileName = playFileName;
        this.duration = duration;
    }

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public int getPageId() {
        return pageId;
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

    public long getTimeBetweenStartRecordTime() {
        return timeBetweenStartRecordTime;
    }

    public void setTimeBetweenStartRecordTime(long timeBetweenStartRecordTime) {
        this.timeBetweenStartRecordTime = timeBetweenStartRecordTime;
    }

    public long getCreatTime() {
        return creatTime;
    }

    public void setCreatTime(long creatTime) {
        this.creatTime = creatTime;
    }

    /**
     * Reports the flag set by setDraw. A freshly built bean, from either constructor, returns
     * false.
     */
    public boolean isDraw() {
        return isDraw;
    }

    public void setDraw(boolean draw) {
        isDraw = draw;
    }

    @Override
    public String toString() {
        // Prints every field except gpointX and gpointY, so two beans that differ only in those
        // fields print the same text.
        return "RecordBean{" +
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
                ", isDraw=" + isDraw +
                ", recordId=" + recordId +
                ", creatTime=" + creatTime +
                ", creatName='" + creatName + '\'' +
                ", timeBetweenStartRecordTime=" + timeBetweenStartRecordTime +
                ", playFileName='" + playFileName + '\'' +
                ", duration='" + duration + '\'' +
                '}';
    }
}
