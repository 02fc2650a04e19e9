/*
 * Connects UseHelpActivity's fields to views in its layout and wires click handling for the eight
 * menu rows. The constructor looks up each view by id, casts it to the field's type and stores it
 * on the target. It also keeps a second reference to every clickable row so unbind can later
 * detach its listener. unbind reverses all of this and may be called only once; afterwards the
 * activity's view fields are null.
 */
package com.fenteto.smartpen.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenteto.smartpen.t_one.R;

public class UseHelpActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind sets it to null, which is also how a repeated unbind is
   * detected.
   */
  private UseHelpActivity target;

  /**
   * Row views are kept apart from the activity's fields so their click listeners can still be
   * removed after those fields are nulled.
   */
  private View llConnectView;
  private View llWritingView;
  private View llExcerptView;
  private View llRecordView;
  private View llEraserView;
  private View llWritePlaybackView;
  private View llSaveThisPageView;
  private View llCustomView;

  public UseHelpActivity_ViewBinding(UseHelpActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's content can
    // be found; the content must already be set, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public UseHelpActivity_ViewBinding(final UseHelpActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type, with the
    // quoted description in the message, so a layout change surfaces here rather than as a later
    // null.
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // Each row is found as a plain View first so the same reference can carry the listener, then
    // cast for the LinearLayout field.
    view = Utils.findRequiredView(source, R.id.ll_connect, "field 'llConnect' and method 'onViewClicked'");
    target.llConnect = Utils.castView(view, R.id.ll_connect, "field 'llConnect'", LinearLayout.class);
    llConnectView = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous one has been
    // handled, so a fast double tap starts one help screen, not two. Each listener forwards the
    // clicked view so onViewClicked can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_writing, "field 'llWriting' and method 'onViewClicked'");
    target.llWriting = Utils.castView(view, R.id.ll_writing, "field 'llWriting'", LinearLayout.class);
    llWritingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_excerpt, "field 'llExcerpt' and method 'onViewClicked'");
    target.llExcerpt = Utils.castView(view, R.id.ll_excerpt, "field 'llExcerpt'", LinearLayout.class);
    llExcerptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_record, "field 'llRecord' and method 'onViewClicked'");
    target.llRecord = Utils.castView(view, R.id.ll_record, "field 'llRecord'", LinearLayout.class);
    llRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_eraser, "field 'llEraser' and method 'onViewClicked'");
    target.llEraser = Utils.castView(view, R.id.ll_eraser, "field 'llEraser'", LinearLayout.class);
    llEraserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The id and activity field use the ll_write_palyback spelling while the holder here is
    // llWritePlaybackView; all three refer to the same row.
    view = Utils.findRequiredView(source, R.id.ll_write_palyback, "field 'llWritePalyback' and method 'onViewClicked'");
    target.llWritePalyback = Utils.castView(view, R.id.ll_write_palyback, "field 'llWritePalyback'", LinearLayout.class);
    llWritePlaybackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_save_this_page, "field 'llSaveThisPage' and method 'onViewClicked'");
    target.llSaveThisPage = Utils.castView(view, R.id.ll_save_this_page, "field 'llSaveThisPage'", LinearLayout.class);
    llSaveThisPageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_custom, "field 'llCustom' and method 'onViewClicked'");
    target.llCustom = Utils.castView(view, R.id.ll_custom, "field 'llCustom'", LinearLayout.class);
    llCustomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Copying to a local lets this.target be cleared first, so a second call reaches the null
    // check and throws.
    UseHelpActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields stops it from keeping views after unbinding.
    target.toolbarTitle = null;
    target.toolbar = null;
    target.llConnect = null;
    target.llWriting = null;
    target.llExcerpt = null;
    target.llRecord = null;
    target.llEraser = null;
    target.llWritePalyback = null;
    target.llSaveThisPage = null;
    target.llCustom = null;

    // Removing each listener drops the anonymous class that captures target, so the rows no longer
    // keep the activity reachable.
    llConnectView.setOnClickListener(null);
    llConnectView = null;
    llWritingView.setOnClickListener(null);
    llWritingView = null;
    llExcerptView.setOnClickListener(null);
    llExcerptView = null;
    llRecordView.setOnClickListener(null);
    llRecordView = null;
    llEraserView.setOnClickListener(null);
    llEraserView = null;
    llWritePlaybackView.setOnClickListener(null);
    llWritePlaybackView = null;
    llSaveThisPageView.setOnClickListener(null);
    llSaveThisPageView = null;
    llCustomView.setOnClickListener(null);
    llCustomView = null;
  }
}
