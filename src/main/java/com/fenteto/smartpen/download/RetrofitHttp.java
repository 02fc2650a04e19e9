/*
 * Downloads a file by URL into a folder under Constants.APP_ROOT_PATH, starting at a caller-given
 * byte offset so an interrupted download can resume. downloadFile sends a Range request through
 * ApiService, writes the streamed body at that offset with a RandomAccessFile, and reports
 * progress, completion or errors to a DownloadCallBack. After every chunk, and again in finally,
 * the byte count reached is saved in SPDownloadUtil under the URL; that value is what to pass back
 * as range next time. One lazily created instance holds the client and service.
 */
package com.fenteto.smartpen.download;

import android.util.Log;

import com.fenteto.smartpen.config.Constants;
import com.fenteto.smartpen.utils.NetUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitHttp {

    private static final int DEFAULT_TIMEOUT = 10;

    private static RetrofitHttp sIsntance;

    private OkHttpClient okHttpClient;
    private ApiService apiService;
    private static final String TAG = "SystemSettingActivity";
    // 单例模式中的懒汉模式
    public static RetrofitHttp getInstance() {
        if (sIsntance == null) {
            synchronized (RetrofitHttp.class) {
                if (sIsntance == null) {
                    sIsntance = new RetrofitHttp();
                }
            }
        }
        return sIsntance;
    }

    /**
     * Read only in the constructor, so changing it after the first getInstance call does not
     * affect the existing service.
     */
    public static String baseUrl = "https://203.0.113.10:9999/";

    private RetrofitHttp() {

        okHttpClient = new OkHttpClient.Builder().connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS).build();

        // Retrofit needs a base URL to build, even though each download passes a full URL through
        // @Url.
        Retrofit retrofit = new Retrofit.Builder().client(okHttpClient).addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).baseUrl(NetUtil.serverUrl(baseUrl)).build();
        apiService = retrofit.create(ApiService.class);
    }



    /**
     * @param range
     * @param url
     * @param fileName
     * @param downloadCallback
     */
    public void downloadFile(final long range, final String url, final String fileName, final DownloadCallBack downloadCallback) {

        // 拿到本地文件
        File file = new File(Constants.APP_ROOT_PATH + Constants.DOWNLOAD_DIR, fileName);
        // 本地下载文件的长度
        String downloadLength = file.exists() ? ("-" + file.length()) : "-";

        // Range 0 with no local file gives "bytes=0-"; range 1024 with a 4096-byte local file
        // gives "bytes=1024-4096".
        Observable<ResponseBody> apiServiceDownloadInfo = apiService.executeDownload("bytes=" + Long.toString(range) + downloadLength, url);
        // With RxJava2CallAdapterFactory.create() and no scheduler chosen here, the request, the
        // read loop and every callback run on the thread calling downloadFile.
        apiServiceDownloadInfo.subscribe(new Observer<ResponseBody>() {
            @Override public void onSubscribe(Disposable disposable) {

            }

            @Override public void onNext(ResponseBody responseBody) {
                // 下载文件
                InputStream is = null;
                byte[] buf = new byte[2048];
                // 本次读取长度
                int len = 0;
                RandomAccessFile randomAccessFile = null;
                // 已下载长度
                long downloadedLength = range;

                try {
                    // 文件长度
                    long totalLength = responseBody.contentLength();
                    is = responseBody.byteStream();

                    File file = new File(Constants.APP_ROOT_PATH + Constants.DOWNLOAD_DIR, fileName);
                    File parent = new File(Constants.APP_ROOT_PATH + Constants.DOWNLOAD_DIR);
                    // RandomAccessFile cannot create missing parent folders, so they are made
                    // first.
                    if (!parent.exists()) {
                        parent.mkdirs();
                    }
                    // 下载位置
                    randomAccessFile = new RandomAccessFile(file, "rwd");
                    // With range 0 the file is sized to the response length up front; an unknown
                    // length of -1 makes setLength throw, which the catch reports through onError.
                    if (range == 0) {
                        // 刚开始下载，创建指定长度的空白文件
                        randomAccessFile.setLength(totalLength);
                    }
                    // 跳过已经下载得长度
                    randomAccessFile.seek(range);

                    int currentProgress = 0;
                    int progress = 0;
                    while ((len = is.read(buf)) != -1) {
                        randomAccessFile.write(buf, 0, len);
                        downloadedLength = downloadedLength + len ;
                        // Percent of the preallocated file: 2500 bytes reached in a 5000-byte file
                        // gives 50.
                        progress = (int) (downloadedLength * 100 / randomAccessFile.length());
                        // commit writes synchronously on every 2048-byte chunk, so the stored
                        // resume offset stays current.
                        SPDownloadUtil.getInstance().save(url, downloadedLength);
                        // 如果进度有变化
                        if (progress > 0 && progress != currentProgress) {
                            downloadCallback.onProgress(progress);
                        }
                        currentProgress = progress;
                    }
                    downloadCallback.onCompleted();
                } catch (Exception e) {

                    Log.d(TAG, "Exception " + e.getMessage());
                    downloadCallback.onError(e.getMessage());
                    e.printStackTrace();
                } finally {
                    try {
                        Log.e(TAG, " 异常保存下载文件长度 " + downloadedLength);
                        // Saving again here keeps the offset reached before an exception for the
                        // next resume.
                        SPDownloadUtil.getInstance().save(url, downloadedLength);
                        if (randomAccessFile != null) {
                            randomAccessFile.close();
                        }
                        if (is != null) {
                            is.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Failures before any body arrives land here, reported with toString rather than
            // getMessage.
            @Override public void onError(Throwable throwable) {
                downloadCallback.onError(throwable.toString());
            }

            @Override public void onComplete() {
            }
        });
    }

}
