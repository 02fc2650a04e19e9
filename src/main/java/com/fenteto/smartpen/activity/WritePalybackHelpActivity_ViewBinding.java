/*
 * Binds WritePalybackHelpActivity's toolbar and title by id, searching the window's decor view
 * unless another root is given. No click handlers are wired, so unbind only nulls the two fields.
 * It sets target to null first, so a repeated call throws IllegalStateException.
 */
package com.fenteto.smartpen.activity;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenteto.smartpen.t_one.R;

public class WritePalybackHelpActivity_ViewBinding implements Unbinder {
  private WritePalybackHelpActivity target;

  public WritePalybackHelpActivity_ViewBinding(WritePalybackHelpActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WritePalybackHelpActivity_ViewBinding(WritePalybackHelpActivity target, View source) {
    this.target = target;

    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    WritePalybackHelpActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarTitle = null;
    target.toolbar = null;
  }
}
