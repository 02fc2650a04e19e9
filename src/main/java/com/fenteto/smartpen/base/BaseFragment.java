/*
 * Base class for fragments: it inflates and binds the subclass layout, calls init, and calls
 * onFragmentFirstVisible once, on the first moment the fragment's view exists, it is resumed and
 * its visible hint is true. onResume handles fragments that are already visible when they resume,
 * while setUserVisibleHint handles pager pages that become visible later. The binding is released
 * again in onDestroyView.
 */
package com.fenteto.smartpen.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * 所有 Fragment 的基类: 布局, 绑定, 第一次可见时加载
 */
public abstract class BaseFragment extends Fragment {

    private Unbinder mUnbinder;
    private boolean isViewCreated;
    /**
     * Never reset, so onFragmentFirstVisible runs at most once per fragment instance, even when
     * the view is destroyed and created again.
     */
    private boolean isFirstVisible = true;

    public abstract int getLayoutResId();

    protected void init() {
    }

    /**
     * 第一次对用户可见
     */
    public void onFragmentFirstVisible() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResId(), container, false);
        mUnbinder = ButterKnife.bind(this, view);
        init();
        // Set after init, and cleared in onDestroyView, so setUserVisibleHint never dispatches
        // without a view.
        isViewCreated = true;
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The hint defaults to true, so a fragment outside a pager dispatches on its first resume.
        if (getUserVisibleHint()) {
            dispatchFirstVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager can set the hint before the view exists; in that case nothing happens here, and
        // onResume dispatches later.
        if (isVisibleToUser && isViewCreated && isResumed()) {
            dispatchFirstVisible();
        }
    }

    private void dispatchFirstVisible() {
        if (isFirstVisible) {
            isFirstVisible = false;
            onFragmentFirstVisible();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewCreated = false;
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
    }
}
