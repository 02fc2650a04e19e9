/*
 * Drives registration in three steps over the shared `mCallback`: validate the phone and request
 * an SMS code, validate all fields and register, then log in. `mIsRegister` is set by each request
 * (0 = code, 1 = register, 2 = login) and passed to `RegisteredActivity.sendCodeSuccess`. From it
 * the activity decides what to do next. `mData` keeps the last non-null response data across those
 * steps. The public `checkPhone` and `registerNumber` are the validated entry points; `login` does
 * no checks.
 */
package com.fenteto.smartpen.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.fenteto.smartpen.activity.RegisteredActivity;
import com.fenteto.smartpen.base.BasePresenter;
import com.fenteto.smartpen.bean.ResponseInfoModel;
import com.fenteto.smartpen.t_one.R;
import com.fenteto.smartpen.utils.LogUtils;
import com.fenteto.smartpen.utils.UserUtil;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class RegisterPresenter extends BasePresenter {
    private Context mContext;
    private static final String TAG = "RegisteredActivity";
    private RegisteredActivity mRegisteredActivity;
    private int mIsRegister;
    /**
     * Never reset, so it carries data from an earlier response into later callbacks.
     */
    private ResponseInfoModel.DataBean mData;

    public Call<ResponseBody> mSendCheckCode;
    public Call<ResponseBody> mRegister;
    public Call<ResponseBody> mLogin;

    public RegisterPresenter(Context context, RegisteredActivity registeredActivity, String token) {
        super(context, token);
        mContext = context;
        mRegisteredActivity = registeredActivity;
    }

    @Override
    protected void onSuccess(ResponseInfoModel responseInfoModel) {
        // A response with null data keeps the previous `mData`. For example, if register returns
        // data D and the following login response has none, the activity gets `sendCodeSuccess(2,
        // D)`.
        if (responseInfoModel.getData() != null) {
            mData = responseInfoModel.getData();
        }
        mRegisteredActivity.sendCodeSuccess(mIsRegister,mData);
    }

    @Override
    protected void onFaiure(String msg) {
        mRegisteredActivity.phoneError(msg);
    }

    /**
     * Validation lives here and `sendCode` is private, so no code request leaves without a
     * non-empty, well-formed phone.
     */
    public void checkPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            mRegisteredActivity.phoneError(mContext.getString(R.string.phoneIsEmpty));
            return;
        }
        boolean isPhone = UserUtil.judgePhoneNums(phone);
        if (!isPhone) {
            mRegisteredActivity.phoneError(mContext.getString(R.string.phoneError));
            return;
        }
        sendCode(phone);
    }

    private void sendCode(String phone) {
        mIsRegister = 0;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("phoneNumbers", phone);
        jsonObject.addProperty("tql", "pennote");
        LogUtils.i(TAG, "请求网络发送验证码: " + jsonObject);
        mSendCheckCode = mService.SMS(jsonObject);
        mRegisteredActivity.showLoading("", mContext);
        mSendCheckCode.enqueue(mCallback);
    }

    /**
     * Checks in order: phone empty, phone format, code empty, password empty, then length. Valid
     * passwords are 6 to 16 characters inclusive: "abc12" (5) fails the first length check,
     * "abcdefghijklmnopq" (17) fails the second.
     */
    public void registerNumber(final String phone, final String code, final String password) {
        if (TextUtils.isEmpty(phone)) {
            mRegisteredActivity.phoneError(mContext.getString(R.string.phoneIsEmpty));
            return;
        }
        boolean isPhone = UserUtil.judgePhoneNums(phone);
        if (!isPhone) {
            mRegisteredActivity.phoneError(mContext.getString(R.string.phoneError));
            return;
        }
        if (TextUtils.isEmpty(code)) {
            mRegisteredActivity.phoneError(mContext.getString(R.string.codeIsEmpty));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            mRegisteredActivity.phoneError(mContext.getString(R.string.passwordIsEmpty));
            return;
        }
        if (password.length() < 6) {
            mRegisteredActivity.phoneError(mContext.getString(R.string.password_is_no_less_than_six));
            return;
        }
        if (password.length() > 16) {
            mRegisteredActivity.phoneError(mContext.getString(R.string.password_is_no_less_than));
            return;
        }
        toRegister(phone, code, password);
    }

    /**
     * Sets the flag to 1 just before the request, so the success callback knows registration
     * finished.
     */
    private void toRegister(String phone, String code, String password) {
        mIsRegister = 1;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userPhone", phone);
        jsonObject.addProperty("userPass", password);
        jsonObject.addProperty("randomCode", code);
        LogUtils.i(TAG, "请求网络发送验证码: " + phone);
        mRegister = mService.register(jsonObject);
        mRegisteredActivity.showLoading("", mContext);
        mRegister.enqueue(mCallback);
    }

    /**
     * Sets flag 2 and logs in with the given values as they are. It is meant to follow a
     * successful registration whose inputs were already validated.
     */
    public void login(String phone, String password) {
        mIsRegister = 2;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userPhone", phone);
        jsonObject.addProperty("userPass", password);
        LogUtils.i(TAG, "login_登录: " + phone);
        mLogin = mService.login(jsonObject);
        mRegisteredActivity.showLoading(mContext.getString(R.string.Login_Loding), mContext);
        mLogin.enqueue(mCallback);
    }
}
