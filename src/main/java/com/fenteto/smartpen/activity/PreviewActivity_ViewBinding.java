/*
 * Connects PreviewActivity's annotated fields to the views under a root view, and sends clicks on
 * the background layout to onViewClicked. unbind later clears the fields and removes that click
 * listener.
 */
package com.fenteto.smartpen.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenteto.smartpen.t_one.R;

public class PreviewActivity_ViewBinding implements Unbinder {
  private PreviewActivity target;

  private View llLayoutView;

  /**
   * Uses the window's decor view as the root for every lookup.
   */
  public PreviewActivity_ViewBinding(PreviewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PreviewActivity_ViewBinding(final PreviewActivity target, View source) {
    this.target = target;

    // Each required lookup fails at once if the id is missing or the view has the wrong type.
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.preview_seekbar, "field 'mSeekBar'", SeekBar.class);
    View view;
    view = Utils.findRequiredView(source, R.id.ll_layout, "field 'mLinearLayout' and method 'onViewClicked'");
    target.mLinearLayout = Utils.castView(view, R.id.ll_layout, "field 'mLinearLayout'", LinearLayout.class);
    // Held so unbind can remove the click listener.
    llLayoutView = view;
    // Repeat clicks are ignored until the main thread has handled the first one, so a double tap
    // does not call finish twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.mTvPage = Utils.findRequiredViewAsType(source, R.id.tv_page, "field 'mTvPage'", TextView.class);
  }

  @Override
  public void unbind() {
    PreviewActivity target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarTitle = null;
    target.toolbar = null;
    target.mViewPager = null;
    target.mSeekBar = null;
    target.mLinearLayout = null;
    target.mTvPage = null;

    llLayoutView.setOnClickListener(null);
    llLayoutView = null;
  }
}
