/*
 * Pairs an int index with a dot colour string; setters can replace both.
 */
package com.fenteto.smartpen.bean;

public class WithdrawBean {
    private int index;
    private String dotColor;
    /**
     * Leaves index at 0 and dotColor null until set.
     */
    public WithdrawBean() {
    }

    public WithdrawBean(int index, String dotColor) {
        this.index = index;
        this.dotColor = dotColor;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getDotColor() {
        return dotColor;
    }

    public void setDotColor(String dotColor) {
        this.dotColor = dotColor;
    }

    @Override
    public String toString() {
        // Quotes the colour, so a missing one prints as dotColor='null'.
        return "WithdrawBean{" +
                "index=" + index +
                ", dotColor='" + dotColor + '\'' +
                '}';
    }
}
