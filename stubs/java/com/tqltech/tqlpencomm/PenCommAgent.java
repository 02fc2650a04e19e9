/*
 * Stand-in for the pen vendor's SDK (not served by any registry): PenCommAgent, the app's link to the
 * smart pen (a BLE device). There is no radio here: the pens are the ones the pen file describes,
 * named by the Java system property "smartpen.pen.file" (format: see PenFile; no property: no pen is
 * found). The stand-in does the pen's part: it answers each call through the scan listener or the
 * TQLPenSignal listener the app registers, posting the callbacks in order to the main looper, as a
 * host's Bluetooth callbacks would arrive later on the app's main thread.
 *
 *   FindAllDevices             onScanResult once per described pen that is not connected
 *                              (onScanFailed when Bluetooth is off); stops after the timeout or on
 *                              stopFindAllDevices
 *   connect(mac)               onConnected, then the pen tells onReceivePenName, onReceivePenMac,
 *                              onReceivePenType, onReceivePenMcuVersion, then sends its live dots
 *                              (onReceiveDot), codes (onReceiveElementCode) and LED colours
 *                              (onReceivePenLedConfig); onConnectFailed for a MAC the file does not
 *                              describe
 *   disconnect(mac)            onDisconnected
 *   getPen... queries          the matching onReceivePen... callback, from the pen's state
 *   setPen... settings         kept by the pen, answered by the matching ...Response(true)
 *   getPenOfflineDataList      onOfflineDataList(number of stored dots)
 *   ReqOfflineDataTransfer     true: onStartOfflineDownload, onReceiveOfflineStrokes and
 *                              onReceiveOfflineProgress for the stored dots, onFinishedOfflineDownload;
 *                              false: stops it, onStopOfflineDownload
 *   RemoveOfflineData          empties the store, onPenDeleteOfflineDataResponse
 * Pen commands while no pen is connected reach no pen and get no answer.
 * The pen's state (settings, store, firmware) lasts as long as this agent, one per Application.
 */
package com.tqltech.tqlpencomm;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.tqltech.tqlpencomm.listener.TQLPenSignal;

import java.util.ArrayList;
import java.util.List;

public class PenCommAgent {

    private static final String PEN_FILE_PROPERTY = "smartpen.pen.file";

    private static PenCommAgent sInstance;

    private final Application mApplication;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TQLPenSignal mSignal;

    private String mPenFilePath;
    private List<PenFile.Pen> mPens = new ArrayList<>();

    /** The connected pen, null when none. */
    private PenFile.Pen mPen;
    /** Counts scans, connections and offline transfers: posted answers of an older one are dropped. */
    private int mScan;
    private int mSession;
    private int mTransfer;

    private interface Answer {
        void to(TQLPenSignal signal);
    }

    private PenCommAgent(Application application) {
        mApplication = application;
    }

    public static synchronized PenCommAgent GetInstance(Application application) {
        if (sInstance == null || sInstance.mApplication != application) {
            sInstance = new PenCommAgent(application);
        }
        return sInstance;
    }

    public void setTQLPenSignalListener(TQLPenSignal listener) {
        mSignal = listener;
    }

    public boolean init() {
        return isSupportBluetooth();
    }

    public boolean isSupportBluetooth() {
        return BluetoothAdapter.getDefaultAdapter() != null;
    }

    public boolean isSupportBLE() {
        return mApplication.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public boolean isBluetoothEnable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    // ---------------------------------------------------------------- scan

    public void FindAllDevices(BLEScanner.OnBLEScanListener listener) {
        scan(0, listener);
    }

    public void FindAllDevices(int timeout, BLEScanner.OnBLEScanListener listener) {
        scan(timeout, listener);
    }

    public void stopFindAllDevices() {
        mScan++;
    }

    /** Scans until stopped, or for timeout ms when timeout > 0. */
    private void scan(int timeout, final BLEScanner.OnBLEScanListener listener) {
        final int scan = ++mScan;
        if (!isBluetoothEnable()) {
            mHandler.post(() -> {
                if (scan == mScan) {
                    listener.onScanFailed(new BLEException("Bluetooth is off"));
                }
            });
            return;
        }
        for (final PenFile.Pen pen : pens()) {
            if (pen == mPen) {
                continue; // a connected pen does not advertise
            }
            mHandler.post(() -> {
                if (scan == mScan) {
                    listener.onScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(pen.mac),
                            pen.rssi, pen.scanRecord());
                }
            });
        }
        if (timeout > 0) {
            mHandler.postDelayed(() -> {
                if (scan == mScan) {
                    stopFindAllDevices();
                }
            }, timeout);
        }
    }

    // ---------------------------------------------------------------- connection

    /** Starts connecting; false when Bluetooth is off. The outcome comes through the listener. */
    public boolean connect(String mac) {
        if (mac == null || !isBluetoothEnable()) {
            return false;
        }
        PenFile.Pen pen = null;
        for (PenFile.Pen p : pens()) {
            if (p.mac.equalsIgnoreCase(mac)) {
                pen = p;
            }
        }
        if (mPen != null) {
            if (mPen == pen) {
                return true; // already connected
            }
            drop();
        }
        final int session = ++mSession;
        if (pen == null) {
            answer(session, TQLPenSignal::onConnectFailed);
            return true;
        }
        mPen = pen;
        final String name = pen.name;
        final String penMac = pen.mac;
        final String type = pen.type;
        final String mcu = pen.mcu;
        answer(session, TQLPenSignal::onConnected);
        answer(session, s -> s.onReceivePenName(name));
        answer(session, s -> s.onReceivePenMac(penMac));
        answer(session, s -> s.onReceivePenType(type));
        answer(session, s -> s.onReceivePenMcuVersion(mcu));
        for (Object item : pen.live) {
            if (item instanceof Dot) {
                final Dot dot = pen.send((Dot) item);
                answer(session, s -> s.onReceiveDot(dot));
            } else if (item instanceof ElementCode) {
                final ElementCode code = new ElementCode(((ElementCode) item).index);
                answer(session, s -> s.onReceiveElementCode(code));
            } else {
                final int color = (Integer) item;
                answer(session, s -> s.onReceivePenLedConfig(color));
            }
        }
        return true;
    }

    public boolean isConnect(String mac) {
        return mPen != null && mPen.mac.equalsIgnoreCase(mac);
    }

    public void disconnect(String mac) {
        if (isConnect(mac)) {
            drop();
        }
    }

    /** The link to the connected pen ends: onDisconnected; its pending answers are dropped. */
    private void drop() {
        mPen = null;
        mSession++;
        mTransfer++;
        mHandler.post(() -> {
            if (mSignal != null) {
                mSignal.onDisconnected();
            }
        });
    }

    // ---------------------------------------------------------------- queries and settings

    public void getPenPowerStatus() {
        if (mPen != null) {
            final int battery = mPen.battery;
            final boolean charging = mPen.charging;
            answer(mSession, s -> s.onReceivePenBattery(battery, charging));
        }
    }

    public void getPenMac() {
        if (mPen != null) {
            final String mac = mPen.mac;
            answer(mSession, s -> s.onReceivePenMac(mac));
        }
    }

    public void getPenType() {
        if (mPen != null) {
            final String type = mPen.type;
            answer(mSession, s -> s.onReceivePenType(type));
        }
    }

    public void getPenBTFirmVersion() {
        if (mPen != null) {
            final String bt = mPen.bt;
            answer(mSession, s -> s.onReceivePenBtFirmware(bt));
        }
    }

    public void getPenEnableLED() {
        if (mPen != null) {
            final Boolean led = mPen.led;
            answer(mSession, s -> s.onReceivePenEnableLed(led));
        }
    }

    public void getPenAutoPowerOnMode() {
        if (mPen != null) {
            final boolean autoPower = mPen.autoPower;
            answer(mSession, s -> s.onReceivePenAutoPowerOnModel(autoPower));
        }
    }

    public void setPenEnableLED(boolean enable) {
        if (mPen != null) {
            mPen.led = enable;
            answer(mSession, s -> s.onPenLedConfigResponse(true));
        }
    }

    public void setPenAutoPowerOnMode(boolean enable) {
        if (mPen != null) {
            mPen.autoPower = enable;
            answer(mSession, s -> s.onPenAutoPowerOnSetUpResponse(true));
        }
    }

    public void setPenAutoShutDownTime(short minutes) {
        if (mPen != null) {
            mPen.autoShutDownMinutes = minutes;
            answer(mSession, s -> s.onPenAutoShutdownSetUpResponse(true));
        }
    }

    // ---------------------------------------------------------------- offline notes

    public void getPenOfflineDataList() {
        if (mPen != null) {
            final int count = mPen.offline.size();
            answer(mSession, s -> s.onOfflineDataList(count));
        }
    }

    public void ReqOfflineDataTransfer(boolean start) {
        if (mPen == null) {
            return;
        }
        final int transfer = ++mTransfer;
        if (!start) {
            answer(mSession, s -> s.onStopOfflineDownload(true));
            return;
        }
        transfer(transfer, s -> s.onStartOfflineDownload(true));
        int total = mPen.offline.size();
        int lastPercent = -1;
        for (int i = 0; i < total; i++) {
            final Dot dot = mPen.send(mPen.offline.get(i));
            transfer(transfer, s -> s.onReceiveOfflineStrokes(dot));
            final int percent = (i + 1) * 100 / total;
            if (percent != lastPercent) {
                transfer(transfer, s -> s.onReceiveOfflineProgress(percent));
                lastPercent = percent;
            }
        }
        if (total == 0) {
            transfer(transfer, s -> s.onReceiveOfflineProgress(100));
        }
        transfer(transfer, s -> s.onFinishedOfflineDownload(true));
    }

    public void RemoveOfflineData() {
        if (mPen != null) {
            mPen.offline.clear();
            answer(mSession, s -> s.onPenDeleteOfflineDataResponse(true));
        }
    }

    // ---------------------------------------------------------------- firmware update (OTA)

    /**
     * OTA, used by the app's OtaUpgrader: the connected pen with this MAC takes the next packet of
     * a new firmware image, offset being the bytes sent before. False when that pen is not
     * connected or the packet is not the next one. The stand-in pen keeps no image, only its size.
     */
    public boolean otaWrite(String mac, int offset, byte[] packet) {
        if (!isConnect(mac)) {
            return false;
        }
        if (offset == 0) {
            mPen.otaReceived = 0;
        }
        if (offset != mPen.otaReceived) {
            return false;
        }
        mPen.otaReceived += packet.length;
        return true;
    }

    /**
     * OTA end: when the pen took all size bytes, it installs the image as Bluetooth firmware
     * version, restarts (the link drops: onDisconnected) and reports that version from then on.
     */
    public boolean otaFinish(String mac, int size, String version) {
        if (!isConnect(mac)) {
            return false;
        }
        boolean complete = size > 0 && mPen.otaReceived == size;
        mPen.otaReceived = 0;
        if (!complete) {
            return false;
        }
        mPen.bt = version;
        drop();
        return true;
    }

    // ----------------------------------------------------------------

    /** The described pens; read again when the property names another file. */
    private List<PenFile.Pen> pens() {
        String path = System.getProperty(PEN_FILE_PROPERTY);
        if (path == null) {
            mPenFilePath = null;
            mPens = new ArrayList<>();
        } else if (!path.equals(mPenFilePath)) {
            mPens = PenFile.read(path);
            mPenFilePath = path;
        }
        return mPens;
    }

    /** Posts an answer of connection session; dropped if that connection has ended by then. */
    private void answer(final int session, final Answer answer) {
        mHandler.post(() -> {
            if (session == mSession && mSignal != null) {
                answer.to(mSignal);
            }
        });
    }

    /** Posts a part of offline transfer; dropped if the transfer was stopped by then. */
    private void transfer(final int transfer, final Answer answer) {
        final int session = mSession;
        mHandler.post(() -> {
            if (transfer == mTransfer && session == mSession && mSignal != null) {
                answer.to(mSignal);
            }
        });
    }
}
