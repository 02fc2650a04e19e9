/*
 * Pairs a Bluetooth device with a last-time string and makes the pair Parcelable, so both can be
 * written to and rebuilt from a Parcel. The write method and the Parcel constructor must handle
 * the two fields in the same order.
 */
package com.fenteto.smartpen.bean;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

public class PenBean implements Parcelable {
    private BluetoothDevice bluetoothDevice;
    private String lastTime;

    /**
     * Leaves both fields null until the setters run.
     */
    public PenBean() {
    }

    public PenBean(BluetoothDevice bluetoothDevice, String lastTime) {
        this.bluetoothDevice = bluetoothDevice;
        this.lastTime = lastTime;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    @Override
    public String toString() {
        return "PenBean{" +
                "bluetoothDevice=" + bluetoothDevice +
                ", lastTime='" + lastTime + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The device is written first and the string second. The Parcel constructor reads them
        // back in exactly this order, so swapping either side would put the wrong value in each
        // field.
        dest.writeParcelable(this.bluetoothDevice, flags);
        dest.writeString(this.lastTime);
    }

    protected PenBean(Parcel in) {
        // The BluetoothDevice class loader is passed so readParcelable can rebuild the device
        // object.
        this.bluetoothDevice = in.readParcelable(BluetoothDevice.class.getClassLoader());
        this.lastTime = in.readString();
    }

    /**
     * Android uses this static CREATOR to rebuild a PenBean, or an array of them, from a Parcel.
     */
    public static final Creator<PenBean> CREATOR = new Creator<PenBean>() {
        @Override
        public PenBean createFromParcel(Parcel source) {
            return new PenBean(source);
        }

        @Override
        public PenBean[] newArray(int size) {
            return new PenBean[size];
        }
    };
}
