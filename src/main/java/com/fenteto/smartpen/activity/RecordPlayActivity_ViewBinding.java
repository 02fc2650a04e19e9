/*
 * Attaches RecordPlayActivity's views to its fields by resource id and routes clicks on three
 * image views (the replay icon, the back arrow and the delete icon) to the activity's single
 * onViewClicked(View). The constructor fills the fields and installs the listeners. unbind()
 * reverses both, nulling every field and removing each listener through the views it kept.
 * unbind() calls setOnClickListener on the stored views, so it relies on the constructor having
 * completed.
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
 * Binds RecordPlayActivity's views; the back, play and delete icons call onViewClicked(View).
 */
public class RecordPlayActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind() sets it to null, and that null is how a second unbind() is
   * detected.
   */
  private RecordPlayActivity target;

  /**
   * Each clickable view is kept here so unbind() can remove its listener. It is the same view that
   * is stored in the matching activity field.
   */
  private View mIvBackView;

  private View startView;

  private View mIvDeleteView;

  /**
   * Binds against the window's decor view, so it only finds the views once the activity's content
   * view has been inflated.
   */
  public RecordPlayActivity_ViewBinding(RecordPlayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final because the anonymous listeners below capture it and call back into it.
   */
  public RecordPlayActivity_ViewBinding(final RecordPlayActivity target, View source) {
    this.target = target;

    View view;
    target.rlHead = Utils.findRequiredViewAsType(source, R.id.rl_head, "field 'rlHead'", RelativeLayout.class);
    target.gLayout = Utils.findRequiredViewAsType(source, R.id.mylayout, "field 'gLayout'", RelativeLayout.class);
    target.gImageView = Utils.findRequiredViewAsType(source, R.id.draw_image_id, "field 'gImageView'", ImageView.class);
    target.llBottomLayout = Utils.findRequiredViewAsType(source, R.id.ll_bottom_layout, "field 'llBottomLayout'", LinearLayout.class);
    // The clickable views are first found as plain View, for the listener and for unbind(), then
    // cast for the typed field. The description names both the field and the method, and the
    // library uses it in the error it throws when the view is missing or of another type.
    view = Utils.findRequiredView(source, R.id.id_replay_icon, "field 'start' and method 'onViewClicked'");
    target.start = Utils.castView(view, R.id.id_replay_icon, "field 'start'", ImageView.class);
    startView = view;
    // ButterKnife's debouncing ignores a click that arrives before the main thread has re-enabled
    // clicks after the previous one, and that flag is shared by every such listener. A fast double
    // tap on two icons therefore runs at most one handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three icons call the same method, so onViewClicked has to branch on p0's id to tell
        // them apart.
        target.onViewClicked(p0);
      }
    });
    // The seek bar and the time text get no listener here; only the fields are set.
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'seekBar'", SeekBar.class);
    target.timeText = Utils.findRequiredViewAsType(source, R.id.record_time_text, "field 'timeText'", TextView.class);
    target.mLinearLayout2 = Utils.findRequiredViewAsType(source, R.id.linearLayout2, "field 'mLinearLayout2'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onViewClicked'");
    target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    mIvBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvPageNum = Utils.findRequiredViewAsType(source, R.id.tv_page_num, "field 'mTvPageNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_delete, "field 'mIvDelete' and method 'onViewClicked'");
    target.mIvDelete = Utils.castView(view, R.id.iv_delete, "field 'mIvDelete'", ImageView.class);
    mIvDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RecordPlayActivity target = this.target;
    // Unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled, so the activity holds none of the views after
    // unbinding.
    target.rlHead = null;
    target.gLayout = null;
    target.gImageView = null;
    target.llBottomLayout = null;
    target.start = null;
    target.seekBar = null;
    target.timeText = null;
    target.mLinearLayout2 = null;
    target.mIvBack = null;
    target.mTvPageNum = null;
    target.mIvDelete = null;

    // The listeners capture the activity, so clearing them drops the views' reference to it.
    mIvBackView.setOnClickListener(null);
    mIvBackView = null;
    // Each stored view is cleared after its listener is removed, so the binding keeps no views
    // either.
    startView.setOnClickListener(null);
    startView = null;
    mIvDeleteView.setOnClickListener(null);
    mIvDeleteView = null;
  }
}
