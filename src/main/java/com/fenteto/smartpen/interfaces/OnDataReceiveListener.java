/*
 * Callbacks from a smart pen link built on the tqlpencomm Dot and PenStatus types. They cover live
 * and offline dots, connection changes and status reports such as battery, LED, firmware, MAC and
 * pen type. They also cover the offline download's count, progress and finish, and the result of
 * writing a command.
 */
package com.fenteto.smartpen.interfaces;

import com.tqltech.tqlpencomm.Dot;
import com.tqltech.tqlpencomm.PenStatus;

public interface OnDataReceiveListener {

    void onDataReceive(Dot dot);

    void onConnectSuccess();

    void onConnectFailed();

    void onDisconnect();

    void onReceivePenBattery(int battery, boolean isCharging);

    void onReceivePenType(String type);

    void onReceivePenLED(int led);

    void onReceivePenBtFirmware(String firmware);

    void onReceivePenAllStatus(PenStatus penStatus);

    void onReceivePenMac(String mac);

    void onOfflineDataReceive(Dot dot);

    void onOfflineDataNum(int num);

    void onReceiveOfflineProgress(int progress);

    void onReceiveOIDSize(int oidNum);

    /**
     * The flag reports whether the offline download ended with an error.
     */
    void onFinishedOfflineDown(boolean error);

    void onWriteCmdResult(int status);
}
