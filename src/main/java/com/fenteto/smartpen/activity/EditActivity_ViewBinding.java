/*
 * Connects an EditActivity to the views of its layout. The constructor looks up each required view
 * by id and stores it in the matching activity field. The pen-connect and back icons also get
 * debounced click listeners that forward to the activity's onViewClicked. unbind reverses this by
 * clearing every field and both listeners, and it may run only once per binding. The binding keeps
 * its own references to the two clickable views so it can still detach their listeners after the
 * activity's fields are cleared.
 */
package com.fenteto.smartpen.activity;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenteto.smartpen.t_one.R;
import com.fenteto.smartpen.widget.PenView;
import com.fenteto.smartpen.widget.PowerfulLayout;
import com.fenteto.smartpen.widget.zoomview.view.ZoomDragView;

public class EditActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound. unbind sets it to null, which is how a second unbind call is detected.
   */
  private EditActivity target;

  /**
   * Kept apart from target.ivPenConnect so unbind can still remove this view's listener after it
   * nulls the activity field.
   */
  private View ivPenConnectView;

  private View ivBackView;

  /**
   * Binds against the window's decor view, so every id is searched across the whole activity
   * hierarchy. The activity's layout must already be in place, or the required lookups fail.
   */
  public EditActivity_ViewBinding(EditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public EditActivity_ViewBinding(final EditActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequiredViewAsType call throws when the id is absent from source or the view has
    // another class. A layout change that drops or retypes any of these ids therefore breaks the
    // whole binding.
    target.llBottomLayout = Utils.findRequiredViewAsType(source, R.id.ll_bottom_layout, "field 'llBottomLayout'", LinearLayout.class);
    target.rlRoot = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rlRoot'", RelativeLayout.class);
    target.tvPageNum = Utils.findRequiredViewAsType(source, R.id.tv_page_num, "field 'tvPageNum'", TextView.class);
    // Clickable views are first looked up untyped so the same View can receive both the typed
    // field and the listener. The description string names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.iv_pen_connect, "field 'ivPenConnect' and method 'onViewClicked'");
    target.ivPenConnect = Utils.castView(view, R.id.iv_pen_connect, "field 'ivPenConnect'", ImageView.class);
    ivPenConnectView = view;
    // The debouncing listener ignores further taps until the main thread has handled the current
    // one, then passes the tapped view to the activity's shared onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rlSynchronizationOfflineData = Utils.findRequiredViewAsType(source, R.id.rl_synchronization_offline_data, "field 'rlSynchronizationOfflineData'", RelativeLayout.class);
    target.tvDownloadProgress = Utils.findRequiredViewAsType(source, R.id.tv_download_progress, "field 'tvDownloadProgress'", TextView.class);
    target.ivRoundProgressbar = Utils.findRequiredViewAsType(source, R.id.iv_round_progressbar, "field 'ivRoundProgressbar'", ImageView.class);
    target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
    target.btnInterruptSynchronization = Utils.findRequiredViewAsType(source, R.id.btn_interrupt_synchronization, "field 'btnInterruptSynchronization'", Button.class);
    target.btnCheckDocuments = Utils.findRequiredViewAsType(source, R.id.btn_check_documents, "field 'btnCheckDocuments'", Button.class);
    target.rlProgressbar = Utils.findRequiredViewAsType(source, R.id.rl_progressbar, "field 'rlProgressbar'", RelativeLayout.class);
    target.zoomView = Utils.findRequiredViewAsType(source, R.id.zoom_view, "field 'zoomView'", ZoomDragView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rlHead = Utils.findRequiredViewAsType(source, R.id.rl_head, "field 'rlHead'", RelativeLayout.class);
    target.gImageView = Utils.findRequiredViewAsType(source, R.id.draw_image_id, "field 'gImageView'", ImageView.class);
    target.gLayout = Utils.findRequiredViewAsType(source, R.id.mylayout, "field 'gLayout'", RelativeLayout.class);
    target.mPowerfulLayout = Utils.findRequiredViewAsType(source, R.id.powerful_layout, "field 'mPowerfulLayout'", PowerfulLayout.class);
    target.mBottomFrameLayout = Utils.findRequiredViewAsType(source, R.id.id_bottom_fragment, "field 'mBottomFrameLayout'", FrameLayout.class);
    target.ivBottomButton = Utils.findRequiredViewAsType(source, R.id.iv_bottom_button, "field 'ivBottomButton'", ImageView.class);
    target.mPenView = Utils.findRequiredViewAsType(source, R.id.penview, "field 'mPenView'", PenView.class);
  }

  @Override
  public void unbind() {
    EditActivity target = this.target;
    // Guards against a double unbind. target is nulled on the next line, so a second call finds
    // null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields means the activity no longer holds references to the layout's views.
    target.llBottomLayout = null;
    target.rlRoot = null;
    target.tvPageNum = null;
    target.ivPenConnect = null;
    target.rlSynchronizationOfflineData = null;
    target.tvDownloadProgress = null;
    target.ivRoundProgressbar = null;
    target.progressbar = null;
    target.btnInterruptSynchronization = null;
    target.btnCheckDocuments = null;
    target.rlProgressbar = null;
    target.zoomView = null;
    target.ivBack = null;
    target.rlHead = null;
    target.gImageView = null;
    target.gLayout = null;
    target.mPowerfulLayout = null;
    target.mBottomFrameLayout = null;
    target.ivBottomButton = null;
    target.mPenView = null;

    // Listeners are removed through the binding's own view references, because the activity fields
    // were already cleared above.
    ivPenConnectView.setOnClickListener(null);
    ivPenConnectView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
