/*
 * Wraps the TQL pen SDK's PenCommAgent in a bound Android service that connects to a smart pen
 * over Bluetooth LE and relays the pen's callbacks to the rest of the app. A client binds, gets
 * this instance through LocalBinder, calls initialize to obtain the agent and register
 * mPenSignalCallback, and then calls connect with a pen address. SDK events are passed to the one
 * current OnDataReceiveListener, sent as broadcast intents, posted as sticky EventBus
 * ConnectedStatusEvent values and copied into static App fields. After a connection, mHandler
 * shows a success toast, runs a delayed status query and, driven by a five-minute timer, requests
 * the battery level. Unbinding ends the connection through close and stops the service.
 */
package com.fenteto.smartpen.service;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.fenteto.smartpen.activity.MainActivity;
import com.fenteto.smartpen.app.App;
import com.fenteto.smartpen.app.AppManager;
import com.fenteto.smartpen.bean.ConnectHistoryBean;
import com.fenteto.smartpen.event.ConnectedStatusEvent;
import com.fenteto.smartpen.interfaces.OnDataReceiveListener;
import com.fenteto.smartpen.t_one.R;
import com.fenteto.smartpen.utils.LogUtils;
import com.fenteto.smartpen.utils.SpUtils;
import com.fenteto.smartpen.utils.TimeTaskUtil;
import com.fenteto.smartpen.utils.sqlite.MySQLiteCommonDao;
import com.fenteto.smartpen.widget.CustomTextView;
import com.tqltech.tqlpencomm.BLEException;
import com.tqltech.tqlpencomm.Dot;
import com.tqltech.tqlpencomm.ElementCode;
import com.tqltech.tqlpencomm.PenCommAgent;
import com.tqltech.tqlpencomm.PenStatus;
import com.tqltech.tqlpencomm.listener.TQLPenSignal;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class BluetoothLEService extends Service {

    private final static String TAG = BluetoothLEService.class.getSimpleName();

    /**
     * Null until initialize runs, and null again after close; connect uses it without a null
     * check, so initialize must come first.
     */
    public PenCommAgent bleManager;

    /**
     * Guarded by synchronizing on the list itself. Only its last element receives callbacks;
     * earlier entries stay queued so one of them can take over when a later listener is removed.
     */
    private final List<OnDataReceiveListener> mDataReceiveListenerList = new ArrayList<>();

    /**
     * Every forwarded pen callback checks this for null, so events that arrive while no listener
     * is registered are dropped.
     */
    public OnDataReceiveListener onDataReceiveListener = null;
    private boolean isPenConnected = false;
    private MySQLiteCommonDao mSqLiteCommonDao;
    /**
     * Set back to true on each onConnected and to false when the user taps the dialog's finish
     * button, so a dismissed hint stays hidden until the next connection.
     */
    private Boolean isShowPenBatteryHint = true; // 显示笔电量提示
    /**
     * Starts at 0, so the first battery reading after the service is created always passes the
     * 3-second check, because the current time minus 0 is far above 3000.
     */
    private long mLastBatteryTime;
    private long mBatteryTime = 0;


    /**
     * Reused only while the current activity equals mDialogActivity, the activity the dialog was
     * built for.
     */
    private Dialog mDialog;
    private Activity mDialogActivity;

    /**
     * What codes for mHandler; TIMER is posted by the timer task, and the other two by
     * onConnected.
     */
    private static final int TIMER = 100;
    private static final int CONNECT_SUCCESS = 200;
    private static final int GET_PEN_ALL_STATUS = 300;

    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread that
     * constructs the service. Timer and callback code post here instead of calling the SDK or the
     * UI directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Each poll makes the pen send a battery reading back through onReceivePenBattery,
                // which keeps App.mPenBattery and the low-power check current.
                case TIMER: // 定时发送数据包
                    if (bleManager != null) {
                        bleManager.getPenPowerStatus();
                    }
                    break;
                case CONNECT_SUCCESS:
                    showSuccessToast("智能笔连接成功");
                    break;
                case GET_PEN_ALL_STATUS:
                    Log.i(TAG, "handleMessage: GET_PEN_ALL_STATUS");
                    // Replies arrive in onReceivePenEnableLed and onReceivePenAutoPowerOnModel,
                    // which store them in App flags. SDK exceptions are only printed, so the
                    // handler keeps working.
                    if (bleManager != null) {
                        try {
                            bleManager.getPenEnableLED();
                            bleManager.getPenAutoPowerOnMode();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind returns the same LocalBinder, so all clients share this single service
        // instance.
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate: ");
        // Created here so that onReceivePenMac can write connection history as soon as a pen
        // reports its address.
        mSqLiteCommonDao = MySQLiteCommonDao.getMySQLiteCommonDao(App.getContext());
    }


    /**
     * In-process binder: getService gives callers the service object itself, so they call
     * initialize, connect and the listener methods directly.
     */
    public class LocalBinder extends Binder {
        public BluetoothLEService getService() {
            return BluetoothLEService.this;
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(TAG, "onUnbind: ");
        // close disconnects the pen and sets bleManager to null, so a client that binds again must
        // call initialize before connect; stopSelf then ends the service.
        close();
        stopSelf();
        return super.onUnbind(intent);
    }

    private IBinder mBinder = new LocalBinder();

    //define the action of broadcast
    public final static String ACTION_GATT_CONNECTED = "ACTION_GATT_CONNECTED";
    public final static String ACTION_GATT_DISCONNECTED = "ACTION_GATT_DISCONNECTED";
    public final static String ACTION_GATT_SERVICES_DISCOVERED = "ACTION_GATT_SERVICES_DISCOVERED";
    public final static String ACTION_DATA_AVAILABLE = "ACTION_DATA_AVAILABLE";
    public final static String DEVICE_DOES_NOT_SUPPORT_UART = "DEVICE_DOES_NOT_SUPPORT_UART";
    public static final String RECEVICE_DOT = "RECEVICE_DOT";
    public static final String ACTION_LOW_POWER_PROMPT = "ACTION_LOW_POWER_PROMPT";
    public static final String ACTION_PEN_STATUS_CHANGE = "ACTION_PEN_STATUS_CHANGE";
    public final static String ACTION_OFFLINE_DATA_DOWNLOAD_SUCCESS = "ACTION_OFFLINE_DATA_DOWNLOAD_SUCCESS";

    public static final String ACTION_GATT_PenBtFirmware = "ACTION_GATT_PenBtFirmware";

    /**
     * 监听数据
     *
     * @param listener
     */
    public void setOnDataReceiveListener(OnDataReceiveListener listener) {
        synchronized (mDataReceiveListenerList) {
            if (listener != null && !mDataReceiveListenerList.contains(listener)) {
                mDataReceiveListenerList.add(listener);
                // Pen callbacks go only to onDataReceiveListener, which is the most recently added
                // listener still in the list (removeOnDataListener picks it again).
                this.onDataReceiveListener = mDataReceiveListenerList.get(mDataReceiveListenerList.size() - 1);
            }
        }
    }

    public void removeOnDataListener(OnDataReceiveListener listener) {
        synchronized (mDataReceiveListenerList) {
            while (mDataReceiveListenerList.contains(listener)) {
                mDataReceiveListenerList.remove(listener);
            }
            // Falls back to the newest remaining listener. For example, with [A, B, C], removing C
            // makes B current, while removing A leaves C current. An empty list sets the target to
            // null.
            this.onDataReceiveListener = mDataReceiveListenerList.isEmpty() ? null
                    : mDataReceiveListenerList.get(mDataReceiveListenerList.size() - 1);
        }
    }

    /**
     * 初始化笔sdk数据
     */
    public Boolean initialize() {
        Log.i(TAG, "initialize: ");
        // The callback is registered before the support checks, so it stays set even when false is
        // returned. False means the device lacks Bluetooth or BLE, and connect should not be
        // called.
        bleManager = PenCommAgent.GetInstance(getApplication());
        bleManager.setTQLPenSignalListener(mPenSignalCallback);
        if (!bleManager.isSupportBluetooth()) {
            return false;
        }
        if (!bleManager.isSupportBLE()) {
            return false;
        }

        return true;
    }

    public PenCommAgent getPenCommAgent() {
        return bleManager;
    }

    public boolean isPenConnected() {
        return isPenConnected;
    }

    // 笔连接回调
    private TQLPenSignal mPenSignalCallback = new TQLPenSignal() {
        @Override
        public void onConnected() {
            Log.i(TAG, "Connected to GATT server.");
            // The reply arrives in onReceivePenBtFirmware, which stores it in App.sPenBTVersion
            // and forwards it to the listener.
            PenCommAgent.GetInstance(App.getIntance()).getPenBTFirmVersion();

            isShowPenBatteryHint = true; // 笔重新连接时，初始化变量，使后续笔电量低时显示提示
            broadcastUpdate(ACTION_GATT_CONNECTED);
            // Codes used in this class: 0 on connect, 1 on disconnect or failed connect, 2 on low
            // battery. Because the events are sticky, subscribers that register later still get
            // the latest status.
            EventBus.getDefault().postSticky(new ConnectedStatusEvent(0));
            App.isBluetoothConnected = true;
            if (BluetoothLEService.this.onDataReceiveListener != null) {
                Log.i(TAG, "onConnected:" + onDataReceiveListener);

                BluetoothLEService.this.onDataReceiveListener.onConnectSuccess();
            }
            mHandler.sendEmptyMessage(CONNECT_SUCCESS);
            // The status query waits 500 ms after the connect callback; setTimer then starts
            // battery polling, which onDisconnected and close stop.
            mHandler.sendEmptyMessageDelayed(GET_PEN_ALL_STATUS, 500);
            setTimer();
        }

        @Override
        public void onDisconnected() {
            // Polling stops first, so no TIMER message asks a disconnected pen for its battery
            // level.
            stopTimer();
            broadcastUpdate(ACTION_GATT_DISCONNECTED);
            EventBus.getDefault().postSticky(new ConnectedStatusEvent(1));
            App.isBluetoothConnected = false;

            if (BluetoothLEService.this.onDataReceiveListener != null) {
                BluetoothLEService.this.onDataReceiveListener.onDisconnect();
            }
            MainActivity.mIsTermination = false;
            Log.i(TAG, "onDisconnected: " + App.isBluetoothConnected);
        }

        @Override
        public void onConnectFailed() {
            // Sends the same broadcast, event code and App flag as onDisconnected, so only the
            // listener's onConnectFailed tells a failure apart from a drop.
            broadcastUpdate(ACTION_GATT_DISCONNECTED);
            EventBus.getDefault().postSticky(new ConnectedStatusEvent(1));
            App.isBluetoothConnected = false;
            MainActivity.mIsTermination = false;
            Log.i(TAG, "onConnectFailed: ");
            if (BluetoothLEService.this.onDataReceiveListener != null) {
                BluetoothLEService.this.onDataReceiveListener.onConnectFailed();
            }
        }

        @Override
        public void onWriteCmdResult(int code) {
            if (BluetoothLEService.this.onDataReceiveListener != null) {
                BluetoothLEService.this.onDataReceiveListener.onWriteCmdResult(code);
            }
        }

        @Override
        public void onException(BLEException exception) {
            LogUtils.e(TAG, "onException " + exception.getMessage());
        }

        @Override
        public void onOfflineDataList(int from) {
            Log.i(TAG, "onOfflineDataList: ------------");
            Log.i(TAG, "onOfflineDataList: " + onDataReceiveListener);

            if (BluetoothLEService.this.onDataReceiveListener != null) {
                // The count from the SDK goes through unchanged as onOfflineDataNum.
                BluetoothLEService.this.onDataReceiveListener.onOfflineDataNum(from);
            }

        }

        @Override
        public void onStartOfflineDownload(boolean isSuccess) {

        }


        @Override
        public void onFinishedOfflineDownload(boolean isSuccess) {
            // The broadcast is sent whether or not the download succeeded; only the listener
            // receives isSuccess.
            broadcastUpdate(ACTION_OFFLINE_DATA_DOWNLOAD_SUCCESS);
            if (BluetoothLEService.this.onDataReceiveListener != null) {
                BluetoothLEService.this.onDataReceiveListener.onFinishedOfflineDown(isSuccess);
            }
        }

        @Override
        public void onStopOfflineDownload(boolean isSuccess) {

        }

        @Override
        public void onReceiveOfflineStrokes(Dot dot) {
            if (BluetoothLEService.this.onDataReceiveListener != null) {
                BluetoothLEService.this.onDataReceiveListener.onOfflineDataReceive(dot);
            }

        }

        @Override
        public void onReceiveOfflineProgress(int progress) {
            if (BluetoothLEService.this.onDataReceiveListener != null) {
                BluetoothLEService.this.onDataReceiveListener.onReceiveOfflineProgress(progress);
            }
        }

        @Override
        public void onReceiveDot(Dot dot) {
            // Every live dot is logged. Without a listener the dot is discarded and only a debug
            // line is written.
            LogUtils.i(TAG, " onReceiveDot " + dot.toString());
            if (BluetoothLEService.this.onDataReceiveListener != null) {
                BluetoothLEService.this.onDataReceiveListener.onDataReceive(dot);
                LogUtils.d(TAG, "onDataReceive(dot)  ");
            } else {
                LogUtils.d("MainActivity", "onDataReceiveListener == null");
            }
        }


        @Override
        public void onReceivePenName(String penName) {
            LogUtils.e(TAG, "onReceivePenName " + penName);

        }

        @Override
        public void onReceivePenBtFirmware(String btFirmwareVer) {
            Log.i(TAG, "onReceivePenBtFirmware:" + btFirmwareVer);
            // App.sPenBTVersion is updated before the listener runs, so the listener can already
            // read it there.
            App.sPenBTVersion = btFirmwareVer;
            if (BluetoothLEService.this.onDataReceiveListener != null) {
                BluetoothLEService.this.onDataReceiveListener.onReceivePenBtFirmware(btFirmwareVer);
            }
        }

        @Override
        public void onReceivePenMcuVersion(String penMcuVer) {
            LogUtils.e(TAG, " 固件 mcu 版本" + penMcuVer);
            App.sPenMcuVersion = penMcuVer;

        }

        @Override
        public void onReceivePenType(String penType) {
            Log.i(TAG, "onReceivePenType: " + penType);
            // Keeps the text after the first hyphen: "AB-C12" becomes "C12" and "X-Y-Z" becomes
            // "Y-Z", while a type without a hyphen is kept as is. The trimmed value goes to both
            // App.mPenType and the listener.
            if (penType.contains("-")) {
                penType = penType.substring(penType.indexOf("-") + 1);
                App.mPenType = penType;
            } else {
                App.mPenType = penType;
            }
            if (BluetoothLEService.this.onDataReceiveListener != null) {
                BluetoothLEService.this.onDataReceiveListener.onReceivePenType(penType);
            }
        }

        @Override
        public void onReceivePenTypeInt(int penType) {

        }

        @Override
        public void onReceivePenMac(String penMac) {
            Log.i(TAG, "onReceivePenMac: " + penMac);
            // connect compares against this value to skip reconnecting, and close uses it to
            // disconnect. It keeps the pen's own letter case, while App.mPenMac and the "address"
            // preference hold the upper-cased form.
            mBluetoothDeviceAddress = penMac;
            if (BluetoothLEService.this.onDataReceiveListener != null) {
                BluetoothLEService.this.onDataReceiveListener.onReceivePenMac(penMac);
            }
            App.mPenMac = penMac.toUpperCase();
            SpUtils.putString(App.getContext(), "address", App.mPenMac);
            // 将连接记录添加到本地数据库
            mSqLiteCommonDao.insertOrUpdateConnectHistory(new ConnectHistoryBean(penMac, System.currentTimeMillis()));


        }

        @Override
        public void onReceivePenBattery(int battery, boolean isCharging) {
            // The mask maps a byte-sized value into 0..255, so -56 becomes 200 and values from 0
            // to 255 stay the same. The threshold check uses this masked value, but the listener
            // receives the raw battery argument.
            int penBattery = battery & 0xFF;
            App.mPenBattery = penBattery;
            LogUtils.i(TAG, "app battery=" + App.mPenBattery);
            mBatteryTime = System.currentTimeMillis();
            // Readings within 3 seconds of the last handled one are dropped entirely, including
            // the listener call. For example, readings at 0 ms, 2000 ms and 3500 ms: the first and
            // third are handled, and the second is dropped. mBatteryTime is updated on every reading,
            // but mLastBatteryTime only on handled ones, so the window is measured from the last
            // handled reading.
            if ((mBatteryTime - mLastBatteryTime) < 1000 * 3) {
                LogUtils.e(TAG, "3秒内 不可以重复");
                return;
            }
            mLastBatteryTime = mBatteryTime;
            // The threshold of 20 is inclusive. Each handled reading at or below it sends the
            // broadcast with a "battery" extra and event code 2, and shows the dialog again unless
            // the user dismissed it during this connection.
            if (penBattery <= 20) {
                Log.i(TAG, "onReceivePenBattery: " + battery);
                broadcastUpdate(ACTION_LOW_POWER_PROMPT, penBattery);
                EventBus.getDefault().postSticky(new ConnectedStatusEvent(2));
                if (isShowPenBatteryHint) {
                    showPenBatteryHint(penBattery);
                }
            }
            if (BluetoothLEService.this.onDataReceiveListener != null) {
                BluetoothLEService.this.onDataReceiveListener.onReceivePenBattery(battery, isCharging);
            }
        }

        @Override
        public void onReceivePenTime(long timeStamp) {

        }

        @Override
        public void onPenNameSetupResponse(boolean isSuccess) {
            // This setup response and the ones below only send ACTION_PEN_STATUS_CHANGE; the
            // isSuccess flag is not passed on.
            broadcastUpdate(ACTION_PEN_STATUS_CHANGE);

        }

        @Override
        public void onPenTimetickSetupResponse(boolean isSuccess) {
            broadcastUpdate(ACTION_PEN_STATUS_CHANGE);
        }

        @Override
        public void onPenAutoShutdownSetUpResponse(boolean isSuccess) {
            broadcastUpdate(ACTION_PEN_STATUS_CHANGE);
        }

        @Override
        public void onPenFactoryResetSetUpResponse(boolean isSuccess) {
            broadcastUpdate(ACTION_PEN_STATUS_CHANGE);
        }

        @Override
        public void onReceivePenAutoOffTime(int min) {
        }

        @Override
        public void onReceivePenDataType(byte dataType) {
        }

        @Override
        public void onPenContinueOfflineDataTransferResponse(boolean isSuccess) {
        }

        @Override
        public void onPenAutoPowerOnSetUpResponse(boolean isSuccess) {
            Log.i(TAG, "onPenAutoPowerOnSetUpResponse: " + isSuccess);
            broadcastUpdate(ACTION_PEN_STATUS_CHANGE);

        }

        @Override
        public void onWritePenSaveOfflineDataResponse(boolean isSuccess) {
        }

        @Override
        public void onReceivePenAutoPowerOnModel(boolean isEnable) {
            Log.i(TAG, "onReceivePenAutoPowerOnModel: " + isEnable);
            // Filled in by the GET_PEN_ALL_STATUS query that runs after each connection.
            App.isPenAutoPowerOnModel = isEnable;

        }

        @Override
        public void onPenDeleteOfflineDataResponse(boolean isSuccess) {

        }

        @Override
        public void onPenBeepSetUpResponse(boolean isSuccess) {
            broadcastUpdate(ACTION_PEN_STATUS_CHANGE);
        }

        @Override
        public void onPenSensitivitySetUpResponse(boolean isSuccess) {
            broadcastUpdate(ACTION_PEN_STATUS_CHANGE);
        }

        @Override
        public void onPenDotTypeResponse(boolean isSuccess) {
        }

        @Override
        public void onPenLedConfigResponse(boolean isSuccess) {
        }

        @Override
        public void onReceivePenLedConfig(int config) {
            if (BluetoothLEService.this.onDataReceiveListener != null) {
                BluetoothLEService.this.onDataReceiveListener.onReceivePenLED(config);
            }
        }

        @Override
        public void onPenChangeLedColorResponse(boolean isSuccess) {
            Log.i(TAG, "onPenChangeLedColorResponse: " + isSuccess);
        }

        @Override
        public void onReceivePenDotType(int penDotType) {
        }

        @Override
        public void onReceivePenMemory(int memoryUsage) {
        }

        @Override
        public void onReceivePenHandwritingColor(int color) {
            if (BluetoothLEService.this.onDataReceiveListener != null) {
                // Handwriting color goes through the same onReceivePenLED method as
                // onReceivePenLedConfig, so the listener receives both as one kind of value.
                BluetoothLEService.this.onDataReceiveListener.onReceivePenLED(color);
            }
        }

        @Override
        public void onReceivePresssureValue(int x, int y) {

        }

        @Override
        public void onReceiveElementCode(ElementCode elementCode) {
            Log.i(TAG, "onReceiveElementCode: " + elementCode.index);
            if (BluetoothLEService.this.onDataReceiveListener != null) {
                // The element code's index is passed on as onReceiveOIDSize.
                BluetoothLEService.this.onDataReceiveListener.onReceiveOIDSize(elementCode.index);
            }

        }

        @Override
        public void onPenPauseOfflineDataTransferResponse(boolean isSuccess) {
        }


        @Override
        public void onReceivePenAllStatus(PenStatus penStatus) {
            Log.i(TAG, "onReceivePenAllStatus: " + penStatus.toString());
            if (BluetoothLEService.this.onDataReceiveListener != null) {
                BluetoothLEService.this.onDataReceiveListener.onReceivePenAllStatus(penStatus);
            } else {
                Log.i(TAG, "onReceivePenAllStatus: null");
            }
            Log.i(TAG, "onReceivePenAllStatus: " + penStatus.mBtFirmware + penStatus.mPenBattery + penStatus.mPenMac);
            // The broadcast is sent after the listener call, and it is sent even when no listener
            // is registered.
            broadcastUpdate(ACTION_PEN_STATUS_CHANGE);
        }

        @Override
        public void onReceivePenEnableLed(Boolean isEnable) {
            Log.i(TAG, "onReceivePenEnableLed: " + isEnable);
            App.isPenEnableLed = isEnable;
        }

        @Override
        public void onReceivePenSensitivity(int index) {
        }

        @Override
        public void onReceivePenBeepModel(boolean isEnable) {
        }

        @Override
        public void onReceivePenCustomer(String customer) {

        }
    };

    /**
     * 开始执行连接
     */
    public Boolean connect(final String address) {
        if (address == null) {
            return false;
        }
        // Returns true without a new connect when the address matches the last one reported by
        // onReceivePenMac and the agent says it is connected. The match is case-sensitive, against
        // the pen's own case.
        if (mBluetoothDeviceAddress != null && address.equals(mBluetoothDeviceAddress) && bleManager.isConnect(address)) {
            return true;
        }
        // Otherwise the agent's answer is returned; whether the link itself comes up is reported
        // through onConnected or onConnectFailed.
        if (!bleManager.connect(address)) {
            return false;
        }
        return true;
    }

    public void close() {
        // The timer stops even when bleManager is already null. A disconnect is sent only if a pen
        // address has been reported, and bleManager is then set to null, so initialize is needed
        // again.
        stopTimer();
        if (bleManager == null) {
            return;
        }
        if (mBluetoothDeviceAddress != null) {
            bleManager.disconnect(mBluetoothDeviceAddress);
        }
        mBluetoothDeviceAddress = null;
        bleManager = null;

    }

    private String mBluetoothDeviceAddress;

    private void broadcastUpdate(String action) {
        sendBroadcast(new Intent(action));
    }

    /**
     * Same as the single-argument version, but it also carries the masked battery level as the int
     * extra "battery".
     */
    private void broadcastUpdate(String action, int battery) {
        Intent intent = new Intent(action);
        intent.putExtra("battery", battery);
        sendBroadcast(intent);
    }

    private TimeTaskUtil mTask; //定时发送数据包

    private void setTimer() {
        // Passes an interval of 1000 * 60 * 5 = 300000 ms to TimeTaskUtil. The task only posts
        // TIMER, so the SDK call runs on mHandler's thread. Each connect replaces mTask with a new
        // task.
        mTask = new TimeTaskUtil(1000L * 60 * 5, new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(TIMER);
            }
        });
        mTask.start();
    }

    private void stopTimer() {
        if (mTask != null) {
            mTask.stop();
        }
    }

    private Toast mToast;

    /**
     * 显示成功提示
     */
    public void showSuccessToast(String msg) {
        // A single Toast is kept, but its view is inflated again on each call, so the text always
        // shows the newest message.
        if (mToast == null) {
            mToast = new Toast(getApplicationContext());
        }
        View v = View.inflate(getApplicationContext(), R.layout.custom_success_toast, null);
        TextView tv = v.findViewById(R.id.tv_msg);
        tv.setText(msg);
        mToast.setView(v);
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }

    /**
     * 显示笔电量低提示对话框
     */
    private void showPenBatteryHint(int penPower) {
        try {
            // If AppManager has no current activity, activity.toString throws. The catch below
            // swallows it, and no dialog appears.
            final Activity activity = AppManager.getAppManager().currentActivity();
            Log.e(TAG, "showPenBatteryHint = " + activity.toString());
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // For the same activity the existing dialog is reused and dismissed first if
                    // it is showing. Any other activity gets a new dialog tied to it, because a
                    // dialog belongs to the activity it was created with.
                    if (mDialogActivity != null && activity.equals(mDialogActivity)) {

                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        Log.e(TAG, "对象已经存在");
                    } else {
                        Log.e(TAG, " 初始化 dialog");
                        mDialog = new Dialog(activity, R.style.customDialog);
                    }

                    // Content and click listener are set on every call, so a reused dialog shows
                    // the latest battery value.
                    mDialog.setContentView(R.layout.dialog_battery_notify);
                    CustomTextView tvHintContent = mDialog.findViewById(R.id.tv_hint_content);
                    // The text is the remaining string, then the masked battery number, then the
                    // please-charge string, joined with no separators.
                    tvHintContent.setText(getString(R.string.remaining) + penPower + getString(R.string.please_charge_in_time));
                    mDialog.findViewById(R.id.gtv_finish).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDialog.dismiss();
                            isShowPenBatteryHint = false;
                        }
                    });
                    // A finishing activity can no longer show a dialog, so it is skipped.
                    // mDialogActivity is still updated.
                    if (activity != null && !activity.isFinishing()) {
                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        mDialog.show();
                    }
                    mDialogActivity = activity;

                }

            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, " service  onDestroy: ");
        super.onDestroy();
        // Removes any pending TIMER, CONNECT_SUCCESS or GET_PEN_ALL_STATUS message, so none of
        // them runs after the service is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Builds the notification for running as a foreground service; tapping it opens MainActivity
     * through the PendingIntent.
     */
    private void initNotification() {
        Intent notificationIntent = new Intent(this, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
        Notification notification;
        String NOTIFICATION_CHANNEL_ID = "1";
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        //兼容8.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "#####";
            NotificationChannel channel = new NotificationChannel(channelId, "-----", NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
            notification = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                    .setContentTitle(getString(R.string.service_running))
                    .setChannelId(channelId)
                    .setContentText(getString(R.string.click_to_view))
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.mipmap.ic_cloud_notes)
                    .setContentIntent(pendingIntent)
                    .build();
        } else {
            notification = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                    .setContentTitle(getString(R.string.service_running))
                    .setContentText(getString(R.string.click_to_view))
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.mipmap.ic_cloud_notes)
                    .setContentIntent(pendingIntent)
                    .build();
        }
        // startForeground needs a non-zero notification id, and 1 is used here.
        startForeground(1, notification);
    }

}
