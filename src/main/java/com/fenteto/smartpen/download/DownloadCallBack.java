/*
 * Receives percent progress, completion and error messages from RetrofitHttp.downloadFile.
 */
package com.fenteto.smartpen.download;

public interface DownloadCallBack {


    void onProgress(int progress);


    void onCompleted();


    void onError(String errorMsg);

}
