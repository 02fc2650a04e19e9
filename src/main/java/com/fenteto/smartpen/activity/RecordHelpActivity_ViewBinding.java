/*
 * Wires RecordHelpActivity's toolbarTitle and toolbar fields to views found under a source view,
 * and unbind() drops the activity and clears both fields. The one-argument constructor searches
 * the window's decor view, so the layout must already be set when it runs.
 */
package com.fenteto.smartpen.activity;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenteto.smartpen.t_one.R;

/**
 * Binds the toolbar and its title of RecordHelpActivity.
 */
public class RecordHelpActivity_ViewBinding implements Unbinder {
  private RecordHelpActivity target;

  public RecordHelpActivity_ViewBinding(RecordHelpActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RecordHelpActivity_ViewBinding(final RecordHelpActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view there is not of the given
    // type, so a layout change that drops either id fails at bind time.
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    RecordHelpActivity target = this.target;
    // Unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarTitle = null;
    target.toolbar = null;
  }
}
