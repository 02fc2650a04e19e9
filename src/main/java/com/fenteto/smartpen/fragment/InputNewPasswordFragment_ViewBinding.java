/*
 * Looks up the fragment's password-reset views inside `source`, stores them in the fragment's
 * fields, and sends clicks from eight of them to the fragment's single `onViewClicked` handler.
 * The constructor must run before the fragment reads any of those fields. `unbind` then clears the
 * fields and detaches every listener. The private `View` fields hold the clickable views so
 * `unbind` can still reach them after the fragment's references are nulled. `unbind` works only
 * once: a second call finds `target` null and throws.
 */
package com.fenteto.smartpen.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenteto.smartpen.t_one.R;

public class InputNewPasswordFragment_ViewBinding implements Unbinder {
    private InputNewPasswordFragment target;

    /**
     * Each of these holds one view that got a click listener, so the listener can be removed in
     * `unbind` without going through the fragment.
     */
    private View btnNextView;
    private View btnFinishView;
    private View mLinearLayoutView;
    private View mLlEyesView;
    private View mIvNoViewView;
    private View mLinearLayout2View;
    private View mLlEyes2View;
    private View mIvNoView2View;

    /**
     * Each lookup is required, so a layout missing any of these ids, or holding a view of another
     * type under one, fails here instead of leaving a null field. The quoted description text only
     * goes into that error message.
     */
    public InputNewPasswordFragment_ViewBinding(final InputNewPasswordFragment target, View source) {
        this.target = target;

        View view;
        // `findRequiredViewAsType` finds the view by id and casts it in one step. It is used for
        // views that only need a field and no listener.
        target.etInputFirstPwd = Utils.findRequiredViewAsType(source, R.id.et_input_first_pwd, "field 'etInputFirstPwd'", EditText.class);
        target.rlUserFirstPassword = Utils.findRequiredViewAsType(source, R.id.rl_user_first_password, "field 'rlUserFirstPassword'", RelativeLayout.class);
        target.etInputSecondPwd = Utils.findRequiredViewAsType(source, R.id.et_input_second_pwd, "field 'etInputSecondPwd'", EditText.class);
        target.rlUserSecondPassword = Utils.findRequiredViewAsType(source, R.id.rl_user_second_password, "field 'rlUserSecondPassword'", RelativeLayout.class);
        // Clickable views are found first as plain `View`s, because the same object is needed
        // three times: cast for the fragment field, saved for `unbind`, and given the listener.
        view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onViewClicked'");
        target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
        btnNextView = view;
        // The debouncing listener drops quick repeat taps. That keeps the next/finish actions from
        // firing twice before the first tap has been handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // All eight listeners call the same method, so `onViewClicked` has to branch on
                // the id of `p0` to tell the buttons, eye toggles and remove icons apart.
                target.onViewClicked(p0);
            }
        });
        target.llInputPwd = Utils.findRequiredViewAsType(source, R.id.ll_input_pwd, "field 'llInputPwd'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_finish, "field 'btnFinish' and method 'onViewClicked'");
        target.btnFinish = Utils.castView(view, R.id.btn_finish, "field 'btnFinish'", Button.class);
        btnFinishView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.llResetSuccess = Utils.findRequiredViewAsType(source, R.id.ll_reset_success, "field 'llResetSuccess'", LinearLayout.class);
        target.scrollview = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollview'", ScrollView.class);
        // The view with id `iv_remove` is stored in `mLinearLayout`, so in the layout it must
        // really be a `LinearLayout`, or `castView` throws. The same holds for `iv_remove2` below.
        view = Utils.findRequiredView(source, R.id.iv_remove, "field 'mLinearLayout' and method 'onViewClicked'");
        target.mLinearLayout = Utils.castView(view, R.id.iv_remove, "field 'mLinearLayout'", LinearLayout.class);
        mLinearLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_eyes, "field 'mLlEyes' and method 'onViewClicked'");
        target.mLlEyes = Utils.castView(view, R.id.ll_eyes, "field 'mLlEyes'", LinearLayout.class);
        mLlEyesView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // `iv_no_view` and `iv_no_view2` must be `ImageView`s, while `ll_eyes`/`ll_eyes2` are
        // bound as `LinearLayout`s.
        view = Utils.findRequiredView(source, R.id.iv_no_view, "field 'mIvNoView' and method 'onViewClicked'");
        target.mIvNoView = Utils.castView(view, R.id.iv_no_view, "field 'mIvNoView'", ImageView.class);
        mIvNoViewView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_remove2, "field 'mLinearLayout2' and method 'onViewClicked'");
        target.mLinearLayout2 = Utils.castView(view, R.id.iv_remove2, "field 'mLinearLayout2'", LinearLayout.class);
        mLinearLayout2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_eyes2, "field 'mLlEyes2' and method 'onViewClicked'");
        target.mLlEyes2 = Utils.castView(view, R.id.ll_eyes2, "field 'mLlEyes2'", LinearLayout.class);
        mLlEyes2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_no_view2, "field 'mIvNoView2' and method 'onViewClicked'");
        target.mIvNoView2 = Utils.castView(view, R.id.iv_no_view2, "field 'mIvNoView2'", ImageView.class);
        mIvNoView2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // Reading `target` into a local and then nulling the field makes this method single-use: a
        // repeated call hits the null check and throws `IllegalStateException`.
        InputNewPasswordFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fragment's fields lets the views be freed with the fragment's view
        // hierarchy. Any fragment code that runs after this must not touch them.
        target.etInputFirstPwd = null;
        target.rlUserFirstPassword = null;
        target.etInputSecondPwd = null;
        target.rlUserSecondPassword = null;
        target.btnNext = null;
        target.llInputPwd = null;
        target.btnFinish = null;
        target.llResetSuccess = null;
        target.scrollview = null;
        target.mLinearLayout = null;
        target.mLlEyes = null;
        target.mIvNoView = null;
        target.mLinearLayout2 = null;
        target.mLlEyes2 = null;
        target.mIvNoView2 = null;

        // Listeners are cleared through the saved views, because the fragment fields pointing at
        // the same objects were nulled just above.
        btnNextView.setOnClickListener(null);
        btnNextView = null;
        btnFinishView.setOnClickListener(null);
        btnFinishView = null;
        mLinearLayoutView.setOnClickListener(null);
        mLinearLayoutView = null;
        mLlEyesView.setOnClickListener(null);
        mLlEyesView = null;
        mIvNoViewView.setOnClickListener(null);
        mIvNoViewView = null;
        mLinearLayout2View.setOnClickListener(null);
        mLinearLayout2View = null;
        mLlEyes2View.setOnClickListener(null);
        mLlEyes2View = null;
        mIvNoView2View.setOnClickListener(null);
        mIvNoView2View = null;
    }
}
