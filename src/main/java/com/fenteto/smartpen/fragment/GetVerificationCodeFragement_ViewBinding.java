/*
 * Binds GetVerificationCodeFragement's views, found under a given root view, to its fields and
 * routes clicks on three of them to the fragment's onViewClicked. Those three views are kept
 * privately so unbind can remove their listeners after clearing the fragment's fields. unbind
 * works once and throws if called again.
 */
package com.fenteto.smartpen.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenteto.smartpen.t_one.R;

public class GetVerificationCodeFragement_ViewBinding implements Unbinder {
  private GetVerificationCodeFragement target;

  private View tvGetVerificationCodeView;
  private View btnNextView;
  private View ivRemoveView;

  /**
   * There is no decor-view constructor here, so the caller must pass the root to search; every
   * lookup throws if an id is absent or the view has the wrong class.
   */
  public GetVerificationCodeFragement_ViewBinding(final GetVerificationCodeFragement target,
      View source) {
    this.target = target;

    View view;
    // The phone field is typed as TextView, so the layout may use any TextView subclass for it.
    target.etInputPhoneNum = Utils.findRequiredViewAsType(source, R.id.et_input_phone_num, "field 'etInputPhoneNum'", TextView.class);
    target.etInputVerificationCode = Utils.findRequiredViewAsType(source, R.id.et_input_verification_code, "field 'etInputVerificationCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_get_verification_code, "field 'tvGetVerificationCode' and method 'onViewClicked'");
    target.tvGetVerificationCode = Utils.castView(view, R.id.tv_get_verification_code, "field 'tvGetVerificationCode'", TextView.class);
    tvGetVerificationCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onViewClicked'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
    btnNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The iv_remove id is bound to the mLinearLayout field as a LinearLayout; the fragment hides
    // it in init and clears the phone number when it is clicked.
    view = Utils.findRequiredView(source, R.id.iv_remove, "field 'mLinearLayout' and method 'onViewClicked'");
    target.mLinearLayout = Utils.castView(view, R.id.iv_remove, "field 'mLinearLayout'", LinearLayout.class);
    ivRemoveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    GetVerificationCodeFragement target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etInputPhoneNum = null;
    target.etInputVerificationCode = null;
    target.tvGetVerificationCode = null;
    target.btnNext = null;
    target.mLinearLayout = null;

    // Listeners are removed through the saved views because the fragment fields were already set
    // to null above.
    tvGetVerificationCodeView.setOnClickListener(null);
    tvGetVerificationCodeView = null;
    btnNextView.setOnClickListener(null);
    btnNextView = null;
    ivRemoveView.setOnClickListener(null);
    ivRemoveView = null;
  }
}
