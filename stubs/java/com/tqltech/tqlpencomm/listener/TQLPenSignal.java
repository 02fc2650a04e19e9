/*
 * Stand-in for the pen vendor's SDK (not served by any registry): TQLPenSignal, the listener the app
 * registers with PenCommAgent.setTQLPenSignalListener. The stand-in PenCommAgent calls it on the main
 * thread. Only the methods the app implements (service/BluetoothLEService).
 */
package com.tqltech.tqlpencomm.listener;

import com.tqltech.tqlpencomm.BLEException;
import com.tqltech.tqlpencomm.Dot;
import com.tqltech.tqlpencomm.ElementCode;
import com.tqltech.tqlpencomm.PenStatus;

public interface TQLPenSignal {
    void onConnected();
    void onDisconnected();
    void onConnectFailed();
    void onWriteCmdResult(int code);
    void onException(BLEException exception);
    void onOfflineDataList(int from);
    void onStartOfflineDownload(boolean isSuccess);
    void onFinishedOfflineDownload(boolean isSuccess);
    void onStopOfflineDownload(boolean isSuccess);
    void onReceiveOfflineStrokes(Dot dot);
    void onReceiveOfflineProgress(int progress);
    void onReceiveDot(Dot dot);
    void onReceivePenName(String penName);
    void onReceivePenBtFirmware(String btFirmwareVer);
    void onReceivePenMcuVersion(String penMcuVer);
    void onReceivePenType(String penType);
    void onReceivePenTypeInt(int penType);
    void onReceivePenMac(String penMac);
    void onReceivePenBattery(int battery, boolean isCharging);
    void onReceivePenTime(long timeStamp);
    void onPenNameSetupResponse(boolean isSuccess);
    void onPenTimetickSetupResponse(boolean isSuccess);
    void onPenAutoShutdownSetUpResponse(boolean isSuccess);
    void onPenFactoryResetSetUpResponse(boolean isSuccess);
    void onReceivePenAutoOffTime(int min);
    void onReceivePenDataType(byte dataType);
    void onPenContinueOfflineDataTransferResponse(boolean isSuccess);
    void onPenAutoPowerOnSetUpResponse(boolean isSuccess);
    void onWritePenSaveOfflineDataResponse(boolean isSuccess);
    void onReceivePenAutoPowerOnModel(boolean isEnable);
    void onPenDeleteOfflineDataResponse(boolean isSuccess);
    void onPenBeepSetUpResponse(boolean isSuccess);
    void onPenSensitivitySetUpResponse(boolean isSuccess);
    void onPenDotTypeResponse(boolean isSuccess);
    void onPenLedConfigResponse(boolean isSuccess);
    void onReceivePenLedConfig(int config);
    void onPenChangeLedColorResponse(boolean isSuccess);
    void onReceivePenDotType(int penDotType);
    void onReceivePenMemory(int memoryUsage);
    void onReceivePenHandwritingColor(int color);
    void onReceivePresssureValue(int x, int y);
    void onReceiveElementCode(ElementCode elementCode);
    void onPenPauseOfflineDataTransferResponse(boolean isSuccess);
    void onReceivePenAllStatus(PenStatus penStatus);
    void onReceivePenEnableLed(Boolean isEnable);
    void onReceivePenSensitivity(int index);
    void onReceivePenBeepModel(boolean isEnable);
    void onReceivePenCustomer(String customer);
}
