/*
 * Wires RegisteredActivity's layout to its fields and its click handler. The constructor looks up
 * each view by id and assigns it to the matching activity field. For the six clickable views it
 * also attaches a listener that forwards the click to the single target.onViewClicked, which has
 * to tell them apart by view id. Those views are kept in private fields so unbind can detach their
 * listeners later. unbind clears every activity field and listener it set, and a second call
 * throws.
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

public class RegisteredActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null afterwards marks the binding as cleared.
   */
  private RegisteredActivity target;

  /**
   * References to the clickable views, kept apart from the activity fields so their listeners can
   * still be removed after those fields are nulled.
   */
  private View rlHintInputCodeView;
  private View tvGetVerificationCodeView;
  private View btnRegisterView;
  private View ivRemoveView;
  private View llEyesView;
  private View ivRemove2View;

  public RegisteredActivity_ViewBinding(RegisteredActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's content can
    // be found.
    this(target, target.getWindow().getDecorView());
  }

  public RegisteredActivity_ViewBinding(final RegisteredActivity target, View source) {
    this.target = target;

    View view;
    // A lookup throws if the id is missing or the view is not of the given class; the quoted text
    // names the field in that error.
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // Clickable views are found and cast in two steps because the same view object is also stored
    // and given a listener.
    view = Utils.findRequiredView(source, R.id.rl_hint_input_code, "field 'rlHintInputCode' and method 'onViewClicked'");
    target.rlHintInputCode = Utils.castView(view, R.id.rl_hint_input_code, "field 'rlHintInputCode'", RelativeLayout.class);
    rlHintInputCodeView = view;
    // The debouncing listener makes rapid repeated taps produce one onViewClicked call instead of
    // several.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etInputPhoneNum = Utils.findRequiredViewAsType(source, R.id.et_input_phone_num, "field 'etInputPhoneNum'", EditText.class);
    target.etVerificationCode = Utils.findRequiredViewAsType(source, R.id.et_verification_code, "field 'etVerificationCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_get_verification_code, "field 'tvGetVerificationCode' and method 'onViewClicked'");
    target.tvGetVerificationCode = Utils.castView(view, R.id.tv_get_verification_code, "field 'tvGetVerificationCode'", TextView.class);
    tvGetVerificationCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etInputPassword = Utils.findRequiredViewAsType(source, R.id.et_input_password, "field 'etInputPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_register, "field 'btnRegister' and method 'onViewClicked'");
    target.btnRegister = Utils.castView(view, R.id.btn_register, "field 'btnRegister'", Button.class);
    btnRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rlBackground = Utils.findRequiredViewAsType(source, R.id.rl_background, "field 'rlBackground'", RelativeLayout.class);
    // The iv_remove id is bound to the mLinearLayout field as a LinearLayout, so the layout must
    // declare that id on a LinearLayout or the cast throws.
    view = Utils.findRequiredView(source, R.id.iv_remove, "field 'mLinearLayout' and method 'onViewClicked'");
    target.mLinearLayout = Utils.castView(view, R.id.iv_remove, "field 'mLinearLayout'", LinearLayout.class);
    ivRemoveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_eyes, "field 'mLlEyes' and method 'onViewClicked'");
    target.mLlEyes = Utils.castView(view, R.id.ll_eyes, "field 'mLlEyes'", LinearLayout.class);
    llEyesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mIvNoView = Utils.findRequiredViewAsType(source, R.id.iv_no_view, "field 'mIvNoView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_remove2, "field 'mLinearLayout2' and method 'onViewClicked'");
    target.mLinearLayout2 = Utils.castView(view, R.id.iv_remove2, "field 'mLinearLayout2'", LinearLayout.class);
    ivRemove2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RegisteredActivity target = this.target;
    // Clearing target first makes a repeated unbind fail at once instead of nulling the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarTitle = null;
    target.toolbar = null;
    target.rlHintInputCode = null;
    target.etInputPhoneNum = null;
    target.etVerificationCode = null;
    target.tvGetVerificationCode = null;
    target.etInputPassword = null;
    target.btnRegister = null;
    target.rlBackground = null;
    target.mLinearLayout = null;
    target.mLlEyes = null;
    target.mIvNoView = null;
    target.mLinearLayout2 = null;

    // Detaching the listeners drops the anonymous classes' hold on the activity so it can be
    // collected.
    rlHintInputCodeView.setOnClickListener(null);
    rlHintInputCodeView = null;
    tvGetVerificationCodeView.setOnClickListener(null);
    tvGetVerificationCodeView = null;
    btnRegisterView.setOnClickListener(null);
    btnRegisterView = null;
    ivRemoveView.setOnClickListener(null);
    ivRemoveView = null;
    llEyesView.setOnClickListener(null);
    llEyesView = null;
    ivRemove2View.setOnClickListener(null);
    ivRemove2View = null;
  }
}
