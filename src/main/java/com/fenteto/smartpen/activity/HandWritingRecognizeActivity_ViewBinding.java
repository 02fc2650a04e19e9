/*
 * Connects HandWritingRecognizeActivity's fields to its layout and routes the clicks of four views
 * to one onViewClicked(View). The constructor looks up each view, casts it into the activity's
 * field, and for a clickable one also keeps the view and attaches a debouncing listener. unbind()
 * nulls the seven activity fields first, then removes the four listeners through the kept views. A
 * failed lookup or cast throws inside the constructor, leaving the binding unusable.
 */
package com.fenteto.smartpen.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenteto.smartpen.t_one.R;

/**
 * Binds HandWritingRecognizeActivity's views; back, save, the root and the language pull-down call
 * onViewClicked(View).
 */
public class HandWritingRecognizeActivity_ViewBinding implements Unbinder {
  private HandWritingRecognizeActivity target;

  /**
   * Kept copies of the four clickable views; they let unbind() reach the listeners after the
   * activity's fields are already null.
   */
  private View ivBackView;

  private View tvSaveView;

  private View rlRootView;

  private View ivPullDownView;

  /**
   * Uses the window's decor view as the search root, so setContentView must have run before this.
   */
  public HandWritingRecognizeActivity_ViewBinding(HandWritingRecognizeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HandWritingRecognizeActivity_ViewBinding(final HandWritingRecognizeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView names both the field and onViewClicked in its error, so a missing id shows
    // which use failed; castView then rejects any class other than ImageView.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // The clicked view is forwarded as is, so onViewClicked must branch on its id to tell back,
    // save, root and pull-down apart. Quick repeated taps are collapsed into one call by the
    // debouncing listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rlHeadBar = Utils.findRequiredViewAsType(source, R.id.rl_head_bar, "field 'rlHeadBar'", LinearLayout.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_save, "field 'tvSave' and method 'onViewClicked'");
    target.tvSave = Utils.castView(view, R.id.tv_save, "field 'tvSave'", TextView.class);
    tvSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The root layout is a click source too: a tap that no clickable child inside it takes reaches
    // onViewClicked with rlRoot as the view.
    view = Utils.findRequiredView(source, R.id.rl_root, "field 'rlRoot' and method 'onViewClicked'");
    target.rlRoot = Utils.castView(view, R.id.rl_root, "field 'rlRoot'", RelativeLayout.class);
    rlRootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // tvLanguageType gets no listener; of the language controls only ivPullDown reacts to taps.
    target.tvLanguageType = Utils.findRequiredViewAsType(source, R.id.tv_language_type, "field 'tvLanguageType'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_pull_down, "field 'ivPullDown' and method 'onViewClicked'");
    target.ivPullDown = Utils.castView(view, R.id.iv_pull_down, "field 'ivPullDown'", ImageView.class);
    ivPullDownView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HandWritingRecognizeActivity target = this.target;
    // Unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first keeps the binding marked as spent even if a later step throws.
    this.target = null;

    target.ivBack = null;
    target.rlHeadBar = null;
    target.etContent = null;
    target.tvSave = null;
    target.rlRoot = null;
    target.tvLanguageType = null;
    target.ivPullDown = null;

    // The listeners capture the activity, so clearing them drops the views' reference to it.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvSaveView.setOnClickListener(null);
    tvSaveView = null;
    rlRootView.setOnClickListener(null);
    rlRootView = null;
    ivPullDownView.setOnClickListener(null);
    ivPullDownView = null;
  }
}
