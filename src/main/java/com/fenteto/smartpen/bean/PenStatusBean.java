/*
 * Holds a pen's status values in private fields, with preset defaults for power-off time, timer
 * and level, and is Serializable as a whole.
 */
package com.fenteto.smartpen.bean;

import java.io.Serializable;

public class PenStatusBean implements Serializable {
    private int usedMem;
    private int battery;
    private String penName;
    private String firmWare;
    private String MCUFirmWare;
    private Boolean beep;
    private Boolean powerOnMode;
    private int powerOffTime = 20;
    private Long timer = 1262275200L;
    private String customerID;
    private int penSens = 0; // 档位
    private String BTMac;

}
