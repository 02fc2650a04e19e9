/*
 * Same flow as the find-password presenter, but feeding `ForgotPasswordActivity`. It checks a
 * phone number and requests an SMS code, or submits phone, new password and code. Both requests
 * share the inherited `mCallback`. `mIsRegister` tells the activity which one finished (0 = code
 * sent, 1 = password updated). Errors, whether from local checks or from the server via
 * `onFaiure`, all go to `phoneError`.
 */
package com.fenteto.smartpen.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.fenteto.smartpen.activity.ForgotPasswordActivity;
import com.fenteto.smartpen.base.BasePresenter;
import com.fenteto.smartpen.bean.ResponseInfoModel;
import com.fenteto.smartpen.t_one.R;
import com.fenteto.smartpen.utils.LogUtils;
import com.fenteto.smartpen.utils.UserUtil;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class ForgotPasswordPresenter extends BasePresenter {
    private static final String TAG = "ForgotPasswordActivity";
    private Context mContext;
    private ForgotPasswordActivity mForgotPasswordActivity;
    private String mPhone;
    private int mIsRegister;

    /**
     * Unlike the find-password presenter, these calls are private, so only this class can reach
     * them once enqueued.
     */
    private Call<ResponseBody> mSendCheckCode;
    private Call<ResponseBody> mUpdatePass;

    public ForgotPasswordPresenter(Context context, ForgotPasswordActivity forgotPasswordActivity, String token) {
        super(context, token);
        mContext = context;
        mForgotPasswordActivity = forgotPasswordActivity;
    }

    @Override
    protected void onSuccess(ResponseInfoModel responseInfoModel) {
        // The flag is whatever the last started request set, so overlapping calls report the later
        // one.
        mForgotPasswordActivity.onSuccess(responseInfoModel.getMessage(), mIsRegister);
    }

    @Override
    protected void onFaiure(String msg) {
        mForgotPasswordActivity.phoneError(msg);
    }

    /**
     * An empty phone is rejected before the format check, so each case gets its own message.
     * Either way no request is made.
     */
    public void sendCode(String phone) {
        mIsRegister = 0;
        if (TextUtils.isEmpty(phone)) {
            mForgotPasswordActivity.phoneError(mContext.getString(R.string.phoneIsEmpty));
            return;
        }
        boolean isPhone = UserUtil.judgePhoneNums(phone);
        if (!isPhone) {
            mForgotPasswordActivity.phoneError(mContext.getString(R.string.phoneError));
            return;
        }
        mPhone = phone;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("phoneNumbers", phone);
        jsonObject.addProperty("tql", "pennote");
        LogUtils.i(TAG, "请求网络发送验证码: " + jsonObject);
        mSendCheckCode = mService.SMS(jsonObject);
        // Showing the loading view before `enqueue` keeps it ahead of any callback.
        mForgotPasswordActivity.showLoading("", mContext);
        mSendCheckCode.enqueue(mCallback);
    }

    /**
     * Sets flag 1 with no input checks. The activity must validate phone, password and code
     * beforehand.
     */
    public void updatePass(String phone, String password, String code) {
        mIsRegister = 1;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userPhone", phone);
        jsonObject.addProperty("userPass", password);
        jsonObject.addProperty("randomCode", code);
        LogUtils.i(TAG, "修改密码: " + phone);
        mUpdatePass = mService.updatePass(jsonObject);
        mForgotPasswordActivity.showLoading("", mContext);
        mUpdatePass.enqueue(mCallback);
    }
}
