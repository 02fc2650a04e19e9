/*
 * Retrofit declaration of the app's HTTP calls, each resolved against the base URL set where the
 * client is built. They are a multipart head image upload, JSON-body posts for SMS, login,
 * registration, password and nickname updates, pen OTA and version lookup, a raw-body handwriting
 * recognition post, and a GET to any URL. Every call returns the raw ResponseBody for the caller
 * to parse.
 */
package com.fenteto.smartpen.interfaces;

import com.fenteto.smartpen.config.Constants;
import com.google.gson.JsonObject;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface TOneService {

    /**
     * The part name carries a filename clause, so the multipart header sends the file as 01.jpg.
     */
    @Multipart
    @POST("headimg")
    Call<ResponseBody> upload(@Query("userId") String username, @Part("headImg\"; filename=\"01.jpg") RequestBody file);

    @POST("sms")
    Call<ResponseBody> SMS(@Body JsonObject object);

    @POST("login")
    Call<ResponseBody> login(@Body JsonObject object);

    @POST("register")
    Call<ResponseBody> register(@Body JsonObject object);

    @POST("updatepass")
    Call<ResponseBody> updatePass(@Body JsonObject object);

    @POST("updatenick")
    Call<ResponseBody> updatenick(@Body JsonObject object);

    @POST("pen/ota")
    Call<ResponseBody> ota(@Body JsonObject object);

    @POST(Constants.GETVERSION)
    Call<ResponseBody> getversion(@Body JsonObject object);

    @POST("script")
    Call<ResponseBody> getHandwritingRecognition(@Body RequestBody json);

    @GET
    Call<ResponseBody> downloadFileWithDynamicUrlSync(@Url String fileUrl);
}
