/*
 * Connects ChirographyReplayActivity's fields to the views of its layout and wires three of them
 * to its onViewClicked(View). The constructor does all lookups at once and throws on the first id
 * that is absent or of the wrong type. unbind() later nulls every field it set and takes the
 * listeners off the three clickable views it kept. It may run only once per binding.
 */
package com.fenteto.smartpen.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenteto.smartpen.t_one.R;

/**
 * Binds ChirographyReplayActivity's views; the back, play and speed icons call onViewClicked(View).
 */
public class ChirographyReplayActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared at the start of unbind(); null afterwards marks the binding
   * as spent.
   */
  private ChirographyReplayActivity target;

  /**
   * The three clickable views are kept apart from the activity's fields because unbind() nulls
   * those fields before it removes the listeners.
   */
  private View mIvBackView;

  private View replayBtnView;

  private View multipleIconView;

  /**
   * Searches the activity's window decor view, so the content view must be set before this
   * constructor runs.
   */
  public ChirographyReplayActivity_ViewBinding(ChirographyReplayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChirographyReplayActivity_ViewBinding(final ChirographyReplayActivity target, View source) {
    this.target = target;

    View view;
    target.gLayout = Utils.findRequiredViewAsType(source, R.id.mylayout, "field 'gLayout'", RelativeLayout.class);
    target.gImageView = Utils.findRequiredViewAsType(source, R.id.draw_image_id, "field 'gImageView'", ImageView.class);
    target.mSeerBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'mSeerBar'", SeekBar.class);
    // One lookup serves both as the multipleIcon field and as a click source; the message names
    // both uses, so a missing id reports each of them.
    view = Utils.findRequiredView(source, R.id.id_page_btn_icon, "field 'multipleIcon' and method 'onViewClicked'");
    target.multipleIcon = Utils.castView(view, R.id.id_page_btn_icon, "field 'multipleIcon'", ImageView.class);
    multipleIconView = view;
    // Each listener passes the clicked view on, so onViewClicked must tell back, replay and speed
    // apart by that view's id. DebouncingOnClickListener collapses quick repeated clicks into one
    // call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_replay_icon, "field 'replayBtn' and method 'onViewClicked'");
    target.replayBtn = Utils.castView(view, R.id.id_replay_icon, "field 'replayBtn'", ImageView.class);
    replayBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onViewClicked'");
    target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    mIvBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The remaining four fields are plain lookups with no listener and are not kept for unbind().
    target.rlHead = Utils.findRequiredViewAsType(source, R.id.rl_head, "field 'rlHead'", RelativeLayout.class);
    target.mLinearLayout2 = Utils.findRequiredViewAsType(source, R.id.linearLayout2, "field 'mLinearLayout2'", LinearLayout.class);
    target.llBottomLayout = Utils.findRequiredViewAsType(source, R.id.ll_bottom_layout, "field 'llBottomLayout'", LinearLayout.class);
    target.mTvPageNum = Utils.findRequiredViewAsType(source, R.id.tv_page_num, "field 'mTvPageNum'", TextView.class);
  }

  @Override
  public void unbind() {
    ChirographyReplayActivity target = this.target;
    // Unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else means the binding stays marked as spent even if a later
    // step throws.
    this.target = null;

    target.gLayout = null;
    target.gImageView = null;
    target.mSeerBar = null;
    target.multipleIcon = null;
    target.replayBtn = null;
    target.mIvBack = null;
    target.rlHead = null;
    target.mLinearLayout2 = null;
    target.llBottomLayout = null;
    target.mTvPageNum = null;

    // The listeners capture the activity, so clearing them drops the views' reference to it.
    mIvBackView.setOnClickListener(null);
    mIvBackView = null;
    replayBtnView.setOnClickListener(null);
    replayBtnView = null;
    multipleIconView.setOnClickListener(null);
    multipleIconView = null;
  }
}
