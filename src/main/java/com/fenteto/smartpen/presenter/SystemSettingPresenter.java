/*
 * Backs the settings screen: app version check, pen firmware (OTA) check and download, APK
 * download through DownloadIntentService, and a user-agreement dialog. Requests share the
 * inherited mCallback; chekTye records which one was sent (1 app version, 2 firmware) and mIsInit
 * whether the firmware check was a quiet startup one, so onSuccess and onFaiure can route. A
 * firmware check that isn't quiet leads to checkBleVersionSuccess, which runs MyAsyncTask to fetch
 * otaPath and write it to the download directory as otaName plus ".bin", then calls onOTASuccess.
 */
package com.fenteto.smartpen.presenter;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.google.gson.JsonObject;
import com.fenteto.smartpen.activity.SystemSettingActivity;
import com.fenteto.smartpen.base.BasePresenter;
import com.fenteto.smartpen.bean.ResponseInfoModel;
import com.fenteto.smartpen.config.Constants;
import com.fenteto.smartpen.download.DownloadIntentService;
import com.fenteto.smartpen.t_one.R;
import com.fenteto.smartpen.utils.LogUtils;
import com.fenteto.smartpen.utils.SharedPreferencesUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SystemSettingPresenter extends BasePresenter {
    private static final String TAG = "SystemSettingActivity";
    /**
     * mOtaName comes from the last firmware response; mAbsolutePath is set to the .bin location
     * once writing begins.
     */
    public String mOtaName, mAbsolutePath;
    private MyAsyncTask mMyAsyncTask;
    private String mOtaPath;
    /**
     * Starts at 0, for which onSuccess does nothing.
     */
    private int chekTye = 0;
    private SystemSettingActivity mSystemSettingActivity;
    private Context mContext;
    public Call<ResponseBody> mGetversion;
    /**
     * True when checkBleVersion was called with isInit; it suppresses the loading view and error
     * toasts, and checkVersion resets it to false.
     */
    private boolean mIsInit;

    public SystemSettingPresenter(Context context, SystemSettingActivity systemSettingActivity, String baseurl) {
        super(context, baseurl);
        mContext = context;
        mSystemSettingActivity = systemSettingActivity;
    }

    @Override
    protected void onSuccess(ResponseInfoModel responseInfoModel) {
        // For example, checkBleVersion(type, name, true) followed by success only calls showView;
        // with false, the firmware download starts.
        switch (chekTye) {
            case 1:
                mSystemSettingActivity.chekVersionSuccess(responseInfoModel.getData());
                break;
            case 2:
                if (mIsInit) {
                    mSystemSettingActivity.showView();
                } else {
                    checkBleVersionSuccess(responseInfoModel.getData());
                }
                break;
        }

    }


    /**
     * Shows loading and routes a success to chekVersionSuccess through tag 1.
     */
    public void checkVersion( String userId , String versionName , int versionCode) {
        mIsInit = false;
        chekTye = 1;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", userId);
        jsonObject.addProperty("versionName", versionName);
        jsonObject.addProperty("versionCode", versionCode);
        mSystemSettingActivity.showLoading("", mContext);
        mGetversion = mService.getversion(jsonObject);
        mGetversion.enqueue(mCallback);
    }

    @Override
    protected void onFaiure(String error) {
        // Routing uses mIsInit rather than chekTye, so app-version errors always show because
        // checkVersion clears it.
        if (mIsInit) {
            // 初始化请求时不显示错误信息
        } else {
            mSystemSettingActivity.showToast(error);
        }
    }

    /**
     * Same flow as the main screen's download: refused while the service runs, and the URL is the
     * text after the first "9999/", so a path without it throws and is caught.
     */
    public void download(String downloadPath) {
        Log.e(TAG, "downloadhttp://203.0.113.1:9999/img/2018/10/15/app-release.apk ");
        LogUtils.d(TAG, "serviceRunning " + isServiceRunning(DownloadIntentService.class.getName()));
        boolean serviceRunning = isServiceRunning(DownloadIntentService.class.getName());
        if (serviceRunning) {
            mSystemSettingActivity.showToast("正在下载");
            return;
        }

        try {
            String[] dataStr = downloadPath.split("9999/");
            String url = dataStr[1];
            LogUtils.d(TAG, "url = " + url);
            Intent intent = new Intent(mSystemSettingActivity, DownloadIntentService.class);
            Bundle extras = new Bundle();
            extras.putString("download_url", url);
            extras.putInt("download_id", 1);
            extras.putString("download_file", "PenNote.apk");
            intent.putExtras(extras);
            mSystemSettingActivity.startService(intent);
            mSystemSettingActivity.showToast("后台正在为您下载");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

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
     * mIsInit is updated even when an empty otaName returns early, but chekTye is not; the JSON
     * body carries penType and otaName.
     */
    public void checkBleVersion(String penType, String otaName, boolean isInit) {
        mIsInit = isInit;
        if (TextUtils.isEmpty(otaName)) {
            mSystemSettingActivity.showCenterToast("固件版本为空");
            return;
        }
        chekTye = 2;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("penType", penType);
        jsonObject.addProperty("otaName", otaName);
        if (!mIsInit) {
            mSystemSettingActivity.showLoading("", mContext);
        }
        mService.ota(jsonObject).enqueue(mCallback);
    }

    /**
     * doInBackground returns as soon as the call is enqueued; the download result is handled in
     * the Callback rather than on this task's thread.
     */
    class MyAsyncTask extends AsyncTask<Void, Long, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            Call<ResponseBody> downloadFile = mService.downloadFileWithDynamicUrlSync(mOtaPath);
            downloadFile.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Loading is dismissed on success, HTTP error and failure alike.
                    mSystemSettingActivity.dismissLoading();
                    if (response.isSuccessful()) {
                        Log.d("SystemSettingActivity", "server contacted and has file");
                        // Only a successful HTTP response that is fully written to disk reaches
                        // onOTASuccess; a write failure and an HTTP error each show a centered
                        // toast.
                        boolean writtenToDisk = writeResponseBodyToDisk(response.body());
                        Log.d("SystemSettingActivity", "file download was a success? " + writtenToDisk);
                        if (writtenToDisk) {
                            mSystemSettingActivity.onOTASuccess();
                            LogUtils.e(TAG, "下载固件版本成功  显示UI");
                        } else {
                            mSystemSettingActivity.showCenterToast("下载固件版本失败,请稍后再试");
                            LogUtils.e(TAG, "下载固件版本失败");
                        }
                    } else {
                        mSystemSettingActivity.showCenterToast("下载错误");
                        LogUtils.e(TAG, "下载错误");
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Network failures are only logged; no toast is shown.
                    mSystemSettingActivity.dismissLoading();
                    Log.e("SystemSettingActivity", "error" + t.getMessage());
                }
            });
            return null;
        }
    }

    /**
     * Path and name are stored before the null check, and writeResponseBodyToDisk later reads
     * mOtaName. A null otaPath ends here with no download.
     */
    public void checkBleVersionSuccess(ResponseInfoModel.DataBean data) {
        mOtaPath = data.getOtaPath();
        mOtaName = data.getOtaName();
        if ( mOtaPath == null ){
            return;
        }
        // A new task is made only when none exists or the last one has finished; otherwise the
        // existing instance is executed.
        if (mMyAsyncTask == null || mMyAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
            mMyAsyncTask = new MyAsyncTask();
        }
        mMyAsyncTask.execute();
    }

    /**
     * Returns true only once the whole body is copied to the download directory as mOtaName +
     * ".bin"; any IOException gives false.
     */
    private boolean writeResponseBodyToDisk(ResponseBody body) {
        try {
            String cachePath = Constants.APP_ROOT_PATH + Constants.DOWNLOAD_DIR;
            File cacheDir = new File(cachePath);
            File otaFile = new File(cacheDir, mOtaName + ".bin");
            // The name must resolve inside the download directory: a name like "../x" yields a
            // canonical path outside it and is rejected before anything is written.
            if (!otaFile.getCanonicalPath()
                    .startsWith(cacheDir.getCanonicalPath() + File.separator)) {
                LogUtils.e(TAG, "固件文件名无效 " + mOtaName);
                return false;
            }
            if (otaFile.exists()) {
                otaFile.delete();
                LogUtils.e(TAG, " 存在删除文件");
            } else {
                // Directories are made only when the file is absent, since an existing file proves
                // the directory is there.
                otaFile.getParentFile().mkdirs();
            }
            mAbsolutePath = otaFile.getAbsolutePath();
            LogUtils.e(TAG, "futureStudioIconFile " + mAbsolutePath);
            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                byte[] fileReader = new byte[4096];

                // Used only in the progress log; OkHttp reports -1 when the length is unknown.
                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(otaFile);

                while (true) {
                    int read = inputStream.read(fileReader);

                    if (read == -1) {
                        break;
                    }

                    outputStream.write(fileReader, 0, read);

                    fileSizeDownloaded += read;

                    Log.d(TAG, "file download: " + fileSizeDownloaded + " of " + fileSize);
                }

                outputStream.flush();

                // The finally block still closes both streams after this return; an IOException
                // from close() reaches the outer catch, which then returns false.
                return true;
            } catch (IOException e) {
                return false;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 对话框功能
     * 展示  用户协议 二次确认
     */
    public void showUserProtocol() {
        // Uses the platform AlertDialog; only the positive button stores UserProtocol = 1, so
        // closing the dialog any other way records nothing.
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_user_protocol, null);
        dialog.setTitle(mContext.getResources().getString(R.string.user_protocol));
        dialog.setView(view);
        dialog.setPositiveButton(
                mContext.getResources().getString(R.string.already_read),
                (dialog1, which) -> SharedPreferencesUtils.setParam(mContext, "UserProtocol", 1));
        dialog.show();
    }
}
