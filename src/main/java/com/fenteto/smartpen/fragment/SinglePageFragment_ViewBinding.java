/*
 * Fills the fragment's three view fields from the inflated layout by id, throwing if any view is
 * missing or of the wrong type. unbind sets them back to null.
 */
package com.fenteto.smartpen.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenteto.smartpen.t_one.R;

public class SinglePageFragment_ViewBinding implements Unbinder {
  private SinglePageFragment target;

  public SinglePageFragment_ViewBinding(SinglePageFragment target, View source) {
    this.target = target;

    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.tvSort = Utils.findRequiredViewAsType(source, R.id.tv_sort, "field 'tvSort'", TextView.class);
    target.ivPrompt = Utils.findRequiredViewAsType(source, R.id.iv_prompt, "field 'ivPrompt'", ImageView.class);
  }

  @Override
  public void unbind() {
    SinglePageFragment target = this.target;
    // target is nulled on the first unbind, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerview = null;
    target.tvSort = null;
    target.ivPrompt = null;
  }
}
