/*
 * Stand-in for the pen vendor's SDK (not served by any registry): PenStatus, the pen's status as the
 * app logs it in onReceivePenAllStatus.
 */
package com.tqltech.tqlpencomm;

public class PenStatus {

    public String mBtFirmware;
    public int mPenBattery;
    public String mPenMac;

    @Override
    public String toString() {
        return "PenStatus{mPenMac=" + mPenMac + ", mBtFirmware=" + mBtFirmware + ", mPenBattery=" + mPenBattery + "}";
    }
}
