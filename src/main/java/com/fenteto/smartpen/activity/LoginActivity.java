/*
 * Runs the login screen: it pre-fills the phone and password fields from saved preferences, sends
 * the typed credentials to LoginPresenter, and opens MainActivity when the presenter calls back
 * with success. The view fields are filled before init() runs, since every init step touches them;
 * clicks reach onViewClicked from the separate binding class. The presenter reports back through
 * phoneError or loginSuccess, and both re-enable the login button that a click disabled. The
 * keyboard listener slides the form up and down, and the user-agreement dialog appears on each
 * launch until the user confirms it once.
 */
package com.fenteto.smartpen.activity;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import androidx.appcompat.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenteto.smartpen.app.App;
import com.fenteto.smartpen.base.BaseActivity;
import com.fenteto.smartpen.bean.ResponseInfoModel;
import com.fenteto.smartpen.presenter.LoginPresenter;
import com.fenteto.smartpen.t_one.R;
import com.fenteto.smartpen.utils.SharedPreferencesUtils;
import com.fenteto.smartpen.utils.SoftKeyBoardListener;
import com.fenteto.smartpen.utils.SpUtils;

/**
 * @Description 登陆
 */
public class LoginActivity extends BaseActivity {
    TextView toolbarTitle;
    Toolbar toolbar;
    EditText etInputPhoneNum;
    LinearLayout loginLayoutOtherLogin;
    EditText etInputPassword;
    /**
     * Public and disabled for the length of each login request, so repeated taps cannot send a
     * second request before the presenter answers.
     */
    public Button btnLogin;
    LinearLayout llLogin;
    TextView tvFindPassword;
    TextView tvGotoRegister;
    RelativeLayout loginRootLayout;
    /**
     * Holds the view with id iv_remove, the clear control for the phone field; it is shown only
     * while that field has text.
     */
    LinearLayout mLinearLayout;
    /**
     * Holds the view with id iv_remove2, the clear control for the password field; it is shown
     * only while that field has text.
     */
    LinearLayout mLinearLayout2;
    LinearLayout mLlEyes;
    /**
     * Its selected state records whether the password is shown in plain text, and viewPassword()
     * flips it on each toggle.
     */
    ImageView mIvNoView;
    private LoginPresenter mLoginPresenter;
    private String mPhone;
    private String mPassword;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_login;
    }


    @Override
    protected void init() {
        // Both values fall back to "" so the length checks in initToolbar() never see null; a
        // missing entry leaves the field empty and its clear control hidden.
        mPhone = (String) SharedPreferencesUtils.getParam(this, "phone", "");
        mPassword = (String) SharedPreferencesUtils.getParam(this, "password", "");
        // Created before the listeners are attached, so a login click always finds a presenter.
        mLoginPresenter = new LoginPresenter(this,this);
        initToolbar();
        initListener();
        updateUserProtocolTitle();
    }

    private void initToolbar() {
        toolbar.setTitle("");
        toolbarTitle.setText(R.string.login);
        // Applies the input filter inherited from the base class to the password field.
        etInputPassword.setFilters(new InputFilter[]{filter});
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Programmatic setText fires no watcher yet (listeners are attached later in init), so the
        // clear controls' visibility is set by hand here.
        if (mPhone.length()>0){
            mLinearLayout.setVisibility(View.VISIBLE);
            etInputPhoneNum.setText(mPhone);
            // Puts the cursor after the restored number, e.g. at index 11 for an 11-digit phone.
            etInputPhoneNum.setSelection(mPhone.length());
        }else {
            mLinearLayout.setVisibility(View.GONE);
        }
        if (mPassword.length()>0){
            mLinearLayout2.setVisibility(View.VISIBLE);
            etInputPassword.setText(mPassword);
        }else {
            mLinearLayout2.setVisibility(View.GONE);
        }
    }

    private void initListener() {
        // Supplies the callbacks that slide llLogin, so the form stays visible above the soft
        // keyboard.
        SoftKeyBoardListener.setListener(this,mOnSoftKeyBoardChangeListener);//键盘的监听
        etInputPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the phone field, whether by typing or by the clear control, hides the
                // control again once the length drops to 0.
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

    /**
     * Both inputs are read and trimmed before the switch on every click, so the login case sends
     * trimmed values and a password with edge spaces loses them.
     */
    public void onViewClicked(View view) {
        mPhone = etInputPhoneNum.getText().toString().trim();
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
            case R.id.btn_login:
                // Re-enabled only in phoneError or loginSuccess; if the presenter never calls
                // back, the button stays disabled.
                btnLogin.setEnabled(false);
                mLoginPresenter.login(mPhone, mPassword);//登录
                break;
            case R.id.tv_find_password://忘记密码
                startActivity(new Intent(this, ForgotPasswordActivity.class));
                break;
            case R.id.tv_goto_register://注册
                startActivity(new Intent(this, RegisteredActivity.class));
                break;
        }
    }
    private void viewPassword() {
        // With an empty password nothing changes, so the icon and the masking cannot drift apart.
        if (TextUtils.isEmpty(etInputPassword.getText())) return;
        // Selected means the password is currently in plain text; this branch masks it again and
        // shows the hidden-eye icon.
        if (mIvNoView.isSelected()) {//可见
            mIvNoView.setImageResource(R.mipmap.no_view_register);
            etInputPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {//不可见
            mIvNoView.setImageResource(R.mipmap.show_login);
            etInputPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        // The flip comes after the branch, so the next call takes the opposite path.
        mIvNoView.setSelected(!mIvNoView.isSelected());
        // Changing the transformation method moves the cursor, so it is put back at the end of the
        // text.
        etInputPassword.setSelection(etInputPassword.getText().length());
    }
    /**
     * Login-failure callback; it re-enables the button so the user can retry and shows the message
     * in a dialog.
     */
    public void phoneError(String toast) {//登陆失败
        btnLogin.setEnabled(true);
        showDialog(toast);
    }



    /**
     * Success callback: it stores the user id in the App static and the session data in SpUtils
     * before MainActivity starts, so the next screen can read them.
     */
    public void loginSuccess(ResponseInfoModel.DataBean responseData) {//登陆成功
        String nick = responseData.getNick();
        String userId = responseData.getUserId();
        App.sUserId = userId;

        String headImg = responseData.getHeadImg();
        btnLogin.setEnabled(true);
        // The "login" flag, name, avatar and id all go through SpUtils, while init() reads phone
        // and password through SharedPreferencesUtils.
        SpUtils.putBoolean(this, "login", true);
        SpUtils.putString(this, "nick", nick);
        SpUtils.putString(this, "headImg", headImg);
        SpUtils.putString(this, "userId", userId);

        // The same values also travel as extras under the keys STRING (name), BABY (user id),
        // phone and headImg.
        Intent intent =new Intent(this, MainActivity.class);
        intent.putExtra("STRING",nick);
        intent.putExtra("BABY",userId);
        intent.putExtra("phone",responseData.getUserPhone());
        intent.putExtra("headImg",headImg);
        startActivity(intent);
        // Finishing removes the login screen from the back stack, so Back from MainActivity does
        // not return here.
        finish();
    }
    //软键盘的状态的回调
    private SoftKeyBoardListener.OnSoftKeyBoardChangeListener mOnSoftKeyBoardChangeListener = new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {

        @Override
        public void keyBoardShow(int height) {
            // The form rises by its height divided by 1.8 over 400 ms; a 540 px form moves up 300
            // px.
            ObjectAnimator animator = ObjectAnimator.ofFloat(llLogin, "translationY", 0.0f, -(float) (llLogin.getHeight() / 1.8));
            animator.setDuration(400);
            animator.start();

        }
        @Override
        public void keyBoardHide(int height) {
            // Runs the reverse animation from the same offset back to 0; the height is read again
            // at this point, so an unchanged layout returns to exactly its rest position.
            ObjectAnimator animator = ObjectAnimator.ofFloat(llLogin, "translationY", -(float) (llLogin.getHeight() / 1.8), 0.0f);
            animator.setDuration(400);
            animator.start();

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * @Description 用户协议
     */

    private void updateUserProtocolTitle() {
        //用户协议文本
        String text = getResources().getString(R.string.readed);
        //构建Builder
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        //新建一个可点击的span
        ClickableSpan clickableSpan = new ClickableSpan() {

            @Override
            public void onClick(View widget) {//点击事件监听
                showUserProtocol();
            }

            @Override
            public void updateDrawState(TextPaint ds) {//改变样式
                ds.setUnderlineText(true);
            }
        };

        //添加点击事件
        ssb.setSpan(clickableSpan, 3, 9, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // Characters at indices 3 to 8 of R.string.readed, six in all, get the click handler and a
        // fixed color, so the string must be at least 9 characters long or setSpan throws.
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#0AC3BC")), 3, 9, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        //设置TextView可点击
        TextView ivusr = findViewById(R.id.iv_user);
        // LinkMovementMethod is needed for the ClickableSpan to receive taps; without it the text
        // only looks like a link.
        ivusr.setText(ssb);
        ivusr.setMovementMethod(LinkMovementMethod.getInstance());
        //如果没阅读过用户协议
        if ((int) SharedPreferencesUtils.getParam(this, "UserProtocol", -1) != 1) {
            // Any stored value other than 1, including the -1 default for a first launch, opens
            // the agreement on start-up.
            showUserProtocol();
        }

    }

    /**
     * @Description 显示用户协议
     */
    private void showUserProtocol() {
        // A fresh dialog is built on each call, from start-up or from the link, with no cancel
        // button.
        AlertDialog.Builder dialog = new AlertDialog.Builder(LoginActivity.this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_user_protocol, null);
        dialog.setTitle(getResources().getString(R.string.user_protocol));
        dialog.setView(dialogView);
        // Only this button stores UserProtocol = 1; closing the dialog any other way leaves the
        // flag unset, so the agreement shows again on the next launch.
        dialog.setPositiveButton(getResources().getString(R.string.already_read), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //记录用户已阅读协议
                SharedPreferencesUtils.setParam(LoginActivity.this, "UserProtocol", 1);
            }
        });
        dialog.show();
    }


}
