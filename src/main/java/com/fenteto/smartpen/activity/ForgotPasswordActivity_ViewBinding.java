/*
 * Wires the ForgotPasswordActivity fields to views in its layout and sends clicks on five of those
 * views to onViewClicked(). Each clickable view is also kept in its own field, so unbind() can
 * detach its listener. unbind() nulls the activity fields and listeners once and throws if called
 * again. Every lookup is required, so a layout missing any of these ids fails while the binding is
 * being constructed.
 */
package com.fenteto.smartpen.activity;

import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenteto.smartpen.t_one.R;

public class ForgotPasswordActivity_ViewBinding implements Unbinder {
  private ForgotPasswordActivity target;

  /**
   * Kept only so that unbind() can remove this view's click listener.
   */
  private View getVerificationCodeView;

  private View btnRegisterView;

  private View removePhoneView;

  private View eyesView;

  private View removePasswordView;

  public ForgotPasswordActivity_ViewBinding(ForgotPasswordActivity target) {
    // With no root view given, the whole window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  public ForgotPasswordActivity_ViewBinding(final ForgotPasswordActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mToolbarTitle'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRlHintInputCode = Utils.findRequiredViewAsType(source, R.id.rl_hint_input_code, "field 'mRlHintInputCode'", RelativeLayout.class);
    target.mEtInputPhoneNum = Utils.findRequiredViewAsType(source, R.id.et_input_phone_num, "field 'mEtInputPhoneNum'", EditText.class);
    target.mEtVerificationCode = Utils.findRequiredViewAsType(source, R.id.et_verification_code, "field 'mEtVerificationCode'", EditText.class);
    // Each clickable view is found once and then cast, so the same View is stored in the activity
    // field and also gets the listener.
    view = Utils.findRequiredView(source, R.id.tv_get_verification_code, "field 'mTvGetVerificationCode' and method 'onViewClicked'");
    target.mTvGetVerificationCode = Utils.castView(view, R.id.tv_get_verification_code, "field 'mTvGetVerificationCode'", TextView.class);
    getVerificationCodeView = view;
    // The debouncing listener ignores clicks that arrive in quick succession, so a fast double tap
    // produces one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mEtInputPassword = Utils.findRequiredViewAsType(source, R.id.et_input_password, "field 'mEtInputPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_register, "field 'mBtnRegister' and method 'onViewClicked'");
    target.mBtnRegister = Utils.castView(view, R.id.btn_register, "field 'mBtnRegister'", Button.class);
    btnRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mLlBackground = Utils.findRequiredViewAsType(source, R.id.rl_background, "field 'mLlBackground'", RelativeLayout.class);
    // The iv_remove view itself is stored in mLinearLayout, so it is the view that init() hides
    // and the phone watcher shows.
    view = Utils.findRequiredView(source, R.id.iv_remove, "field 'mLinearLayout' and method 'onViewClicked'");
    target.mLinearLayout = Utils.castView(view, R.id.iv_remove, "field 'mLinearLayout'", LinearLayout.class);
    removePhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // A tap on ll_eyes reaches onViewClicked(), which calls viewPassword() for this id.
    view = Utils.findRequiredView(source, R.id.ll_eyes, "field 'mLlEyes' and method 'onViewClicked'");
    target.mLlEyes = Utils.castView(view, R.id.ll_eyes, "field 'mLlEyes'", LinearLayout.class);
    eyesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The eye image gets no listener of its own; only its ll_eyes container receives taps.
    target.mIvNoView = Utils.findRequiredViewAsType(source, R.id.iv_no_view, "field 'mIvNoView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_remove2, "field 'mLinearLayout2' and method 'onViewClicked'");
    target.mLinearLayout2 = Utils.castView(view, R.id.iv_remove2, "field 'mLinearLayout2'", LinearLayout.class);
    removePasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ForgotPasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a repeated unbind() throw.
    this.target = null;

    target.mToolbarTitle = null;
    target.mToolbar = null;
    target.mRlHintInputCode = null;
    target.mEtInputPhoneNum = null;
    target.mEtVerificationCode = null;
    target.mTvGetVerificationCode = null;
    target.mEtInputPassword = null;
    target.mBtnRegister = null;
    target.mLlBackground = null;
    target.mLinearLayout = null;
    target.mLlEyes = null;
    target.mIvNoView = null;
    target.mLinearLayout2 = null;

    // Removing the listeners releases the anonymous listeners' references back to the activity.
    getVerificationCodeView.setOnClickListener(null);
    getVerificationCodeView = null;
    btnRegisterView.setOnClickListener(null);
    btnRegisterView = null;
    removePhoneView.setOnClickListener(null);
    removePhoneView = null;
    eyesView.setOnClickListener(null);
    eyesView = null;
    removePasswordView.setOnClickListener(null);
    removePasswordView = null;
  }
}
