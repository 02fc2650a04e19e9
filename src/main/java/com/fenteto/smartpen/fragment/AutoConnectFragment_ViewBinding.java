/*
 * Connects AutoConnectFragment to its layout. The constructor looks up each required view in
 * source by id, casts it and stores it in the fragment's fields. Clicks on the four buttons all go
 * to the single onViewClicked method, which has to tell them apart by the view it receives. The
 * button views are also kept here so unbind can detach their listeners. unbind clears the fragment
 * fields and those listeners; a second call throws IllegalStateException.
 */
package com.fenteto.smartpen.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenteto.smartpen.t_one.R;

public class AutoConnectFragment_ViewBinding implements Unbinder {
    /**
     * Fragment being bound; unbind sets it to null, and that is how a second unbind is detected.
     */
    private AutoConnectFragment target;

    /**
     * Button views are held only so unbind can still remove their click listeners after the
     * fragment's fields have been cleared.
     */
    private View btnNextView;
    private View btnStopSearchView;
    private View btnTryAgainView;
    private View btnManualConnectView;

    public AutoConnectFragment_ViewBinding(final AutoConnectFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when source has no view with this id, and its message uses the
        // description naming the field and method.
        view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onViewClicked'");
        target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
        btnNextView = view;
        // DebouncingOnClickListener debounces taps, so a rapid repeat click may not reach
        // onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Views without a click handler are found and cast in one step.
        target.llOneRoot = Utils.findRequiredViewAsType(source, R.id.ll_one_root, "field 'llOneRoot'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_stop_search, "field 'btnStopSearch' and method 'onViewClicked'");
        target.btnStopSearch = Utils.castView(view, R.id.btn_stop_search, "field 'btnStopSearch'", Button.class);
        btnStopSearchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.llTwoRoot = Utils.findRequiredViewAsType(source, R.id.ll_two_root, "field 'llTwoRoot'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_try_again, "field 'btnTryAgain' and method 'onViewClicked'");
        target.btnTryAgain = Utils.castView(view, R.id.btn_try_again, "field 'btnTryAgain'", Button.class);
        btnTryAgainView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_manual_connect, "field 'btnManualConnect' and method 'onViewClicked'");
        target.btnManualConnect = Utils.castView(view, R.id.btn_manual_connect, "field 'btnManualConnect'", Button.class);
        btnManualConnectView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.rlThreeRoot = Utils.findRequiredViewAsType(source, R.id.rl_three_root, "field 'rlThreeRoot'", RelativeLayout.class);
        target.ivConnectAnim = Utils.findRequiredViewAsType(source, R.id.iv_connect_anim, "field 'ivConnectAnim'", ImageView.class);
        target.ivSearchDrawable = Utils.findRequiredViewAsType(source, R.id.iv_search_drawable, "field 'ivSearchDrawable'", ImageView.class);
        target.ivFaildIcon = Utils.findRequiredViewAsType(source, R.id.iv_faild_icon, "field 'ivFaildIcon'", ImageView.class);
    }

    @Override
    public void unbind() {
        AutoConnectFragment target = this.target;
        // Guards against unbinding twice, since the fields below would already be null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnNext = null;
        target.llOneRoot = null;
        target.btnStopSearch = null;
        target.llTwoRoot = null;
        target.btnTryAgain = null;
        target.btnManualConnect = null;
        target.rlThreeRoot = null;
        target.ivConnectAnim = null;
        target.ivSearchDrawable = null;
        target.ivFaildIcon = null;

        // Removing the listeners drops the anonymous classes, which capture target, so the views
        // no longer reach the fragment.
        btnNextView.setOnClickListener(null);
        btnNextView = null;
        btnStopSearchView.setOnClickListener(null);
        btnStopSearchView = null;
        btnTryAgainView.setOnClickListener(null);
        btnTryAgainView = null;
        btnManualConnectView.setOnClickListener(null);
        btnManualConnectView = null;
    }
}
