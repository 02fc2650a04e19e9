/*
 * Binds DocumentsListActivity's view fields to its layout views by ID and routes clicks from five
 * of them to onViewClicked. Each clickable view gets a DebouncingOnClickListener and is also kept
 * in a field of this class so unbind can detach that listener later. unbind clears every bound
 * field and listener and can succeed only once per instance.
 */
package com.fenteto.smartpen.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenteto.smartpen.t_one.R;

public class DocumentsListActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind, which nulls it and uses that to detect a second call.
   */
  private DocumentsListActivity target;

  private View ivFinishView;
  private View tbTvCancelView;
  private View ivSearchView;
  private View llMergeDocumentsView;
  private View llShareDocumentsView;

  /**
   * Uses the activity's decor view as the root for every lookup.
   */
  public DocumentsListActivity_ViewBinding(DocumentsListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required view is found by ID and cast to the field's type; the description strings name
   * the field and method in the error ButterKnife raises when a view is absent or of the wrong
   * type.
   */
  public DocumentsListActivity_ViewBinding(final DocumentsListActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_finish, "field 'ivFinish' and method 'onViewClicked'");
    target.ivFinish = Utils.castView(view, R.id.iv_finish, "field 'ivFinish'", ImageView.class);
    ivFinishView = view;
    // The debouncing listener filters rapid repeated clicks and forwards the rest to
    // onViewClicked, which dispatches on the view ID.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tb_tv_cancel, "field 'tbTvCancel' and method 'onViewClicked'");
    target.tbTvCancel = Utils.castView(view, R.id.tb_tv_cancel, "field 'tbTvCancel'", TextView.class);
    tbTvCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views that have no click handling are bound in one typed lookup and are not kept in a field
    // of this class.
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_search, "field 'ivSearch' and method 'onViewClicked'");
    target.ivSearch = Utils.castView(view, R.id.iv_search, "field 'ivSearch'", ImageView.class);
    ivSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.ivPrompt = Utils.findRequiredViewAsType(source, R.id.iv_prompt, "field 'ivPrompt'", ImageView.class);
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_merge_documents, "field 'llMergeDocuments' and method 'onViewClicked'");
    target.llMergeDocuments = Utils.castView(view, R.id.ll_merge_documents, "field 'llMergeDocuments'", LinearLayout.class);
    llMergeDocumentsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_share_documents, "field 'llShareDocuments' and method 'onViewClicked'");
    target.llShareDocuments = Utils.castView(view, R.id.ll_share_documents, "field 'llShareDocuments'", LinearLayout.class);
    llShareDocumentsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llPrompt = Utils.findRequiredViewAsType(source, R.id.ll_prompt, "field 'llPrompt'", LinearLayout.class);
  }

  /**
   * Throws if called a second time, since target is nulled first; then clears all eleven view
   * fields and removes the five click listeners so those views no longer point back into the
   * activity.
   */
  @Override
  public void unbind() {
    DocumentsListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivFinish = null;
    target.tbTvCancel = null;
    target.toolbarTitle = null;
    target.ivSearch = null;
    target.toolbar = null;
    target.recyclerview = null;
    target.ivPrompt = null;
    target.llBottom = null;
    target.llMergeDocuments = null;
    target.llShareDocuments = null;
    target.llPrompt = null;

    ivFinishView.setOnClickListener(null);
    ivFinishView = null;
    tbTvCancelView.setOnClickListener(null);
    tbTvCancelView = null;
    ivSearchView.setOnClickListener(null);
    ivSearchView = null;
    llMergeDocumentsView.setOnClickListener(null);
    llMergeDocumentsView = null;
    llShareDocumentsView.setOnClickListener(null);
    llShareDocumentsView = null;
  }
}
