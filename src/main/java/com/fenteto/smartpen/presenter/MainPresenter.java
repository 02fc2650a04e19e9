/*
 * Drives the main screen: it starts the Bluetooth LE service and reconnects the pen whose address
 * was saved. It forwards pen queries to PenCommAgent, builds the pen-status, update and
 * replace-pen dialogs, and sends nickname, avatar and version requests through the inherited
 * mService and mCallback. All three network requests share one callback, so each one sets
 * mIsRegister just before enqueueing, and onSuccess and onFaiure branch on it to pick the
 * MainActivity method that gets the result. Replacing a pen disconnects it, forgets its address,
 * cached info and history row, and opens ConnectSmartPenActivity with request code 51. A new APK
 * is downloaded by DownloadIntentService unless that service is already running.
 */
package com.fenteto.smartpen.presenter;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.fenteto.smartpen.activity.ConnectSmartPenActivity;
import com.fenteto.smartpen.activity.MainActivity;
import com.fenteto.smartpen.app.App;
import com.fenteto.smartpen.base.BasePresenter;
import com.fenteto.smartpen.bean.ResponseInfoModel;
import com.fenteto.smartpen.config.Constants;
import com.fenteto.smartpen.download.DownloadIntentService;
import com.fenteto.smartpen.service.BluetoothLEService;
import com.fenteto.smartpen.t_one.R;
import com.fenteto.smartpen.utils.LogUtils;
import com.fenteto.smartpen.utils.NetUtil;
import com.fenteto.smartpen.utils.SharedPreferencesUtils;
import com.fenteto.smartpen.utils.SpUtils;
import com.fenteto.smartpen.utils.sqlite.MySQLiteCommonDao;
import com.fenteto.smartpen.widget.WaveLoadingView;
import com.tqltech.tqlpencomm.PenCommAgent;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * Presenter for MainActivity; mService, mCallback and init(Context, String) are not declared here
 * and come from BasePresenter.
 */
public class MainPresenter extends BasePresenter {
    private static final String TAG = "MainActivity";
    // 蓝牙Service,负责后台的蓝牙服务
    private BluetoothLEService mBluetoothLEService;
    /**
     * Used for connect, disconnect and pen queries; only the three getPen methods guard against it
     * being null.
     */
    private PenCommAgent mPenCommAgent;
    /**
     * Pen address read from the SpUtils key "address"; reloaded by both initConnect and
     * replaceSmartpen.
     */
    private String address;
    private Context mContext;
    public CheckBox mCheckBox;
    /**
     * Builder for the mobile-data warning, created anew each time update is tapped without Wi-Fi.
     */
    private AlertDialog.Builder mDialog;
    private MainActivity mMainActivity;
    /**
     * Call handles are kept in public fields so code outside this class can reach the in-flight
     * upload, nickname and version requests.
     */
    public Call<ResponseBody> mUpload;
    private MySQLiteCommonDao mMySQLiteCommonDao;
    public Call<ResponseBody> mCall, mGetversion;

    /**
     * Only stores its arguments; nothing is started until init() is called.
     */
    public MainPresenter(Context context, MainActivity mainActivity,
                         PenCommAgent penCommAgent, BluetoothLEService bluetoothLEService,
                         MySQLiteCommonDao mySQLiteCommonDao) {
        super(context);
        mContext = context;
        mMainActivity = mainActivity;
        mPenCommAgent = penCommAgent;
        mBluetoothLEService = bluetoothLEService;
        mMySQLiteCommonDao = mySQLiteCommonDao;
    }


    /**
     * A null service makes this a no-op, and a reconnect is tried only when initialize() returns
     * true.
     */
    public void init() {
        //===================获取蓝牙服务====================//
        if (mBluetoothLEService != null) {
            boolean isInitBLE = mBluetoothLEService.initialize();
            if (isInitBLE) {
                initConnect();
            } else {
                LogUtils.i(TAG, "initialize:false ");
            }

        }
    }

    private void initConnect() {
        //============================连接上次笔=============================//
        Log.i(TAG, "initConnect: ");
        // Defaults to "", which is also what replaceSmartpen writes, so a forgotten pen is not
        // reconnected; the null check covers SpUtils returning null.
        address = SpUtils.getString(mContext, "address", "");
        if (address != null && !TextUtils.isEmpty(address)) {
            mPenCommAgent.connect(address);
        }
        Log.i(TAG, "address:========= " + address);
    }

    /**
     * mNick holds the submitted nickname for onSuccess; mIsRegister tags the request in flight: 0
     * nickname, 1 avatar upload, 2 version check.
     */
    private String mNick;
    private int mIsRegister;

    /**
     * Routes by mIsRegister. For example, after editNick sets 0 the response body is ignored and
     * the stored nick goes to editSuccess; 1 passes the head image from the data, and 2 passes the
     * whole data bean.
     */
    @Override
    protected void onSuccess(ResponseInfoModel responseInfoModel) {
        if (mIsRegister == 0) {
            mMainActivity.editSuccess(mNick);
        } else if (mIsRegister == 1) {
            String headImg = responseInfoModel.getData().getHeadImg();
            mMainActivity.upLoadSuccess(headImg);
        } else if (mIsRegister == 2) {
            ResponseInfoModel.DataBean data = responseInfoModel.getData();
            mMainActivity.upDataVersion(data);
        }
    }

    /**
     * Version-check failures are not shown to the user; only a leftover PenNote.apk in the
     * download directory is deleted, while other failures become a centered toast.
     */
    @Override
    protected void onFaiure(String failue) {
        if (mIsRegister == 2) {
            File file = new File(Constants.APP_ROOT_PATH + Constants.DOWNLOAD_DIR + "PenNote.apk");
            if (file.exists()) {
                LogUtils.e(TAG, "下载文件存在");
                file.delete();
            }
            LogUtils.e(TAG, "验证 下载apk 隐藏");
        } else {
            mMainActivity.showCenterToast(failue);
        }
    }

    /**
     * These three methods only send a request to the agent and return nothing; with no agent they
     * just log.
     */
    public void getPenPowerStatus() {
        if (mPenCommAgent != null) {
            mPenCommAgent.getPenPowerStatus();
        } else {
            Log.i(TAG, "mPenCommAgent======null");
        }
    }

    public void getPenMac() {
        if (mPenCommAgent != null) {
            mPenCommAgent.getPenMac();
        } else {
            Log.i(TAG, "mPenMac======null");
        }
    }

    public void getPenType() {
        if (mPenCommAgent != null) {
            mPenCommAgent.getPenType();
        } else {
            Log.i(TAG, "mPenType======null");
        }
    }

    /**
     * Filled in by getDialog and getUpTataDialog; null until the matching dialog is built and
     * replaced each time a new one is built.
     */
    public TextView mTvPenAddress, mTvPenModel, mTvUpDateInfo, mTvVersionCode;
    public WaveLoadingView mWaveLoadingView;

    /**
     * Builds a fresh pen-status dialog on each call and returns it without showing it; the replace
     * button opens a confirmation dialog.
     */
    public Dialog getDialog() {
        final Dialog connectPenDialog = new Dialog(mContext, R.style.customDialog);
        connectPenDialog.setContentView(R.layout.dialog_pen_status);
        mTvPenAddress = connectPenDialog.findViewById(R.id.tv_pen_address);
        mTvPenModel = connectPenDialog.findViewById(R.id.tv_pen_model);
        mWaveLoadingView = connectPenDialog.findViewById(R.id.waveLoadingView);
        // Unlike the update dialog, a tap outside closes this one.
        connectPenDialog.setCanceledOnTouchOutside(true);
        connectPenDialog.findViewById(R.id.iv_close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connectPenDialog.dismiss();
            }
        });
        connectPenDialog.findViewById(R.id.btn_replace_smartpen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getLogoutPenDialog().show();
            }
        });
        return connectPenDialog;
    }

    /**
     * The update dialog cannot be closed by an outside tap; both of its buttons save the checkbox
     * state under "updataChecked" before dismissing.
     */
    public Dialog getUpTataDialog() {
        final Dialog updateVersionDialog = new Dialog(mContext, R.style.MyDialog);
        updateVersionDialog.setContentView(R.layout.dialog_update_version);
        updateVersionDialog.setCanceledOnTouchOutside(false);
        mCheckBox = updateVersionDialog.findViewById(R.id.cb_never_notify);
        mTvUpDateInfo = updateVersionDialog.findViewById(R.id.tv_update_info);
        mTvVersionCode = updateVersionDialog.findViewById(R.id.gtv_version_code);

        updateVersionDialog.findViewById(R.id.gtv_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without Wi-Fi the user must confirm before toSDmissions() runs; on Wi-Fi it runs
                // at once.
                if (!NetUtil.isWifiConnected()) {
                    mDialog = new AlertDialog.Builder(mContext);
                    mDialog.setMessage(mContext.getString(R.string.mobile_data));
                    mDialog.setCancelable(false);
                    mDialog.setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    mDialog.setPositiveButton(mContext.getString(R.string.local_tyrants_continued), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mMainActivity.toSDmissions();
                        }
                    });
                    mDialog.show();

                } else {
                    mMainActivity.toSDmissions();
                }
                // Runs right after the branch, so the checkbox is saved and the dialog closed even
                // while the mobile-data warning is still waiting for an answer.
                boolean checked = mCheckBox.isChecked();
                SharedPreferencesUtils.setParam(mContext, "updataChecked", checked);
                updateVersionDialog.dismiss();
            }
        });
        updateVersionDialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = mCheckBox.isChecked();
                SharedPreferencesUtils.setParam(mContext, "updataChecked", checked);
                updateVersionDialog.dismiss();
            }
        });
        return updateVersionDialog;
    }

    /**
     * Reuses the dialog_exit_app layout, replacing the title and the confirm text.
     */
    public Dialog getLogoutPenDialog() {
        final Dialog logoutPenDialog = new Dialog(mContext, R.style.customDialog);
        logoutPenDialog.setContentView(R.layout.dialog_exit_app);
        TextView tvTitle = logoutPenDialog.findViewById(R.id.tv_title);
        TextView tvConfirm = logoutPenDialog.findViewById(R.id.tv_confirm);
        tvConfirm.setText(R.string.replace);
        TextView tvCancel = logoutPenDialog.findViewById(R.id.tv_cancel);
        tvTitle.setText(R.string.are_you_sure_to_log_out_of_the_currently_connected_pen);

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before replaceSmartpen runs; afterwards both the activity's
                // connectPenDialog and this dialog are closed.
                mMainActivity.mIsDisconnect = true;
                replaceSmartpen();
                mMainActivity.connectPenDialog.dismiss();
                logoutPenDialog.dismiss();
                //===================断开笔的连接=====================//
                mMainActivity.btVersionUpData(false);
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutPenDialog.dismiss();
            }
        });

        return logoutPenDialog;
    }

    /**
     * 更换笔
     */
    public void replaceSmartpen() {
        // Read with no default here, so the null check below matters.
        address = SpUtils.getString(App.getContext(), "address");
        LogUtils.e(TAG, " replaceSmartpen address=" + address);
        // Only a remembered pen is disconnected and forgotten: the stored address is blanked so
        // initConnect won't reconnect, App's cached version, MAC and type and the battery level
        // are reset, and connectHistroyTable rows whose pen_mac matches are deleted.
        if (address != null && !address.isEmpty()) {
            mPenCommAgent.disconnect(address);
            Log.i(TAG,"mPenCommAgent.disconnect(address)");
            SpUtils.putString(App.getContext(), "address", "");
            App.sPenBTVersion = "";
            App.mPenMac = "";
            App.mPenType = "";
            mMainActivity.mPenBattery = 0;
            mMySQLiteCommonDao.delete("connectHistroyTable","pen_mac = ?", new String[]{address});
            LogUtils.i(TAG, "mConnectHistoryList ---delete--" + address);
        } else {
            LogUtils.d(TAG, "replaceSmartpen address == null" + address);
        }
        // Runs whether or not an address was found: clears the dots, sets the flag and opens the
        // connect screen with request code 51.
        mMainActivity.dotList.clear();
        mMainActivity.mIsConnectActivity = true;
        Intent intent = new Intent(mContext, ConnectSmartPenActivity.class);
        mMainActivity.startActivityForResult(intent, 51);
    }

    /**
     * 编辑成功后提交
     */
    public void editNick(String nick, String id) {
        // The tag must be set before enqueueing so the shared callback reaches editSuccess; the
        // nick is kept because the response's value is not used.
        mIsRegister = 0;
        mNick = nick;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("nick", nick);
        jsonObject.addProperty("userId", id);
        LogUtils.i(TAG, "修改nick: " + jsonObject);
        mCall = mService.updatenick(jsonObject);
        // The request body is JSON of the form {"nick": ..., "userId": ...}.
        mMainActivity.showLoading("", mContext);
        mCall.enqueue(mCallback);
    }


    public void checkVersion( String userId , String versionName ,int versionCode ) {
        // Tag 2 with no loading indicator, so this check runs quietly and a failure only cleans up
        // an old APK.
        mIsRegister = 2;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", userId);
        jsonObject.addProperty("versionName", versionName);
        jsonObject.addProperty("versionCode", versionCode);
        mGetversion = mService.getversion(jsonObject);
        mGetversion.enqueue(mCallback);
    }


    public void upload(File file, String id) {
        // Tag 1; the whole file is sent as one request body typed multipart/form-data, together
        // with id.
        mIsRegister = 1;
        LogUtils.d(TAG, "upload: " + file.getAbsolutePath());
        LogUtils.d(TAG, "upload: " + id);
        // create RequestBody instance from file  表单类型，
        RequestBody requesFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        LogUtils.e(TAG, "requestFile " + requesFile.toString());
        mUpload = mService.upload(id, requesFile);
        mMainActivity.showLoading("", mContext);
        mUpload.enqueue(mCallback);
    }

    public void initurl(Context context, String url) {
        // Delegates to the inherited init(Context, String).
        init(context, url);
    }

    /**
     * Compares each running service's class name with serviceName; asking for Integer.MAX_VALUE
     * entries requests the full list, and an empty list gives false.
     */
    private boolean isServiceRunning(String serviceName) {
        ActivityManager manager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = manager
                .getRunningServices(Integer.MAX_VALUE);

        if (!(serviceList.size() > 0)) {
            return false;
        }

        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(serviceName)) {
                return true;
            }
        }

        return false;
    }


    /**
     * Refuses to start a second download while the service runs. The URL passed on is the text
     * after the first "9999/" (up to any second one), so "a9999/b" gives "b"; with no such marker,
     * dataStr[1] throws, the catch prints it and no service starts.
     */
    public void download(String otaPath) {
        boolean serviceRunning = isServiceRunning(DownloadIntentService.class.getName());
        if (serviceRunning) {
            mMainActivity.showToast(mContext.getString(R.string.downloading));
            return;
        }

        try {
            String[] dataStr = otaPath.split("9999/");
            String url = dataStr[1];
            LogUtils.d(TAG, "url = " + url);
            Intent intent = new Intent(mMainActivity, DownloadIntentService.class);
            Bundle extras = new Bundle();
            extras.putString("download_url", url);
            extras.putInt("download_id", 1);
            // The same file name that onFaiure deletes after a failed version check.
            extras.putString("download_file", "PenNote.apk");
            intent.putExtras(extras);
            mMainActivity.startService(intent);
            mMainActivity.showToast(mContext.getString(R.string.downloading_in_background));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
