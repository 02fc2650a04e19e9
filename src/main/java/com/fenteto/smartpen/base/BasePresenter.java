/*
 * Base for network presenters: init builds a Retrofit service for TOneService on the given base
 * URL, defaulting to Constants.HOST. Subclasses issue calls on mService and pass the shared
 * mCallback, which first closes the loading dialog when the context is a BaseActivity. It then
 * parses the body into ResponseInfoModel and routes a code of 0 to onSuccess, and any other code,
 * failure or exception to onFaiure, with onError added for exceptions and transport failures.
 */
package com.fenteto.smartpen.base;

import android.content.Context;

import com.fenteto.smartpen.bean.ResponseInfoModel;
import com.fenteto.smartpen.config.Constants;
import com.fenteto.smartpen.interfaces.TOneService;
import com.fenteto.smartpen.utils.NetUtil;
import com.google.gson.Gson;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络请求的基类: Retrofit on a base URL, and a callback that parses the {code, message, data} reply
 */
public abstract class BasePresenter {

    protected TOneService mService;
    private Context mBaseContext;

    /**
     * One callback object is shared by every request of this presenter, so each reply goes to the
     * same onSuccess and onFaiure.
     */
    protected Callback<ResponseBody> mCallback = new Callback<ResponseBody>() {
        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            dismissLoading();
            try {
                // Error replies are parsed with the same model, so a non-2xx reply that carries a
                // message still reaches onFaiure with the server's text.
                ResponseBody body = response.isSuccessful() ? response.body() : response.errorBody();
                // string() consumes the body, so it can be read only once; a null body, for
                // example, throws here and goes to the catch block.
                ResponseInfoModel responseInfoModel = new Gson().fromJson(body.string(), ResponseInfoModel.class);
                if (responseInfoModel.getCode() == 0) {
                    onSuccess(responseInfoModel);
                } else {
                    onFaiure(responseInfoModel.getMessage());
                }
            } catch (Exception e) {
                // Both hooks run: onFaiure with the exception message first, then onError.
                onFaiure(e.getMessage());
                onError();
            }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            dismissLoading();
            onFaiure(t.getMessage());
            onError();
        }
    };

    public BasePresenter(Context context) {
        this(context, Constants.HOST);
    }

    public BasePresenter(Context context, String baseUrl) {
        // init is called from the constructor, so it runs before a subclass's own field
        // initializers.
        init(context, baseUrl);
    }

    protected void init(Context context, String url) {
        mBaseContext = context;
        // Retrofit's builder throws if the base URL returned by NetUtil.serverUrl does not end in
        // "/".
        mService = new Retrofit.Builder()
                .baseUrl(NetUtil.serverUrl(url))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(TOneService.class);
    }

    private void dismissLoading() {
        // Only a BaseActivity context can close the loading dialog; for other contexts it stays
        // open.
        if (mBaseContext instanceof BaseActivity) {
            ((BaseActivity) mBaseContext).dismissLoading();
        }
    }

    protected abstract void onSuccess(ResponseInfoModel responseInfoModel);

    protected abstract void onFaiure(String msg);

    protected void onError() {
    }
}
