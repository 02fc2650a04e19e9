/*
 * Attaches SystemSettingActivity's views to its fields by resource id and sends clicks on nine
 * setting rows to the activity's single onViewClicked(View). The constructor first binds every
 * field, then finds each clickable row again, stores it and gives it a debouncing listener.
 * unbind() clears the fields, removes all nine listeners and drops the stored rows. The switches,
 * the progress views and the version texts are bound only as fields, with no listeners here.
 */
package com.fenteto.smartpen.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenteto.smartpen.t_one.R;

/**
 * Binds SystemSettingActivity's views and the nine rows whose clicks go to onViewClicked(View).
 * Every view is required, so a missing id throws while binding.
 */
public class SystemSettingActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind() nulls it, which is how a repeat unbind() is detected.
   */
  private SystemSettingActivity target;

  /**
   * Each of these nine fields keeps one clickable row for unbind(). Each is the same view as the
   * matching rl field on the activity, because both lookups use the same id in the same source.
   */
  private View rlClearCacheView;

  private View rlAutoSynchronizationView;

  private View rlAboutUsView;

  private View rlPennoteUpdateView;

  private View rlBluetoothFirmwareUpdateView;

  private View rlPennotePrivacyView;

  private View rlAutoSleepView;

  private View rlTouchBootupView;

  private View rlReplaceLanguageView;

  /**
   * Searches the window's decor view, so it must run after the activity's content view is set.
   */
  public SystemSettingActivity_ViewBinding(SystemSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final because every anonymous listener below captures it.
   */
  public SystemSettingActivity_ViewBinding(final SystemSettingActivity target, View source) {
    this.target = target;

    // view is reused for each clickable row: it holds the row just found until its listener is set
    // and the row is stored in its field.
    View view;
    // Each lookup throws if its id is missing or holds another view type, so one wrong id stops
    // the whole binding.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.rlAutoSleep = Utils.findRequiredViewAsType(source, R.id.rl_auto_sleep, "field 'rlAutoSleep'", RelativeLayout.class);
    target.tvSleepTime = Utils.findRequiredViewAsType(source, R.id.tv_sleep_time, "field 'tvSleepTime'", TextView.class);
    target.rlChangeColor = Utils.findRequiredViewAsType(source, R.id.rl_change_color, "field 'rlChangeColor'", RelativeLayout.class);
    target.switchChangeColor = Utils.findRequiredViewAsType(source, R.id.switch_change_color, "field 'switchChangeColor'", Switch.class);
    target.rlTouchBootup = Utils.findRequiredViewAsType(source, R.id.rl_touch_boot_up, "field 'rlTouchBootup'", RelativeLayout.class);
    target.switchTouchBootup = Utils.findRequiredViewAsType(source, R.id.switch_touch_boot_up, "field 'switchTouchBootup'", Switch.class);
    target.rlPennoteUpdate = Utils.findRequiredViewAsType(source, R.id.rl_pennote_update, "field 'rlPennoteUpdate'", RelativeLayout.class);
    target.tvPennoteVersion = Utils.findRequiredViewAsType(source, R.id.tv_pennote_version, "field 'tvPennoteVersion'", TextView.class);
    target.rlBluetoothFirmwareUpdate = Utils.findRequiredViewAsType(source, R.id.rl_bluetooth_firmware_update, "field 'rlBluetoothFirmwareUpdate'", RelativeLayout.class);
    target.tvBluetoothFirmwareVersion = Utils.findRequiredViewAsType(source, R.id.tv_bluetooth_firmware_version, "field 'tvBluetoothFirmwareVersion'", TextView.class);
    // viewUpdateFlag and mFirmwareBtVersion are bound as plain View, so any view type under those
    // ids is accepted.
    target.viewUpdateFlag = Utils.findRequiredView(source, R.id.view_update_flag, "field 'viewUpdateFlag'");
    target.mIvArrw = Utils.findRequiredViewAsType(source, R.id.iv_arrw, "field 'mIvArrw'", ImageView.class);
    target.mFirmwareBtVersion = Utils.findRequiredView(source, R.id.view_firmware_version, "field 'mFirmwareBtVersion'");
    target.mIvArrw2 = Utils.findRequiredViewAsType(source, R.id.iv_arrw2, "field 'mIvArrw2'", ImageView.class);
    target.rlReplaceLanguage = Utils.findRequiredViewAsType(source, R.id.rl_replace_language, "field 'rlReplaceLanguage'", RelativeLayout.class);
    target.rlAutoSynchronization = Utils.findRequiredViewAsType(source, R.id.rl_auto_synchronization, "field 'rlAutoSynchronization'", RelativeLayout.class);
    target.switchOffline = Utils.findRequiredViewAsType(source, R.id.switch_offline, "field 'switchOffline'", Switch.class);
    target.tvCache = Utils.findRequiredViewAsType(source, R.id.tv_cache, "field 'tvCache'", TextView.class);
    target.rlClearCache = Utils.findRequiredViewAsType(source, R.id.rl_clear_cache, "field 'rlClearCache'", RelativeLayout.class);
    target.switchGoogleDrive = Utils.findRequiredViewAsType(source, R.id.switch_google_drive, "field 'switchGoogleDrive'", Switch.class);
    target.googleDriveAccount = Utils.findRequiredViewAsType(source, R.id.google_drive_account, "field 'googleDriveAccount'", TextView.class);
    target.rlPennotePrivacy = Utils.findRequiredViewAsType(source, R.id.rl_pennote_privacy, "field 'rlPennotePrivacy'", RelativeLayout.class);
    target.rlAboutUs = Utils.findRequiredViewAsType(source, R.id.rl_about_us, "field 'rlAboutUs'", RelativeLayout.class);
    target.tvLanguage = Utils.findRequiredViewAsType(source, R.id.tv_language, "field 'tvLanguage'", TextView.class);
    // The progress bar, its text and their frame are bound as fields only; any updates to them
    // come from the activity.
    target.mOTAProgress = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'mOTAProgress'", ProgressBar.class);
    target.mtvProgress = Utils.findRequiredViewAsType(source, R.id.tv_download_progress, "field 'mtvProgress'", TextView.class);
    target.mFrameLayout = Utils.findRequiredViewAsType(source, R.id.fl_progressbar, "field 'mFrameLayout'", FrameLayout.class);
    target.tvAppVersion = Utils.findRequiredViewAsType(source, R.id.tv_appVersion, "field 'tvAppVersion'", TextView.class);
    // rl_clear_cache was already bound to rlClearCache above. This second lookup returns the same
    // view, and its description names only the method because no field is set from it.
    view = Utils.findRequiredView(source, R.id.rl_clear_cache, "method 'onViewClicked'");
    rlClearCacheView = view;
    // Debouncing ignores a click that arrives before the main thread re-enables clicks after the
    // previous one. That flag is shared by every such listener, so quick taps on two rows run at
    // most one handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All nine rows call the one onViewClicked, which must branch on p0's id. Adding a row
        // means a lookup, a stored view, a listener and a matching clear in unbind().
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_auto_synchronization, "method 'onViewClicked'");
    rlAutoSynchronizationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_about_us, "method 'onViewClicked'");
    rlAboutUsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_pennote_update, "method 'onViewClicked'");
    rlPennoteUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_bluetooth_firmware_update, "method 'onViewClicked'");
    rlBluetoothFirmwareUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_pennote_privacy, "method 'onViewClicked'");
    rlPennotePrivacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // rlAutoSleep, rlTouchBootup and rlReplaceLanguage are clickable, but rlChangeColor is not
    // given a listener here.
    view = Utils.findRequiredView(source, R.id.rl_auto_sleep, "method 'onViewClicked'");
    rlAutoSleepView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_touch_boot_up, "method 'onViewClicked'");
    rlTouchBootupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_replace_language, "method 'onViewClicked'");
    rlReplaceLanguageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SystemSettingActivity target = this.target;
    // Unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the fields are cleared, so an exception partway through still
    // leaves the binding marked as cleared.
    this.target = null;

    // Every field set in the constructor is nulled, so the activity keeps no view references after
    // unbinding.
    target.toolbar = null;
    target.toolbarTitle = null;
    target.rlAutoSleep = null;
    target.tvSleepTime = null;
    target.rlChangeColor = null;
    target.switchChangeColor = null;
    target.rlTouchBootup = null;
    target.switchTouchBootup = null;
    target.rlPennoteUpdate = null;
    target.tvPennoteVersion = null;
    target.rlBluetoothFirmwareUpdate = null;
    target.tvBluetoothFirmwareVersion = null;
    target.viewUpdateFlag = null;
    target.mIvArrw = null;
    target.mFirmwareBtVersion = null;
    target.mIvArrw2 = null;
    target.rlReplaceLanguage = null;
    target.rlAutoSynchronization = null;
    target.switchOffline = null;
    target.tvCache = null;
    target.rlClearCache = null;
    target.switchGoogleDrive = null;
    target.googleDriveAccount = null;
    target.rlPennotePrivacy = null;
    target.rlAboutUs = null;
    target.tvLanguage = null;
    target.mOTAProgress = null;
    target.mtvProgress = null;
    target.mFrameLayout = null;
    target.tvAppVersion = null;

    // The listeners capture the activity, so clearing them drops the views' reference to it.
    rlClearCacheView.setOnClickListener(null);
    rlClearCacheView = null;
    rlAutoSynchronizationView.setOnClickListener(null);
    rlAutoSynchronizationView = null;
    rlAboutUsView.setOnClickListener(null);
    rlAboutUsView = null;
    rlPennoteUpdateView.setOnClickListener(null);
    rlPennoteUpdateView = null;
    rlBluetoothFirmwareUpdateView.setOnClickListener(null);
    rlBluetoothFirmwareUpdateView = null;
    rlPennotePrivacyView.setOnClickListener(null);
    rlPennotePrivacyView = null;
    rlAutoSleepView.setOnClickListener(null);
    rlAutoSleepView = null;
    rlTouchBootupView.setOnClickListener(null);
    rlTouchBootupView = null;
    // Each of the nine stored rows is cleared here. A row left out would keep its listener, and
    // with it the activity.
    rlReplaceLanguageView.setOnClickListener(null);
    rlReplaceLanguageView = null;
  }
}
