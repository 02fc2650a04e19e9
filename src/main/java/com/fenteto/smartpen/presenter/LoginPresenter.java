/*
 * Checks login input, posts phone and password to the login endpoint, and on success stores both
 * in shared preferences before handing the returned user data to `LoginActivity`. `onStartLogin`
 * keeps the phone and password of the current attempt in fields, so `onSuccess`, which runs later
 * on the shared `mCallback`, saves exactly what was sent. It uses the base constructor without a
 * token.
 */
package com.fenteto.smartpen.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.fenteto.smartpen.activity.LoginActivity;
import com.fenteto.smartpen.base.BasePresenter;
import com.fenteto.smartpen.bean.ResponseInfoModel;
import com.fenteto.smartpen.t_one.R;
import com.fenteto.smartpen.utils.LogUtils;
import com.fenteto.smartpen.utils.SharedPreferencesUtils;
import com.fenteto.smartpen.utils.UserUtil;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class LoginPresenter extends BasePresenter {
    private static final String TAG = "LoginActivity";
    private Context mContext;
    private LoginActivity mLoginActivity;
    private String mPhone;
    private String mPassword;
    private String mMD5Password;

    public Call<ResponseBody> mLogin;

    public LoginPresenter(Context context, LoginActivity loginActivity) {
        super(context);
        mContext = context;
        mLoginActivity = loginActivity;
    }

    @Override
    protected void onSuccess(ResponseInfoModel responseInfoModel) {
        // The fields written in `onStartLogin` are read here, so a newer login attempt started
        // before this response would overwrite them.
        ResponseInfoModel.DataBean data = responseInfoModel.getData();
        //缓存用户账号和密码
        SharedPreferencesUtils.setParam(mContext, "phone", mPhone);
        SharedPreferencesUtils.setParam(mContext, "password", mPassword);
        mLoginActivity.loginSuccess(data);
    }

    @Override
    protected void onFaiure(String msg) {
        // Server failure messages are logged and then shown through the same `phoneError` path as
        // local input errors.
        LogUtils.e(TAG, msg);
        mLoginActivity.phoneError(msg);
    }

    @Override
    protected void onError() {
        // Only this hook re-enables the activity's login button; the activity's `btnLogin` must
        // already be bound when it runs.
        mLoginActivity.btnLogin.setEnabled(true);
    }

    /**
     * Checks run in order: empty phone, phone format, empty password. The first failure shows its
     * message and no request is sent. Phone format here goes through `checkPhone`, not the
     * `judgePhoneNums` used by the other presenters.
     */
    public void login(String phone, String password) {
        if (TextUtils.isEmpty(phone)){
            mLoginActivity.phoneError(mContext.getString(R.string.phoneIsEmpty));
            return;
        }
        boolean isPhone = UserUtil.checkPhone(phone);
        if (!isPhone) {
            mLoginActivity.phoneError(mContext.getString(R.string.phoneError));
            return;
        }
        if (!TextUtils.isEmpty(password)) {
            onStartLogin(phone, password);
        } else {
            mLoginActivity.phoneError(mContext.getString(R.string.passwordIsEmpty));
        }
    }

    /**
     * Stores the inputs before enqueueing, so they are already in place when the callback reaches
     * `onSuccess`.
     */
    private void onStartLogin(String phone, String password) {
        mPhone = phone;
        mPassword = password;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userPhone", phone);
        jsonObject.addProperty("userPass", password);
        LogUtils.i(TAG, "login_background: " + phone);
        mLogin = mService.login(jsonObject);
        mLoginActivity.showLoading(mContext.getString(R.string.Login_Loding), mContext);
        mLogin.enqueue(mCallback);
    }
}
