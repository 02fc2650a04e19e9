/*
 * Background download of an app package that resumes from the byte position RetrofitHttp saved for
 * the URL, or starts over and clears that position. Each intent is handled on the IntentService
 * worker thread; on completion, the file is handed to the system installer through a FileProvider
 * URI. Errors are only logged.
 */
package com.fenteto.smartpen.download;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.fenteto.smartpen.config.Constants;
import com.fenteto.smartpen.utils.LogUtils;

import java.io.File;

/**
 * 描述: 后台下载安装包（断点续传），下载完成后打开系统安装界面。
 * Extras: "download_url"（相对 RetrofitHttp.baseUrl 的路径）、"download_id"、"download_file"（文件名）。
 * 文件保存在 Constants.APP_ROOT_PATH + Constants.DOWNLOAD_DIR 下；已下载的字节数由 RetrofitHttp
 * 按 url 存在 SPDownloadUtil 里，下次从那里继续。
 */
public class DownloadIntentService extends IntentService {

    private static final String TAG = "DownloadIntentService";

    public DownloadIntentService() {
        super("DownloadIntentService");
    }

    /**
     * 在工作线程执行；RetrofitHttp 的请求是同步订阅的，所以下载结束（完成或出错）后才返回，服务随后自行停止。
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        final String downloadUrl = intent.getStringExtra("download_url");
        final String fileName = intent.getStringExtra("download_file");
        // The id defaults to 0 and is used only in the log line.
        int downloadId = intent.getIntExtra("download_id", 0);
        // Without both extras there is nothing to download or save, so the intent is dropped.
        if (downloadUrl == null || fileName == null) {
            LogUtils.e(TAG, "download_url or download_file missing");
            return;
        }
        final File file = new File(Constants.APP_ROOT_PATH + Constants.DOWNLOAD_DIR, fileName);

        // RetrofitHttp 在开始下载时把文件设成完整长度，所以：记录的位置小于文件长度 = 上次没下完，从记录处继续；
        // 没有文件或已经下完（位置 >= 长度）= 从头下载，旧文件删掉，这样请求的 Range 是 "bytes=0-"。
        long range = SPDownloadUtil.getInstance().get(downloadUrl, 0);
        // For example, saved 300 with a 1000-byte file resumes at 300, while saved 1000 with 1000
        // bytes, or nothing saved, restarts at 0; a negative saved value restarts too.
        if (!file.exists() || range <= 0 || range >= file.length()) {
            range = 0;
            if (file.exists()) {
                file.delete();
            }
            // Resetting the saved position keeps it in step with the deleted file.
            SPDownloadUtil.getInstance().save(downloadUrl, 0);
        }
        LogUtils.d(TAG, "download id " + downloadId + " url " + downloadUrl + " from " + range);

        RetrofitHttp.getInstance().downloadFile(range, downloadUrl, fileName, new DownloadCallBack() {
            @Override
            public void onProgress(int progress) {
                LogUtils.d(TAG, "progress " + progress);
            }

            @Override
            public void onCompleted() {
                LogUtils.d(TAG, "completed " + file.getAbsolutePath());
                installApk(file);
            }

            @Override
            public void onError(String errorMsg) {
                LogUtils.e(TAG, "download error " + errorMsg);
            }
        });
    }

    /**
     * 通过 FileProvider（authority 为 包名 + ".my.provider"）把安装包交给系统安装器
     */
    private void installApk(File file) {
        // The authority must match a provider declared by the app, or getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".my.provider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // A Service has no task of its own, so starting an activity from here needs
        // FLAG_ACTIVITY_NEW_TASK; the read grant lets the installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }
}
