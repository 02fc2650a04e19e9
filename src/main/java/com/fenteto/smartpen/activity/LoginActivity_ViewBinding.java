/*
 * Connects LoginActivity's view fields to the views of its layout and sends their clicks to
 * onViewClicked, using ButterKnife's helper classes. The constructor must run after the layout is
 * set, because each lookup requires the id to exist and fails otherwise. Every clickable view is
 * also kept in a field of its own, so unbind() can detach its listener and null all of the
 * activity's view fields in one pass.
 */
package com.fenteto.smartpen.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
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

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind(), which doubles as the marker that bindings are gone.
   */
  private LoginActivity target;

  /**
   * One field per clickable view, held only so unbind() can remove that view's click listener.
   */
  private View btnLoginListenerView;
  private View tvFindPasswordListenerView;
  private View tvGotoRegisterListenerView;
  private View ivRemoveListenerView;
  private View ivRemove2ListenerView;
  private View llEyesListenerView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Searches the whole window via the decor view, so the activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.etInputPhoneNum = Utils.findRequiredViewAsType(source, R.id.et_input_phone_num, "field 'etInputPhoneNum'", EditText.class);
    target.loginLayoutOtherLogin = Utils.findRequiredViewAsType(source, R.id.login_layout_other_login, "field 'loginLayoutOtherLogin'", LinearLayout.class);
    target.etInputPassword = Utils.findRequiredViewAsType(source, R.id.et_input_password, "field 'etInputPassword'", EditText.class);
    // The view is looked up once and then cast, because the same object serves as both the field
    // value and the listener holder.
    View view = Utils.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'onViewClicked'");
    target.btnLogin = Utils.castView(view, R.id.btn_login, "field 'btnLogin'", Button.class);
    btnLoginListenerView = view;
    // The debouncing listener drops rapid repeat taps, and each one that passes goes to
    // onViewClicked with the tapped view, whose id picks the case.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llLogin = Utils.findRequiredViewAsType(source, R.id.ll_login, "field 'llLogin'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_find_password, "field 'tvFindPassword' and method 'onViewClicked'");
    target.tvFindPassword = Utils.castView(view, R.id.tv_find_password, "field 'tvFindPassword'", TextView.class);
    tvFindPasswordListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_goto_register, "field 'tvGotoRegister' and method 'onViewClicked'");
    target.tvGotoRegister = Utils.castView(view, R.id.tv_goto_register, "field 'tvGotoRegister'", TextView.class);
    tvGotoRegisterListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.loginRootLayout = Utils.findRequiredViewAsType(source, R.id.login_root_layout, "field 'loginRootLayout'", RelativeLayout.class);
    // The iv_remove id is cast to LinearLayout, so in the layout that id must belong to a
    // LinearLayout or the cast fails.
    view = Utils.findRequiredView(source, R.id.iv_remove, "field 'mLinearLayout' and method 'onViewClicked'");
    target.mLinearLayout = Utils.castView(view, R.id.iv_remove, "field 'mLinearLayout'", LinearLayout.class);
    ivRemoveListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_remove2, "field 'mLinearLayout2' and method 'onViewClicked'");
    target.mLinearLayout2 = Utils.castView(view, R.id.iv_remove2, "field 'mLinearLayout2'", LinearLayout.class);
    ivRemove2ListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // ll_eyes wraps the eye icon; the tap lands on this container, and the icon itself
    // (iv_no_view) gets no listener.
    view = Utils.findRequiredView(source, R.id.ll_eyes, "field 'mLlEyes' and method 'onViewClicked'");
    target.mLlEyes = Utils.castView(view, R.id.ll_eyes, "field 'mLlEyes'", LinearLayout.class);
    llEyesListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Only referenced, not clickable, so no listener field is kept for it.
    target.mIvNoView = Utils.findRequiredViewAsType(source, R.id.iv_no_view, "field 'mIvNoView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind() call fails here rather than dereferencing the already-cleared listener
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every view field is nulled, so the activity holds no views after unbinding; any later access
    // to them throws NullPointerException.
    target.toolbarTitle = null;
    target.toolbar = null;
    target.etInputPhoneNum = null;
    target.loginLayoutOtherLogin = null;
    target.etInputPassword = null;
    target.btnLogin = null;
    target.llLogin = null;
    target.tvFindPassword = null;
    target.tvGotoRegister = null;
    target.loginRootLayout = null;
    target.mLinearLayout = null;
    target.mLinearLayout2 = null;
    target.mLlEyes = null;
    target.mIvNoView = null;

    // Each listener is removed before its holder is dropped, because the anonymous listeners hold
    // the activity as target.
    btnLoginListenerView.setOnClickListener(null);
    btnLoginListenerView = null;
    tvFindPasswordListenerView.setOnClickListener(null);
    tvFindPasswordListenerView = null;
    tvGotoRegisterListenerView.setOnClickListener(null);
    tvGotoRegisterListenerView = null;
    ivRemoveListenerView.setOnClickListener(null);
    ivRemoveListenerView = null;
    ivRemove2ListenerView.setOnClickListener(null);
    ivRemove2ListenerView = null;
    llEyesListenerView.setOnClickListener(null);
    llEyesListenerView = null;
  }
}
