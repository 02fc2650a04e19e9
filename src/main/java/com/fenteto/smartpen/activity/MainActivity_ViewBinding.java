/*
 * Connects the fields of MainActivity to the views in its window and sends the clicks of fourteen
 * of them to the single onViewClicked(View). The constructor binds views one by one: a clickable
 * one is looked up once, cast into its field, kept in a private View field and given a debouncing
 * listener; the others are looked up and cast in one call. unbind() undoes this in two steps: it
 * nulls all twenty-nine activity fields, then removes the listeners from the fourteen kept views.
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

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenteto.smartpen.t_one.R;
import com.fenteto.smartpen.widget.CircleImageView;

/**
 * Binds MainActivity's views and the clicks handled by onViewClicked(View). Every view is required,
 * so a missing id throws while binding.
 */
public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(); null means the binding is spent.
   */
  private MainActivity target;

  /**
   * One kept View per clickable view; they let unbind() remove listeners after the activity's own
   * fields are nulled, and they hold their views until then.
   */
  private View btnCheckDocumentsView;

  private View rlSystemSettingView;

  private View rlBlankBoardView;

  private View rlSaveHandwritingView;

  private View rlDocumentsListView;

  private View civHeadPicView;

  private View rlUseHelpView;

  private View tvNickNameView;

  private View ivGotoMyselfView;

  private View mBtnConnectionView;

  private View ivConnectSmartpenPicView;

  private View btnInterruptSynchronizationView;

  private View ivSetNickNameView;

  private View rlSynchronizationOfflineDataView;

  /**
   * Uses the decor view of the activity's window as the search root, so the content view must be
   * set before this constructor runs.
   */
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final because the fourteen anonymous listeners capture it.
   */
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with a message naming both the field and onViewClicked when the id is
    // missing; castView then fails if the view is not a Button.
    view = Utils.findRequiredView(source, R.id.btn_check_documents, "field 'btnCheckDocuments' and method 'onViewClicked'");
    target.btnCheckDocuments = Utils.castView(view, R.id.btn_check_documents, "field 'btnCheckDocuments'", Button.class);
    btnCheckDocumentsView = view;
    // Every listener forwards the clicked view itself, so onViewClicked must branch on its id to
    // tell the fourteen sources apart. DebouncingOnClickListener collapses a quick double tap into
    // one call of the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The settings, blank board, handwriting, documents and help rows below follow the same find,
    // cast, keep and listen steps.
    view = Utils.findRequiredView(source, R.id.rl_system_setting, "field 'rlSystemSetting' and method 'onViewClicked'");
    target.rlSystemSetting = Utils.castView(view, R.id.rl_system_setting, "field 'rlSystemSetting'", RelativeLayout.class);
    rlSystemSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_blank_board, "field 'rlBlankBoard' and method 'onViewClicked'");
    target.rlBlankBoard = Utils.castView(view, R.id.rl_blank_board, "field 'rlBlankBoard'", RelativeLayout.class);
    rlBlankBoardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_save_handwriting, "field 'rlSaveHandwriting' and method 'onViewClicked'");
    target.rlSaveHandwriting = Utils.castView(view, R.id.rl_save_handwriting, "field 'rlSaveHandwriting'", RelativeLayout.class);
    rlSaveHandwritingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_documents_list, "field 'rlDocumentsList' and method 'onViewClicked'");
    target.rlDocumentsList = Utils.castView(view, R.id.rl_documents_list, "field 'rlDocumentsList'", RelativeLayout.class);
    rlDocumentsListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_use_help, "field 'rlUseHelp' and method 'onViewClicked'");
    target.rlUseHelp = Utils.castView(view, R.id.rl_use_help, "field 'rlUseHelp'", RelativeLayout.class);
    rlUseHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // A text view gets a listener too; setOnClickListener makes it clickable even if the layout
    // does not.
    view = Utils.findRequiredView(source, R.id.tv_nick_name, "field 'tvNickName' and method 'onViewClicked'");
    target.tvNickName = Utils.castView(view, R.id.tv_nick_name, "field 'tvNickName'", TextView.class);
    tvNickNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // rlMain gets no listener, so it is looked up and cast in one call and not kept for unbind().
    target.rlMain = Utils.findRequiredViewAsType(source, R.id.rl_main, "field 'rlMain'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_goto_myself, "field 'ivGotoMyself' and method 'onViewClicked'");
    target.ivGotoMyself = Utils.castView(view, R.id.iv_goto_myself, "field 'ivGotoMyself'", ImageView.class);
    ivGotoMyselfView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // mBtnConnection and ivConnectSmartpenPic both report to onViewClicked; whether they act alike
    // is decided there by id.
    view = Utils.findRequiredView(source, R.id.btn_connection, "field 'mBtnConnection' and method 'onViewClicked'");
    target.mBtnConnection = Utils.castView(view, R.id.btn_connection, "field 'mBtnConnection'", Button.class);
    mBtnConnectionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_connect_smartpen_pic, "field 'ivConnectSmartpenPic' and method 'onViewClicked'");
    target.ivConnectSmartpenPic = Utils.castView(view, R.id.iv_connect_smartpen_pic, "field 'ivConnectSmartpenPic'", ImageView.class);
    ivConnectSmartpenPicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // llLeftMenu through flProgressbar are bound for the activity's own use only, with no listener
    // and no kept copy.
    target.llLeftMenu = Utils.findRequiredViewAsType(source, R.id.ll_left_menu, "field 'llLeftMenu'", LinearLayout.class);
    target.drawerlayout = Utils.findRequiredViewAsType(source, R.id.drawerlayout, "field 'drawerlayout'", DrawerLayout.class);
    target.mTvNoteBook = Utils.findRequiredViewAsType(source, R.id.tv_notebook, "field 'mTvNoteBook'", TextView.class);
    target.mViewGroup = Utils.findRequiredViewAsType(source, R.id.viewGroup, "field 'mViewGroup'", LinearLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.mRlConnection = Utils.findRequiredViewAsType(source, R.id.rl_connection, "field 'mRlConnection'", RelativeLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
    target.flProgressbar = Utils.findRequiredViewAsType(source, R.id.fl_progressbar, "field 'flProgressbar'", FrameLayout.class);
    // The offline-sync row and the interrupt button are click sources, so both are kept for
    // unbind().
    view = Utils.findRequiredView(source, R.id.rl_synchronization_offline_data, "field 'rlSynchronizationOfflineData' and method 'onViewClicked'");
    target.rlSynchronizationOfflineData = Utils.castView(view, R.id.rl_synchronization_offline_data, "field 'rlSynchronizationOfflineData'", RelativeLayout.class);
    rlSynchronizationOfflineDataView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_interrupt_synchronization, "field 'btnInterruptSynchronization' and method 'onViewClicked'");
    target.btnInterruptSynchronization = Utils.castView(view, R.id.btn_interrupt_synchronization, "field 'btnInterruptSynchronization'", Button.class);
    btnInterruptSynchronizationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Plain lookups for the download progress text and the round progress image, with no listener.
    target.tvDownloadProgress = Utils.findRequiredViewAsType(source, R.id.tv_download_progress, "field 'tvDownloadProgress'", TextView.class);
    target.ivRoundProgressbar = Utils.findRequiredViewAsType(source, R.id.iv_round_progressbar, "field 'ivRoundProgressbar'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_set_nick_name, "field 'ivSetNickName' and method 'onViewClicked'");
    target.ivSetNickName = Utils.castView(view, R.id.iv_set_nick_name, "field 'ivSetNickName'", ImageView.class);
    ivSetNickNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // civHeadPic must be a CircleImageView from the app's widget package; any other class under
    // this id fails the cast.
    view = Utils.findRequiredView(source, R.id.civ_head_pic, "field 'civHeadPic' and method 'onViewClicked'");
    target.civHeadPic = Utils.castView(view, R.id.civ_head_pic, "field 'civHeadPic'", CircleImageView.class);
    civHeadPicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mIvBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'mIvBg'", ImageView.class);
    // mViewFlag and mViewUpdateFlag are fetched as plain View with no cast, so any view type under
    // these ids is accepted.
    target.mViewFlag = Utils.findRequiredView(source, R.id.view_flag, "field 'mViewFlag'");
    target.mViewUpdateFlag = Utils.findRequiredView(source, R.id.view_update_flag, "field 'mViewUpdateFlag'");
    // @OnClick also lists the number 2131296357. It names no view that onViewClicked knows (it has
    // no branch for it), so it is left unbound.
  }

  /**
   * After this returns every bound field of the activity is null, so activity code must not touch
   * those views afterwards.
   */
  @Override
  public void unbind() {
    MainActivity target = this.target;
    // Unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before any other step means an exception in the steps below still leaves the
    // binding marked as spent.
    this.target = null;

    // The twenty-nine fields are nulled in binding order; the order among them has no effect since
    // nothing here reads them.
    target.btnCheckDocuments = null;
    target.rlSystemSetting = null;
    target.rlBlankBoard = null;
    target.rlSaveHandwriting = null;
    target.rlDocumentsList = null;
    target.rlUseHelp = null;
    target.tvNickName = null;
    target.rlMain = null;
    target.ivGotoMyself = null;
    target.mBtnConnection = null;
    target.ivConnectSmartpenPic = null;
    target.llLeftMenu = null;
    target.drawerlayout = null;
    target.mTvNoteBook = null;
    target.mViewGroup = null;
    target.mViewPager = null;
    target.mRlConnection = null;
    target.toolbar = null;
    target.progressbar = null;
    target.flProgressbar = null;
    target.rlSynchronizationOfflineData = null;
    target.btnInterruptSynchronization = null;
    target.tvDownloadProgress = null;
    target.ivRoundProgressbar = null;
    target.ivSetNickName = null;
    target.civHeadPic = null;
    target.mIvBg = null;
    target.mViewFlag = null;
    target.mViewUpdateFlag = null;

    // The listeners capture the activity, so clearing them drops the views' reference to it.
    btnCheckDocumentsView.setOnClickListener(null);
    // Each kept View is nulled right after its listener is removed, so the binding itself holds no
    // view when done.
    btnCheckDocumentsView = null;
    rlSystemSettingView.setOnClickListener(null);
    rlSystemSettingView = null;
    rlBlankBoardView.setOnClickListener(null);
    rlBlankBoardView = null;
    rlSaveHandwritingView.setOnClickListener(null);
    rlSaveHandwritingView = null;
    rlDocumentsListView.setOnClickListener(null);
    rlDocumentsListView = null;
    // civHeadPicView is cleared earlier here than its place in the constructor; the order of these
    // pairs has no effect.
    civHeadPicView.setOnClickListener(null);
    civHeadPicView = null;
    rlUseHelpView.setOnClickListener(null);
    rlUseHelpView = null;
    tvNickNameView.setOnClickListener(null);
    tvNickNameView = null;
    ivGotoMyselfView.setOnClickListener(null);
    ivGotoMyselfView = null;
    mBtnConnectionView.setOnClickListener(null);
    mBtnConnectionView = null;
    ivConnectSmartpenPicView.setOnClickListener(null);
    ivConnectSmartpenPicView = null;
    btnInterruptSynchronizationView.setOnClickListener(null);
    btnInterruptSynchronizationView = null;
    ivSetNickNameView.setOnClickListener(null);
    ivSetNickNameView = null;
    rlSynchronizationOfflineDataView.setOnClickListener(null);
    rlSynchronizationOfflineDataView = null;
  }
}
