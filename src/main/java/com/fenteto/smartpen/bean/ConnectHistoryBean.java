/*
 * Records one pen connection as a pen_mac string and a connect time, and is marked Serializable so
 * Java serialization can write it and its two fields.
 */
package com.fenteto.smartpen.bean;

import java.io.Serializable;

public class ConnectHistoryBean implements Serializable {
    private String pen_mac;
    private Long connect_time;

    public ConnectHistoryBean() {
    }

    public ConnectHistoryBean(String pen_mac, Long connect_time) {
        this.pen_mac = pen_mac;
        this.connect_time = connect_time;
    }

    /**
     * Returns an upper-cased copy rather than the stored text, so pen_mac must be non-null before
     * this is called; toString still shows the stored case.
     */
    public String getPen_mac() {
        return pen_mac.toUpperCase();
    }

    public void setPen_mac(String pen_mac) {
        this.pen_mac = pen_mac;
    }

    public Long getConnect_time() {
        return connect_time;
    }

    public void setConnect_time(Long connect_time) {
        this.connect_time = connect_time;
    }

    @Override
    public String toString() {
        return "ConnectHistoryBean{" +
                "pen_mac='" + pen_mac + '\'' +
                ", connect_time=" + connect_time +
                '}';
    }
}
