/*
 * Binds the toolbar and its title view into FindPasswordActivity and clears both again in
 * unbind().
 */
package com.fenteto.smartpen.activity;

import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenteto.smartpen.t_one.R;

public class FindPasswordActivity_ViewBinding implements Unbinder {
  private FindPasswordActivity target;

  public FindPasswordActivity_ViewBinding(FindPasswordActivity target) {
    // With no source view given, the ids are looked up in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public FindPasswordActivity_ViewBinding(FindPasswordActivity target, View source) {
    this.target = target;

    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    FindPasswordActivity target = this.target;
    // target is nulled on the first call, so a second unbind() throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarTitle = null;
    target.toolbar = null;
  }
}
