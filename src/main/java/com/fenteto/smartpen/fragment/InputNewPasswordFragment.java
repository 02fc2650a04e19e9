/*
 * Handles the password-reset step inside FindPasswordActivity. Both password fields share an input
 * filter that drops a typed space or newline. Each field shows its clear button only while it
 * holds text and has an eye toggle that switches between masked and plain display. On next the two
 * entries are checked and, if valid, passed to the activity's updatePass. newPasswordSuccess, when
 * called, replaces the form with the success panel, and btn_finish closes the activity.
 */
package com.fenteto.smartpen.fragment;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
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
import android.widget.ScrollView;

import butterknife.Unbinder;

import com.fenteto.smartpen.activity.FindPasswordActivity;
import com.fenteto.smartpen.base.BaseFragment;
import com.fenteto.smartpen.t_one.R;

/**
 * 第三步 : 输入新密码
 */
public class InputNewPasswordFragment extends BaseFragment {
  LinearLayout llInputPwd;
  RelativeLayout rlUserFirstPassword;
  EditText etInputFirstPwd;
  LinearLayout mLinearLayout;
  ImageView mIvNoView;
  LinearLayout mLlEyes;
  RelativeLayout rlUserSecondPassword;
  EditText etInputSecondPwd;
  LinearLayout mLinearLayout2;
  ImageView mIvNoView2;
  LinearLayout mLlEyes2;
  Button btnNext;
  LinearLayout llResetSuccess;
  Button btnFinish;
  ScrollView scrollview;
  FindPasswordActivity mActivity;
  Unbinder unbinder;

  @Override protected void init() {

    // filter is a field initializer, so it already exists when init runs; setFilters replaces any
    // filters the layout declared, such as a maximum length.
    etInputFirstPwd.setFilters(new InputFilter[] { filter });
    etInputSecondPwd.setFilters(new InputFilter[] { filter });
    // The clear buttons start hidden because both fields start empty; the watchers below keep them
    // in step with the text.
    mLinearLayout.setVisibility(View.GONE);
    mLinearLayout2.setVisibility(View.GONE);
    etInputFirstPwd.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() > 0) {
          mLinearLayout.setVisibility(View.VISIBLE);
        } else {
          mLinearLayout.setVisibility(View.GONE);
        }
      }

      @Override public void afterTextChanged(Editable s) {

      }
    });
    etInputSecondPwd.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() > 0) {
          mLinearLayout2.setVisibility(View.VISIBLE);
        } else {
          mLinearLayout2.setVisibility(View.GONE);
        }
      }

      @Override public void afterTextChanged(Editable s) {

      }
    });
  }

  protected InputFilter filter = new InputFilter() {
    @Override public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
        int dstart, int dend) {
      // An insertion is dropped by returning an empty string only when it is exactly one space or
      // one newline; returning null keeps the input as typed, so a pasted "a b" passes unchanged.
      if (source.equals(" ") || source.toString().contentEquals("\n")) {
        return "";
      }
      return null;
    }
  };

  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.iv_remove:
        etInputFirstPwd.setText("");
        // Puts the cursor at the start of the now empty field.
        etInputFirstPwd.setSelection(0);
        break;
      case R.id.iv_remove2:
        etInputSecondPwd.setText("");
        etInputSecondPwd.setSelection(0);
        break;
      case R.id.iv_no_view:
      case R.id.ll_eyes:
        viewPassword();
        break;
      case R.id.iv_no_view2:
      case R.id.ll_eyes2:
        viewPassword2();
        break;
      case R.id.btn_next:
        // The trimmed values are validated, so surrounding whitespace does not count toward the
        // length.
        String pswA = etInputFirstPwd.getText().toString().trim();
        String pswB = etInputSecondPwd.getText().toString().trim();
        // Checks run in this order: empty, shorter than 6, longer than 16, mismatch; the first
        // failure shows a dialog and stops, so a 5-character entry fails the second check and a
        // 17-character one the third.
        if (TextUtils.isEmpty(pswA) || TextUtils.isEmpty(pswB)) {
          mActivity.showDialog(getString(R.string.please_enter_your_password));
          return;
        }
        if (pswA.length() < 6 || pswB.length() < 6) {
          mActivity.showDialog(getString(R.string.password_is_no_less_than_six));
          return;
        }
        if (pswA.length() > 16 || pswB.length() > 16) {
          mActivity.showDialog(getString(R.string.password_is_no_less_than));
          return;
        }

        if (!TextUtils.equals(pswA, pswB)) {
          mActivity.showDialog(getString(R.string.two_password_entries_are_inconsistent));
          return;
        }
        // Both entries are equal at this point, so either could be sent.
        mActivity.updatePass(pswA);
        break;
      case R.id.btn_finish:
        mActivity.finish();
        break;
    }
  }

  /**
   * 查看密码
   */
  private void viewPassword() {
    // Does nothing on an empty field, so the icon never changes without text.
    if (TextUtils.isEmpty(etInputFirstPwd.getText())) {
      return;
    }
    // The selected state means the password is currently shown; this branch masks it again and the
    // other reveals it.
    if (mIvNoView.isSelected()) {
      mIvNoView.setImageResource(R.mipmap.no_view_register);
      etInputFirstPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
    } else {
      mIvNoView.setImageResource(R.mipmap.show_login);
      etInputFirstPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
    }
    // Flips the state after updating the icon and display, so the next click takes the other
    // branch.
    mIvNoView.setSelected(!mIvNoView.isSelected());
    // Puts the cursor back at the end of the text after the display change.
    etInputFirstPwd.setSelection(etInputFirstPwd.getText().length());
  }

  /**
   * Same toggle as viewPassword, for the second field and its own icon.
   */
  private void viewPassword2() {
    if (TextUtils.isEmpty(etInputSecondPwd.getText())) {
      return;
    }
    if (mIvNoView2.isSelected()) {
      mIvNoView2.setImageResource(R.mipmap.no_view_register);
      etInputSecondPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
    } else {
      mIvNoView2.setImageResource(R.mipmap.show_login);
      etInputSecondPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
    }
    mIvNoView2.setSelected(!mIvNoView2.isSelected());
    etInputSecondPwd.setSelection(etInputSecondPwd.getText().length());
  }

  public void newPasswordSuccess() {
    mActivity.showCenterToast(getString(R.string.success));
    scrollview.setVisibility(View.GONE);
    llResetSuccess.setVisibility(View.VISIBLE);
  }

  @Override public int getLayoutResId() {
    return R.layout.fragment_input_new_password;
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    // Any other host context makes this cast throw ClassCastException.
    mActivity = (FindPasswordActivity) context;
  }
}
