/*
 * Pairs a color id string with a selected flag, so each color entry carries its own selection
 * state.
 */
package com.fenteto.smartpen.bean;

public class ChangeColor {
    /**
     * Both fields are package-private, so classes in this package can read or change them without
     * going through the accessors.
     */
    String colorID;
    boolean selectState;

    public ChangeColor(String colorID, boolean selectState) {
        this.colorID = colorID;
        this.selectState = selectState;
    }

    public String getColorID() {
        return colorID;
    }

    public void setColorID(String colorID) {
        this.colorID = colorID;
    }

    public boolean isSelectState() {
        return selectState;
    }

    public void setSelectState(boolean selectState) {
        this.selectState = selectState;
    }

    @Override
    public String toString() {
        return "ChangeColor{" +
                "colorID=" + colorID +
                ", selectState=" + selectState +
                '}';
    }
}
