/*
 * Binds the three @BindView fields of ManualConnectFragment to views in source, looked up by id
 * and checked against the expected type; each lookup fails if its view is missing. unbind sets
 * these fields back to null.
 */
package com.fenteto.smartpen.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenteto.smartpen.t_one.R;
import com.fenteto.smartpen.widget.CustomRecyclerView;

public class ManualConnectFragment_ViewBinding implements Unbinder {
    private ManualConnectFragment target;

    public ManualConnectFragment_ViewBinding(ManualConnectFragment target, View source) {
        this.target = target;

        target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", CustomRecyclerView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.rlRoot = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rlRoot'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        ManualConnectFragment target = this.target;
        // A null target marks a binding that has already been cleared, so a second unbind throws
        // IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerview = null;
        target.swipeRefreshLayout = null;
        target.rlRoot = null;
    }
}
