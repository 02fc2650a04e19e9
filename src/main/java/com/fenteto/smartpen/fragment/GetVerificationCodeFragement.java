/*
 * Handles the first password-recovery step inside FindPasswordActivity. It shows the phone number
 * stored on the activity and requests a code through the activity's sendCode. On next it validates
 * the phone and the entered code before asking the activity to replace the fragment. The entered
 * code is compared with the activity's mCode, so the activity owns the expected value. A 60-second
 * CountDownTimer drives the resend label and is cancelled in onPause.
 */
package com.fenteto.smartpen.fragment;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenteto.smartpen.activity.FindPasswordActivity;
import com.fenteto.smartpen.base.BaseFragment;
import com.fenteto.smartpen.t_one.R;
import com.fenteto.smartpen.utils.UserUtil;

/**
 * 第一步 : 获取验证码
 */

public class GetVerificationCodeFragement extends BaseFragment {

  private static final String TAG = "GetVerificationCodeFrag";
  TextView etInputPhoneNum;
  EditText etInputVerificationCode;
  TextView tvGetVerificationCode;
  Button btnNext;
  LinearLayout mLinearLayout;
  FindPasswordActivity mActivity;

  public CountDownTimer countTime;

  @Override protected void init() {
    mLinearLayout.setVisibility(View.GONE);
    // Relies on onAttach having already stored mActivity.
    etInputPhoneNum.setText(mActivity.mUserPhone);
    getVerification();
  }

  @Override public int getLayoutResId() {
    return R.layout.fragment_get_verification_code;
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    mActivity = (FindPasswordActivity) context;
  }

  public void onViewClicked(View view) {
    // Both fields are read and trimmed on every click, even for the views that do not use them.
    String phone = etInputPhoneNum.getText().toString().trim();
    String code = etInputVerificationCode.getText().toString().trim();
    switch (view.getId()) {
      case R.id.iv_remove:
        etInputPhoneNum.setText("");
        break;
      case R.id.tv_get_verification_code:
        mActivity.sendCode(phone);
        break;
      case R.id.btn_next:
        // Checks run in this order: empty phone, phone format, empty code, code match; the first
        // failure shows a toast and stops.
        if (TextUtils.isEmpty(phone)) {
          mActivity.showCenterToast(getString(R.string.phoneIsEmpty));
          return;
        }
        if (!UserUtil.checkPhone(phone)) {
          mActivity.showCenterToast(getString(R.string.phoneError));
          return;
        }
        if (TextUtils.isEmpty(code)) {
          mActivity.showCenterToast(getString(R.string.please_enter_verification_code));
          return;
        }
        // This is an exact, case-sensitive match after trimming, so " 1234 " equals a stored
        // "1234".
        if (code.equals(mActivity.mCode)) {
          mActivity.replaceFragment();
        } else {
          mActivity.showCenterToast(getString(R.string.verification_code_error));
          return;
        }
        break;
    }
  }

  //验证码获取
  private void getVerification() {
    countTime = new CountDownTimer(1000 * 60, 1000) {
      // Shows whole seconds left by integer division, so 42300 ms gives 42, and keeps the label
      // unclickable during the countdown.
      @Override public void onTick(long millisUntilFinished) {
        tvGetVerificationCode.setText(Html.fromHtml(
            "<font color='#56CCF2'>" + millisUntilFinished / 1000 + "</font>" + "秒后重新获取"));
        tvGetVerificationCode.setClickable(false);
      }

      // Restores the original label and makes it clickable again once the 60 seconds end.
      @Override public void onFinish() {
        tvGetVerificationCode.setText(getString(R.string.get_verification_code));
        tvGetVerificationCode.setClickable(true);
      }
    };
  }

  private Boolean isMobileNum(String mobiles) {
    if (TextUtils.isEmpty(mobiles)) return false;
    // Accepts 11 digits, a listed three-digit prefix followed by eight digits, such as
    // 13912345678.
    String telRegex = "^((13[0-9])|(15[^4])|(18[0-9])|(17[0-9])|(147)|(199))\\d{8}$";
    return mobiles.matches(telRegex);
  }

  @Override public void onPause() {
    super.onPause();
    // Needs init to have created countTime first.
    countTime.cancel();
  }
}
