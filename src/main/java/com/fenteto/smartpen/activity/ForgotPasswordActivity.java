/*
 * Turns the registration layout into a single-screen password reset. init() relabels the button,
 * hides the clear buttons and prepares a 60-second resend timer. Text watchers show each clear
 * button only while its field has text. Every tap goes to onViewClicked(), which does one of four
 * things: clears a field, toggles password visibility, requests a code, or validates the form and
 * submits the new password through a newly built presenter. onSuccess() then either starts the
 * countdown or confirms the change and closes the screen, and phoneError() shows the message in a
 * dialog.
 */
package com.fenteto.smartpen.activity;

import android.os.CountDownTimer;
import androidx.appcompat.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenteto.smartpen.base.BaseActivity;
import com.fenteto.smartpen.presenter.ForgotPasswordPresenter;
import com.fenteto.smartpen.t_one.R;
import com.fenteto.smartpen.utils.UserUtil;

public class ForgotPasswordActivity extends BaseActivity {
    /**
     * Set by the view binding. mLinearLayout and mLinearLayout2 hold the iv_remove and iv_remove2
     * clear buttons themselves.
     */
    TextView mToolbarTitle;
    Toolbar mToolbar;
    RelativeLayout mRlHintInputCode;
    EditText mEtInputPhoneNum;
    EditText mEtVerificationCode;
    TextView mTvGetVerificationCode;
    EditText mEtInputPassword;
    Button mBtnRegister;
    RelativeLayout mLlBackground;
    LinearLayout mLinearLayout;
    LinearLayout mLlEyes;
    ImageView mIvNoView;
    LinearLayout mLinearLayout2;

    private ForgotPasswordPresenter mForgotPasswordPresenter;
    /**
     * Created by getVerification() during init(), so onSuccess() and onDestroy() depend on init()
     * having run.
     */
    private CountDownTimer mCountTime;
    private String mCode;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_registered;
    }

    @Override
    protected void init() {

        initToolbar();
        getVerification();
    }

    private void initToolbar() {

        mToolbar.setTitle(R.string.forget_password);
        mToolbarTitle.setText("");
        // The layout is shared with registration, so this screen swaps the button text and the
        // background.
        mBtnRegister.setText(R.string.add_finish);
        mLinearLayout.setVisibility(View.GONE);
        mLinearLayout2.setVisibility(View.GONE);
        mLlBackground.setBackgroundResource(R.mipmap.bg_findpassword_drawable);
        mEtInputPassword.setFilters(new InputFilter[]{filter});
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        mEtInputPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The phone clear button is visible only while the field holds at least one
                // character, and deleting the last character hides it again.
                if (s.length() > 0) {
                    mLinearLayout.setVisibility(View.VISIBLE);
                } else {
                    mLinearLayout.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mEtInputPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Same rule for the password clear button.
                if (s.length() > 0) {
                    mLinearLayout2.setVisibility(View.VISIBLE);
                } else {
                    mLinearLayout2.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    public void onViewClicked(View view) {

        // All three inputs are read and trimmed on every click, including clicks that use none of
        // them.
        String phoneNumber = mEtInputPhoneNum.getText().toString().trim();
        String code = mEtVerificationCode.getText().toString().trim();
        String password = mEtInputPassword.getText().toString().trim();
        switch (view.getId()) {
            case R.id.iv_remove:
                mEtInputPhoneNum.setText("");
                // Moves the cursor back to the start of the now-empty field.
                mEtInputPhoneNum.setSelection(0);
                break;
            case R.id.iv_remove2:
                mEtInputPassword.setText("");
                mEtInputPassword.setSelection(0);
                break;
            case R.id.btn_register:
                // Checks run in order and stop at the first failure: empty phone, a phone rejected
                // by UserUtil.checkPhone, empty code, empty password, then password length.
                if (TextUtils.isEmpty(phoneNumber)) {
                    showDialog(getString(R.string.phoneIsEmpty));
                    return;
                }
                if (!UserUtil.checkPhone(phoneNumber)) {
                    showDialog(getString(R.string.phoneError));
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    showDialog(getString(R.string.please_enter_verification_code));
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    showDialog(getString(R.string.please_enter_your_password));
                    return;
                }
                // The trimmed length must be from 6 to 16. For example, a 5-character password
                // stops here, and a 17-character one stops at the next check.
                if (password.length() < 6) {
                    showDialog(getString(R.string.password_is_no_less_than_six));
                    return;
                }
                if (password.length() > 16) {
                    showDialog(getString(R.string.password_is_no_less_than));
                    return;
                }

                // A new presenter is built for each submit, using a different base address from
                // the one the code request uses.
                mForgotPasswordPresenter = new ForgotPasswordPresenter(this,this,"https://203.0.113.10:8083/");
                mForgotPasswordPresenter.updatePass(phoneNumber, password, code);
                break;
            case R.id.tv_get_verification_code:
                mForgotPasswordPresenter = new ForgotPasswordPresenter(this,this,"https://203.0.113.10:8086/");
                // Unlike the submit branch, no phone check runs before the code request.
                mForgotPasswordPresenter.sendCode(phoneNumber);
                break;
            case R.id.ll_eyes:
                viewPassword();
                break;

        }

    }

    private void viewPassword() {
        // Returns on an empty field, so the eye icon only toggles when there is text.
        if (TextUtils.isEmpty(mEtInputPassword.getText())) {
            return;
        }
        // A selected icon means the password is currently visible. This branch therefore masks it,
        // and the flag is flipped below.
        if (mIvNoView.isSelected()) {
            mIvNoView.setImageResource(R.mipmap.no_view_register);
            //隐藏密码
            mEtInputPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            mIvNoView.setImageResource(R.mipmap.show_login);
            //显示密码
            mEtInputPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        mIvNoView.setSelected(!mIvNoView.isSelected());
        // Puts the cursor back at the end of the text after the transformation change.
        mEtInputPassword.setSelection(mEtInputPassword.getText().length());
    }

    public void phoneError(String msg) {
        showDialog(msg);
    }

    /**
     * requestType 0 means a code was sent, so the 60-second countdown starts. Any other value
     * means the password changed, so a toast is shown and the screen closes.
     */
    public void onSuccess(String data, int requestType) {
        if(requestType == 0){
            mCode = data;
            mCountTime.start();
        }else {
            showCenterToast(getString(R.string.successfully_modified));
            finish();
        }
    }

    private void getVerification() {

        //验证码
        mCountTime = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTvGetVerificationCode.setText(Html.fromHtml("<font color='#56CCF2'>" +
                        millisUntilFinished / 1000 + "</font>" +
                        getResources().getString(R.string.some_second_reget)));
                mTvGetVerificationCode.setClickable(false);
            }

            @Override
            public void onFinish() {
                mTvGetVerificationCode.setText(R.string.get_verification_code);
                // Clicking becomes possible again only after the countdown ends.
                mTvGetVerificationCode.setClickable(true);
            }
        };

    }

    @Override
    protected void onDestroy() {
        // Stops the timer so its ticks no longer touch views after the activity is destroyed.
        mCountTime.cancel();
        super.onDestroy();
    }
}
