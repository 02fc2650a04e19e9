/*
 * Runs sign-up: the user enters a phone number, asks for a verification code, then registers with
 * code and password, and on success the screen logs straight in. Each button click builds a new
 * RegisterPresenter with its own base address; the presenter answers through phoneError or
 * sendCodeSuccess, and the state value decides whether to start the 60-second resend countdown,
 * chain a login, or open MainActivity. mPhone and mPassword are captured at click time, and the
 * chained login reuses them. Views are bound through ButterKnife annotations before init() runs.
 */
package com.fenteto.smartpen.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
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

import butterknife.BindView;
import butterknife.OnClick;

import com.fenteto.smartpen.app.App;
import com.fenteto.smartpen.base.BaseActivity;
import com.fenteto.smartpen.bean.ResponseInfoModel;
import com.fenteto.smartpen.presenter.RegisterPresenter;
import com.fenteto.smartpen.t_one.R;
import com.fenteto.smartpen.utils.LogUtils;
import com.fenteto.smartpen.utils.SharedPreferencesUtils;

/**
 * Description：注册
 */
public class RegisteredActivity extends BaseActivity {
    /**
     * Tag used for the debug log line written on registration.
     */
    private static final String TAG = "RegisteredActivity";
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.et_input_phone_num)
    EditText etInputPhoneNum;
    @BindView(R.id.tv_get_verification_code)
    TextView tvGetVerificationCode;
    @BindView(R.id.et_verification_code)
    EditText etVerificationCode;
    @BindView(R.id.et_input_password)
    EditText etInputPassword;
    @BindView(R.id.btn_register)
    Button btnRegister;
    /**
     * The view with id iv_remove is the clear control for the phone field, shown only while that
     * field has text.
     */
    @BindView(R.id.iv_remove)
    LinearLayout mLinearLayout;
    @BindView(R.id.iv_remove2)
    LinearLayout mLinearLayout2;
    @BindView(R.id.ll_eyes)
    LinearLayout mLlEyes;
    @BindView(R.id.iv_no_view)
    ImageView mIvNoView;
    @BindView(R.id.rl_hint_input_code)
    RelativeLayout rlHintInputCode;
    @BindView(R.id.rl_background)
    RelativeLayout rlBackground;
    /**
     * Built in init() but started only when a presenter callback reports a state other than 1 or
     * 2.
     */
    private CountDownTimer countTime;
    private String phoneNumber;
    private String mPhone;
    /**
     * Replaced on each code or register click; sendCodeSuccess uses whichever instance was created
     * last.
     */
    private RegisterPresenter mPresenter;
    private String mPassword;
    /**
     * Bound to the main thread, so the delayed focus reset in initListener() runs on the UI
     * thread.
     */
    private Handler mHandler = new Handler();

    @Override
    public int getLayoutResId() {
        return R.layout.activity_registered;
    }


    @Override
    protected void init() {
        // The timer must exist before any presenter reply arrives; getVerification() only builds
        // it.
        initToolbar();
        initListener();
        getVerification();
    }

    private void initToolbar() {
        toolbar.setTitle("");
        toolbarTitle.setText(R.string.registered);
        // Both clear controls start hidden, and the watchers below show them once text is typed.
        mLinearLayout.setVisibility(View.GONE);
        mLinearLayout2.setVisibility(View.GONE);
        // Applies the base class's input filter to the password field, as the login screen does.
        etInputPassword.setFilters(new InputFilter[]{filter});
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        etInputPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length()>0){
                    mLinearLayout.setVisibility(View.VISIBLE);

                }else {
                    mLinearLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etInputPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length()>0){
                    mLinearLayout2.setVisibility(View.VISIBLE);
                }else {
                    mLinearLayout2.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @OnClick({R.id.tv_get_verification_code, R.id.btn_register,
            R.id.iv_remove,R.id.iv_remove2,R.id.ll_eyes,R.id.rl_hint_input_code})
    public void onViewClicked(View view) {
        // All three inputs are trimmed on every click, even for cases that ignore them.
        mPhone = etInputPhoneNum.getText().toString().trim();
        String codeNumber = etVerificationCode.getText().toString().trim();
        mPassword = etInputPassword.getText().toString().trim();
        switch (view.getId()) {
            case R.id.iv_remove:
                etInputPhoneNum.setText("");
                etInputPhoneNum.setSelection(0);
                break;
            case R.id.iv_remove2:
                etInputPassword.setText("");
                etInputPassword.setSelection(0);
                break;
            case R.id.ll_eyes:
                viewPassword();
                break;
            case R.id.tv_get_verification_code:
                // A fresh presenter pointed at one server checks the number; its reply decides
                // whether the countdown starts.
                mPresenter = new RegisterPresenter(this,this,"https://203.0.113.10:8086/");
                mPresenter.checkPhone(mPhone);
                break;
            case R.id.btn_register:
                // Registration uses another server address, and this instance also serves the
                // login chained from sendCodeSuccess.
                mPresenter = new RegisterPresenter(this,this,"https://203.0.113.10:8083/");
                // Logs phone and code joined with no separator, e.g. "13800000000123456!!".
                LogUtils.i(TAG, mPhone + codeNumber+"!!");
                mPresenter.registerNumber(mPhone, codeNumber, mPassword);
                break;
            case R.id.rl_hint_input_code:
                // Lets the user dismiss the code hint at once instead of waiting for the 1-second
                // timer.
                rlHintInputCode.setVisibility(View.GONE);
                break;
        }
    }

    private void viewPassword() {
        // Leaves icon and masking unchanged for an empty password, so the two stay in step.
        if (TextUtils.isEmpty(etInputPassword.getText())) return;
        if (mIvNoView.isSelected()) {//可见
            mIvNoView.setImageResource(R.mipmap.no_view_register);
            etInputPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {//不可见
            mIvNoView.setImageResource(R.mipmap.show_login);
            etInputPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        // Selected means plain text; the flip after the branch makes the next tap take the other
        // path.
        mIvNoView.setSelected(!mIvNoView.isSelected());
        // Keeps the cursor at the end after the text is re-rendered.
        etInputPassword.setSelection(etInputPassword.getText().length());
    }

    private void initListener() {
        // Focus on the password field with a code shorter than 6 characters (e.g. 4 digits typed)
        // shows a hint, then 1000 ms later moves focus to rl_background and hides it.
        etInputPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    if (TextUtils.isEmpty(etVerificationCode.getText())||
                            etVerificationCode.getText().length()<6){
                        rlHintInputCode.setVisibility(View.VISIBLE);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // rl_background must be made focusable first, or requestFocus()
                                // would leave focus on the password field.
                                rlBackground.setFocusableInTouchMode(true);
                                rlBackground.setFocusable(true);
                                rlBackground.requestFocus();
                                rlBackground.findFocus();
                                rlHintInputCode.setVisibility(View.GONE);
                            }
                        }, 1000);
                    }
                }
            }
        });

    }

    /**
     * 验证码的获取
     */
    private void getVerification() {//点击按钮获取验证码方法
        // Counts down 60 s in 1 s ticks; the first tick arrives almost at once with about 60000 ms
        // left.
        countTime = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {//倒计时方法
                // Integer division floors the remaining time, e.g. 59500 ms shows as 59 before the
                // resend text.
                tvGetVerificationCode.setText(Html.fromHtml("<font color='#56CCF2'>" + millisUntilFinished / 1000 + "</font>" + getResources().getString(R.string.some_second_reget)));
                // Re-applied on every tick so the control cannot be tapped during the countdown.
                tvGetVerificationCode.setClickable(false);
            }

            @Override
            public void onFinish() {
                // Restores the label and makes the control clickable again.
                tvGetVerificationCode.setText(getString(R.string.get_verification_code));
                tvGetVerificationCode.setClickable(true);
            }
        };
    }

    /**
     * Returns false for null or empty input; otherwise the whole string must be one of the listed
     * three-digit prefixes followed by exactly eight digits.
     */
    private Boolean isMobileNum(String mobiles) {// 判断字符串是否匹配手机规则
        Boolean pass = false;
        if (TextUtils.isEmpty(mobiles)) {
            return pass;
        } else {
            String num = "^((13[0-9])|(14[5,7,9])|(15([0-3]|[5-9]))|(166)|(17[0,1,3,5,6,7,8])|(18[0-9])|(19[8|9]))\\d{8}$";
            if (mobiles.matches(num)) {
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Shows the presenter's error text; unlike the login screen, no button needs re-enabling here.
     */
    public void phoneError(String error) {
        showDialog(error);
    }


    public void sendCodeSuccess(int mUserState, ResponseInfoModel.DataBean responseData) {
        // State 1 means registration succeeded, and the same credentials are used to log in
        // through the current presenter, which replies later with state 2.
        if (mUserState==1){//注册成功
            showToast(getString(R.string.Register_Success));
            mPresenter.login(mPhone,mPassword);
        }else if (mUserState==2){//登录成功
            String nick = responseData.getNick();
            String userId = responseData.getUserId();
            App.sUserId = userId;

            String headImg = responseData.getHeadImg();
            // Stores phone and password under the keys LoginActivity.init() reads to pre-fill its
            // fields.
            SharedPreferencesUtils.setParam(RegisteredActivity.this, "phone", mPhone);
            SharedPreferencesUtils.setParam(RegisteredActivity.this, "password", mPassword);
            SharedPreferencesUtils.setParam(RegisteredActivity.this, "login", true);

            // Same extras and keys as the login screen's success path, so MainActivity receives
            // one format from both.
            Intent intent =new Intent(RegisteredActivity.this, MainActivity.class);
            intent.putExtra("STRING",nick);
            intent.putExtra("BABY",userId);
            intent.putExtra("phone",responseData.getUserPhone());
            intent.putExtra("headImg",headImg);

            startActivity(intent);
            finish();
        }else {
            // Any other state starts the resend countdown, as the answer to a code request.
            countTime.start();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so no tick reaches the views after the activity is destroyed.
        countTime.cancel();
        super.onDestroy();
    }
}
