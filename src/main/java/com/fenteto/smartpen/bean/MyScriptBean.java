/*
 * Gathers a view height and width, an applicationKey string and a list of PenDataBean points, each
 * holding x and y as strings. Both the outer class and the nested PenDataBean implement
 * Serializable, so the bean and the points in its list can be written out together by Java
 * serialization.
 */
package com.fenteto.smartpen.bean;

import java.io.Serializable;
import java.util.List;

public class MyScriptBean implements Serializable {
    private int viewSizeHeight;
    private int viewSizeWidth;
    private String applicationKey;
    /**
     * Stored as the list given, not copied; Java serialization also needs the concrete list class
     * to be Serializable, as ArrayList is.
     */
    private List<PenDataBean> penData;

    public MyScriptBean() {
    }


    /**
     * Parameter order is height, then width, then key, then points.
     */
    public MyScriptBean(int viewSizeHeight, int viewSizeWidth, String applicationKey, List<PenDataBean> penData) {
        this.viewSizeHeight = viewSizeHeight;
        this.viewSizeWidth = viewSizeWidth;
        this.applicationKey = applicationKey;
        this.penData = penData;
    }

    public int getViewSizeHeight() {
        return viewSizeHeight;
    }

    public void setViewSizeHeight(int viewSizeHeight) {
        this.viewSizeHeight = viewSizeHeight;
    }

    public int getViewSizeWidth() {
        return viewSizeWidth;
    }

    public void setViewSizeWidth(int viewSizeWidth) {
        this.viewSizeWidth = viewSizeWidth;
    }

    public String getApplicationKey() {
        return applicationKey;
    }

    public void setApplicationKey(String applicationKey) {
        this.applicationKey = applicationKey;
    }

    public List<PenDataBean> getPenData() {
        return penData;
    }

    public void setPenData(List<PenDataBean> penData) {
        this.penData = penData;
    }

    @Override
    public String toString() {
        return "MyScriptBean{" +
                "viewSizeHeight=" + viewSizeHeight +
                ", viewSizeWidth=" + viewSizeWidth +
                ", applicationKey='" + applicationKey + '\'' +
                ", penData=" + penData +
                '}';
    }

    /**
     * A static nested class, so points can be built without an outer MyScriptBean; it is
     * Serializable because the outer bean's penData list holds these objects.
     */
    public static class PenDataBean implements Serializable {
        /**
         * Coordinates are kept as strings, so any number must be turned into text before it is
         * stored here.
         */
        private String x;
        private String y;

        public PenDataBean(String x, String y) {
            this.x = x;
            this.y = y;
        }

        public PenDataBean() {
        }

        public String getX() {
            return x;
        }

        public void setX(String x) {
            this.x = x;
        }

        public String getY() {
            return y;
        }

        public void setY(String y) {
            this.y = y;
        }

        @Override
        public String toString() {
            return "PenDataBean{" +
                    "x='" + x + '\'' +
                    ", y='" + y + '\'' +
                    '}';
        }
    }
}
