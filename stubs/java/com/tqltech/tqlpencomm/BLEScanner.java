/*
 * Stand-in for the pen vendor's SDK (not served by any registry): BLEScanner, here only the listener
 * that PenCommAgent.FindAllDevices reports found pens to (on the main thread).
 */
package com.tqltech.tqlpencomm;

import android.bluetooth.BluetoothDevice;

public class BLEScanner {

    public interface OnBLEScanListener {

        /** A pen was found: its device, signal strength (dBm) and advertisement data. */
        void onScanResult(BluetoothDevice device, int rssi, byte[] scanRecord);

        void onScanFailed(BLEException e);
    }
}
