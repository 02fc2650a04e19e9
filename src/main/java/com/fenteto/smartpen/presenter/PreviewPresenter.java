/*
 * Passes live pen data to PreviewActivity: of the OnDataReceiveListener callbacks, only
 * onDataReceive does any work, handing each dot straight to onDot, while onReceiveOfflineProgress
 * only logs and the others are empty.
 */
package com.fenteto.smartpen.presenter;

import android.content.Context;

import com.fenteto.smartpen.activity.PreviewActivity;
import com.fenteto.smartpen.interfaces.OnDataReceiveListener;
import com.fenteto.smartpen.utils.LogUtils;
import com.tqltech.tqlpencomm.Dot;
import com.tqltech.tqlpencomm.PenStatus;

public class PreviewPresenter {
    private static final String TAG = "PreviewActivity";
    private PreviewActivity mPreviewActivity;

    public PreviewPresenter(Context applicationContext, PreviewActivity previewActivity) {
        mPreviewActivity = previewActivity;
    }

    /**
     * Public so it can be registered with whatever delivers pen events; callbacks with empty
     * bodies drop their event.
     */
    public OnDataReceiveListener mOnDataReceiveListener = new OnDataReceiveListener() {
        @Override
        public void onConnectSuccess() {

        }

        @Override
        public void onDataReceive(final Dot aDot) {

            // The dot is passed on unchanged, on whatever thread the listener is called from.
            mPreviewActivity.onDot(aDot);

        }

        @Override
        public void onOfflineDataReceive(Dot aDot) {

        }

        @Override
        public void onReceivePenBtFirmware(String firm) {

        }

        @Override
        public void onFinishedOfflineDown(boolean hasNewFile ) {

        }

        @Override
        public void onDisconnect() {

        }

        @Override
        public void onConnectFailed() {

        }

        @Override
        public void onReceiveOIDSize(int size) {

        }

        @Override
        public void onOfflineDataNum(int val) {

        }

        @Override
        public void onWriteCmdResult(int result) {

        }

        @Override
        public void onReceivePenAllStatus(PenStatus data) {

        }

        @Override
        public void onReceivePenType(String aType) {

        }

        @Override
        public void onReceivePenLED(int ledStatus) {

        }

        @Override
        public void onReceivePenBattery(int battery, boolean isCharging) {

        }

        @Override
        public void onReceivePenMac(String aMac) {

        }

        @Override
        public void onReceiveOfflineProgress(int progress) {
            // Logs only that offline data is downloading; the progress value is not written.
            LogUtils.d(TAG, " 正在下载离线");
        }
    };

}
