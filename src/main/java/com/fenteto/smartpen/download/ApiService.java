/*
 * Declares one streamed GET whose full URL and Range header are supplied per call, so a download
 * can start at any byte offset.
 */
package com.fenteto.smartpen.download;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiService {

    static final String BASE_URL = "https://203.0.113.10:9999/";

    /**
     * 适用于断点续传
     */
    @Streaming
    @GET
    Observable<ResponseBody> executeDownload(@Header("Range") String range, @Url String url);

}
