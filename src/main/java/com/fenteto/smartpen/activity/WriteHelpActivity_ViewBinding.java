/*
 * Binds WriteHelpActivity's toolbar and title views by id and clears them again on unbind. Lookup
 * throws if either view is missing or has another type. unbind may run only once, because it
 * clears target first and a second call then throws IllegalStateException.
 */
package com.fenteto.smartpen.activity;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenteto.smartpen.t_one.R;

public class WriteHelpActivity_ViewBinding implements Unbinder {
  private WriteHelpActivity target;

  public WriteHelpActivity_ViewBinding(WriteHelpActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WriteHelpActivity_ViewBinding(WriteHelpActivity target, View source) {
    this.target = target;

    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    WriteHelpActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarTitle = null;
    target.toolbar = null;
  }
}
