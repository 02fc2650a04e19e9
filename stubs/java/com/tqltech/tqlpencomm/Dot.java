/*
 * Stand-in for the pen vendor's SDK (not served by any registry): Dot, one point the pen writes.
 * The position is x + fx / 100 (fx, fy are hundredths) on page PageID of book BookID; force is the
 * pressure; timelong the pen's clock in ms; type tells a stroke's first (PEN_DOWN), middle (PEN_MOVE)
 * and last (PEN_UP) dots.
 */
package com.tqltech.tqlpencomm;

import java.io.Serializable;

public class Dot implements Serializable {

    public int Counter;
    public int SectionID;
    public int OwnerID;
    public int BookID;
    public int PageID;
    public long timelong;
    public int x;
    public int y;
    public int fx;
    public int fy;
    public int force;
    public int angle;
    public DotType type;

    public enum DotType {
        PEN_DOWN, PEN_MOVE, PEN_UP
    }

    public Dot(int Counter, int SectionID, int OwnerID, int BookID, int PageID, long timelong,
               int x, int y, int fx, int fy, int force, int angle, DotType type) {
        this.Counter = Counter;
        this.SectionID = SectionID;
        this.OwnerID = OwnerID;
        this.BookID = BookID;
        this.PageID = PageID;
        this.timelong = timelong;
        this.x = x;
        this.y = y;
        this.fx = fx;
        this.fy = fy;
        this.force = force;
        this.angle = angle;
        this.type = type;
    }

    @Override
    public String toString() {
        return "Dot{Counter=" + Counter + ", SectionID=" + SectionID + ", OwnerID=" + OwnerID
                + ", BookID=" + BookID + ", PageID=" + PageID + ", timelong=" + timelong
                + ", x=" + x + ", y=" + y + ", fx=" + fx + ", fy=" + fy + ", force=" + force
                + ", angle=" + angle + ", type=" + type + "}";
    }
}
