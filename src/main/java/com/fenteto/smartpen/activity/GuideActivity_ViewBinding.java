/*
 * Wires GuideActivity to its layout. The pager, the three dot views and the skip and end buttons
 * are looked up by id and stored in the activity's fields. Both buttons get debounced listeners
 * that call onViewClicked. unbind clears all six fields, then removes the two listeners through
 * references the binding kept for itself, and throws if it has already run.
 */
package com.fenteto.smartpen.activity;

import android.view.View;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenteto.smartpen.t_one.R;

public class GuideActivity_ViewBinding implements Unbinder {
  private GuideActivity target;

  /**
   * Held so unbind can detach the skip button's listener after target.skippedBtn is nulled.
   */
  private View skippedBtnView;

  private View endBtnView;

  public GuideActivity_ViewBinding(GuideActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GuideActivity_ViewBinding(final GuideActivity target, View source) {
    this.target = target;

    View view;
    target.vp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'vp'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.skipped_btn_id, "field 'skippedBtn' and method 'onViewClicked'");
    target.skippedBtn = Utils.castView(view, R.id.skipped_btn_id, "field 'skippedBtn'", Button.class);
    skippedBtnView = view;
    // Both buttons route to the same onViewClicked, which tells them apart by view id. Debouncing
    // drops extra taps until the current one has been processed.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.end_btn_id, "field 'endBtn' and method 'onViewClicked'");
    target.endBtn = Utils.castView(view, R.id.end_btn_id, "field 'endBtn'", Button.class);
    endBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The dots are bound as plain Views because the activity only changes their background.
    target.dot1 = Utils.findRequiredView(source, R.id.dot_1, "field 'dot1'");
    target.dot2 = Utils.findRequiredView(source, R.id.dot_2, "field 'dot2'");
    target.dot3 = Utils.findRequiredView(source, R.id.dot_3, "field 'dot3'");
  }

  @Override
  public void unbind() {
    GuideActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vp = null;
    target.skippedBtn = null;
    target.endBtn = null;
    target.dot1 = null;
    target.dot2 = null;
    target.dot3 = null;

    // Listeners are cleared through the binding's saved views, since the activity fields above are
    // already null.
    skippedBtnView.setOnClickListener(null);
    skippedBtnView = null;
    endBtnView.setOnClickListener(null);
    endBtnView = null;
  }
}
