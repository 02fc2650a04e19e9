/*
 * Fills CustomHelpActivity's toolbar fields from a view tree and empties them again. target stays
 * non-null exactly while those fields hold bound views.
 */
package com.fenteto.smartpen.activity;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenteto.smartpen.t_one.R;

/**
 * Binds the toolbar and title view of CustomHelpActivity. unbind() clears them once.
 */
public class CustomHelpActivity_ViewBinding implements Unbinder {
  private CustomHelpActivity target;

  public CustomHelpActivity_ViewBinding(CustomHelpActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CustomHelpActivity_ViewBinding(CustomHelpActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails at once when the id is absent or the view is not of the
    // requested type, so a layout change shows up here rather than as a later null.
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    CustomHelpActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarTitle = null;
    target.toolbar = null;
  }
}
