/*
 * Asks the server whether the pen firmware needs an over-the-air update and tells the main
 * activity the outcome. checkBleVersion posts the pen type and OTA name as a JSON body through the
 * inherited service and callback. The two overrides then turn a success into btVersionUpData(true)
 * and a failure, after logging it, into btVersionUpData(false).
 */
package com.fenteto.smartpen.presenter;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.fenteto.smartpen.activity.MainActivity;
import com.fenteto.smartpen.base.BasePresenter;
import com.fenteto.smartpen.bean.ResponseInfoModel;
import com.fenteto.smartpen.utils.LogUtils;

public class ChekBTVersionPresenter extends BasePresenter {
    private static final String TAG = "MainActivity";
    private MainActivity mMainActivity;


    public ChekBTVersionPresenter(MainActivity context) {

        super(context, "https://203.0.113.1:8000/");
        this.mMainActivity = context;
    }

    @Override
    protected void onSuccess(ResponseInfoModel response) {
        mMainActivity.btVersionUpData(true);
    }

    @Override
    protected void onFaiure(String error) {
        LogUtils.e(TAG, error);
        mMainActivity.btVersionUpData(false);
    }

    public void checkBleVersion(String penType, String otaName) {
        // When either value is empty, nothing is sent and the activity gets no callback at all,
        // neither true nor false.
        if (TextUtils.isEmpty(otaName) || TextUtils.isEmpty(penType)) {
            LogUtils.e(TAG, " 固件版本为空");
        } else {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("penType", penType);
            jsonObject.addProperty("otaName", otaName);
            LogUtils.e(TAG, " jsonObject " + jsonObject.toString());
            mService.ota(jsonObject).enqueue(mCallback);

        }
    }
}
