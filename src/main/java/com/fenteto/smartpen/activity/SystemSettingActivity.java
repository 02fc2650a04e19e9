/*
 * Runs the system settings screen for a smart pen. It shows pen options (LED, touch power-on,
 * auto-sleep time) on switches and sends changes to the pen through PenCommAgent. It also keeps an
 * auto-sync flag and a Google Drive sign-in state in preferences, and offers cache clearing,
 * language display and app or firmware version checks. init() runs in a fixed order: views and
 * dialogs, then saved state onto the switches, and only then the change listeners, so restoring
 * state sends nothing to the pen. Version checks go through SystemSettingPresenter, and the public
 * chekVersionSuccess, onOTASuccess and showView methods show the results. A firmware upgrade runs
 * through OtaUpgrader while the mIsOTA flag blocks row clicks, the toolbar home button and the
 * back key.
 */
package com.fenteto.smartpen.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveClient;
import com.google.android.gms.drive.DriveResourceClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.fenteto.smartpen.app.App;
import com.fenteto.smartpen.base.BaseActivity;
import com.fenteto.smartpen.bean.BookBean;
import com.fenteto.smartpen.bean.ResponseInfoModel;
import com.fenteto.smartpen.config.Constants;
import com.fenteto.smartpen.event.ConnectedStatusEvent;
import com.fenteto.smartpen.presenter.SystemSettingPresenter;
import com.fenteto.smartpen.t_one.R;
import com.fenteto.smartpen.utils.CacheUtil;
import com.fenteto.smartpen.utils.LogUtils;
import com.fenteto.smartpen.utils.NetUtil;
import com.fenteto.smartpen.utils.NetWorkUtils;
import com.fenteto.smartpen.utils.SpUtils;
import com.fenteto.smartpen.utils.UserUtil;
import com.fenteto.smartpen.utils.sqlite.MySQLiteCommonDao;
import com.fenteto.smartpen.widget.AutoSleepDialog;
import com.fenteto.smartpen.widget.CustomTextView;
import com.fenteto.smartpen.widget.GradientTextView;
import com.fenteto.smartpen.widget.ota.OtaUpgrader;
import com.tqltech.tqlpencomm.PenCommAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SystemSettingActivity extends BaseActivity {
    private static final String TAG = "SystemSettingActivity";


    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.rl_auto_sleep)
    RelativeLayout rlAutoSleep;
    @BindView(R.id.tv_sleep_time)
    TextView tvSleepTime;
    @BindView(R.id.rl_change_color)
    RelativeLayout rlChangeColor;
    @BindView(R.id.switch_change_color)
    Switch switchChangeColor;
    @BindView(R.id.rl_touch_boot_up)
    RelativeLayout rlTouchBootup;
    @BindView(R.id.switch_touch_boot_up)
    Switch switchTouchBootup;
    @BindView(R.id.rl_pennote_update)
    RelativeLayout rlPennoteUpdate;
    @BindView(R.id.tv_pennote_version)
    TextView tvPennoteVersion;
    @BindView(R.id.rl_bluetooth_firmware_update)
    RelativeLayout rlBluetoothFirmwareUpdate;
    @BindView(R.id.tv_bluetooth_firmware_version)
    TextView tvBluetoothFirmwareVersion;
    @BindView(R.id.view_update_flag)
    View viewUpdateFlag;
    @BindView(R.id.iv_arrw)
    ImageView mIvArrw;
    @BindView(R.id.view_firmware_version)
    View mFirmwareBtVersion;
    @BindView(R.id.iv_arrw2)
    ImageView mIvArrw2;
    @BindView(R.id.rl_replace_language)
    RelativeLayout rlReplaceLanguage;
    @BindView(R.id.rl_auto_synchronization)
    RelativeLayout rlAutoSynchronization;
    @BindView(R.id.switch_offline)
    Switch switchOffline;
    @BindView(R.id.tv_cache)
    TextView tvCache;
    @BindView(R.id.rl_clear_cache)
    RelativeLayout rlClearCache;
    @BindView(R.id.switch_google_drive)
    Switch switchGoogleDrive;
    @BindView(R.id.google_drive_account)
    TextView googleDriveAccount;
    @BindView(R.id.rl_pennote_privacy)
    RelativeLayout rlPennotePrivacy;
    @BindView(R.id.rl_about_us)
    RelativeLayout rlAboutUs;
    @BindView(R.id.tv_language)
    TextView tvLanguage;
    @BindView(R.id.progressbar)
    ProgressBar mOTAProgress;
    @BindView(R.id.tv_download_progress)
    TextView mtvProgress;
    @BindView(R.id.fl_progressbar)
    FrameLayout mFrameLayout;
    private AutoSleepDialog mAutoSleepDialog;
    private Dialog mCacheDialog;
    private Dialog mOTADialog;
    private MySQLiteCommonDao mSQLiteCommonDao;
    private PenCommAgent mPenCommAgent;
    private GradientTextView mTvNewVersion;

    private TextView mTvUpdateInfo;
    private Dialog bottomDialog;
    private boolean isAutoSynchronization = false;
    /**
     * Intent extra "BABY" read in init; only the value "1" shows the update badge and arrow on the
     * app version row, and null or any other value hides them.
     */
    private String mIsUpData;
    private AlertDialog.Builder mDialog;
    private SystemSettingPresenter mSystemSettingPresenter;
    @BindView(R.id.tv_appVersion)
    TextView tvAppVersion;
    /**
     * Download path taken from the last version check that found a different version; later passed
     * to the presenter's download once install permission is settled.
     */
    private String mVpath;
    /**
     * Pen model with every "TQL-" removed, sent to the firmware version check.
     */
    private String mType;
    /**
     * Set by setDataToBookTable: true when no unsealed book row with the same book, section and
     * owner exists, so a new row is inserted.
     */
    private boolean mIsInsert;
    private DriveClient mDriveClient;
    private DriveResourceClient mDriveResourceClient;
    /**
     * Last book number seen by setDataToBookTable; starting at -1 means the first real book number
     * always runs the lookup.
     */
    private int currentBookId = -1;
    private int currentPageId = -1;
    private ArrayList<BookBean> mBookTableList = new ArrayList<>();
    private ArrayList<Integer> mBookSize = new ArrayList<>();
    /**
     * True while a firmware upgrade runs; blocks row clicks, toolbar home, the back key and the
     * start of a second OtaUpgrader.
     */
    private boolean mIsOTA = false;
    private OtaUpgrader mOtaUpgrader;
    /**
     * Patch size from OtaUpgrader, used as the progress bar maximum so onProgress can set the bar
     * straight from the reported realSize.
     */
    private int mMaxProgress;
    /**
     * Auto-sleep minutes, loaded from preferences in init before initView hands it to the dialog;
     * changed on each pick in AutoSleepDialog.
     */
    private int autoSleepTime = 0;
    private boolean isIntentToOidActivity;
    /**
     * Request code that onActivityResult matches to recognise the Google sign-in result.
     */
    private static final int REQUEST_CODE_SIGN_IN = 0;
    private Bitmap mBitmapToSave;
    /**
     * Updates the firmware version display when the pen connects or disconnects.
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void receivePenConnectedStatus(ConnectedStatusEvent event) {
        // Status 0 is handled as the connect case and refreshes the firmware version and the
        // update check; status 1 clears the version and hides the update badge and arrow. Because
        // the subscription is sticky, the last posted status is delivered as soon as init
        // registers.
        switch (event.getConnectedStatus()) {
            case 0:
                LogUtils.i(TAG,"onConnected:" );
                // Only the text after the first four characters is shown; for example a
                // seven-character version string shows its last three characters, and a string of
                // exactly four shows nothing.
                if (App.sPenBTVersion.length() >= 4){
                    tvBluetoothFirmwareVersion.setText(App.sPenBTVersion.substring(4));
                }else{
                    tvBluetoothFirmwareVersion.setText(App.sPenBTVersion);
                }
                // Passing true skips the "connect the pen first" toast inside checkBTVersion.
                checkBTVersion(true);
                break;
            case 1:
                LogUtils.i(TAG,"onDisconnect: ");
                tvBluetoothFirmwareVersion.setText("");
                mFirmwareBtVersion.setVisibility(View.GONE);
                mIvArrw2.setVisibility(View.INVISIBLE);
                break;
        }
    }

    @Override
    protected void init() {
        // Registration comes first so a sticky connection event can reach
        // receivePenConnectedStatus during setup.
        EventBus.getDefault().register(this);
        mIsUpData = getIntent().getStringExtra("BABY");
        // Must be read before initView, which passes autoSleepTime to the dialog and the label.
        autoSleepTime = SpUtils.getInt(this,"autoSleepTime",0);
        mSystemSettingPresenter = new SystemSettingPresenter(this, this, "https://203.0.113.1:8000/");
        mSQLiteCommonDao = MySQLiteCommonDao.getMySQLiteCommonDao(App.getContext());
        mPenCommAgent = PenCommAgent.GetInstance(App.getIntance());
        // Order matters: initView and initVerifier set switch states before initListener attaches
        // mOnCheckedChangeListener, so those initial setChecked calls do not trigger pen commands
        // or sign-in.
        initView();
        initVerifier();
        initData();
        initListener();
    }
    private void initGoogleDrive() {

        // silentSignIn reuses an earlier sign-in without showing UI; the result arrives
        // asynchronously through the listeners below.
        Task<GoogleSignInAccount> googleSignInAccountTask =
                buildGoogleSignInClient().silentSignIn();

        if (googleSignInAccountTask != null) {
            googleSignInAccountTask
                    .addOnSuccessListener(new OnSuccessListener<GoogleSignInAccount>() {
                        @Override
                        public void onSuccess(GoogleSignInAccount googleSignInAccount) {
                            String account = googleSignInAccount.getEmail();
                            Log.i(TAG, "googleSignInAccountTask:" + account);
                            // The whole email is coloured blue and made a link to the Drive web
                            // page; LinkMovementMethod below is what makes the span clickable.
                            SpannableString formatContent = new SpannableString(account);
                            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.BLUE);
                            formatContent.setSpan(colorSpan, 0, account.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            formatContent.setSpan(new URLSpan("https://drive.google.com/drive/my-drive"), 0, account.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            googleDriveAccount.setText(formatContent);
                            googleDriveAccount.setMovementMethod(LinkMovementMethod.getInstance());
                            // The listener is detached around setChecked(true) because this
                            // callback can run after initListener, and a live listener would treat
                            // the change as a user toggle and start requestSignIn again.
                            switchGoogleDrive.setOnCheckedChangeListener(null);
                            switchGoogleDrive.setChecked(true);
                            switchGoogleDrive.setOnCheckedChangeListener(mOnCheckedChangeListener);
                            googleDriveAccount.setVisibility(View.VISIBLE);
                            SpUtils.putInt(SystemSettingActivity.this, Constants.GoogleLogin, 1);
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            Log.i(TAG, "googleSignInAccountTask: Exception" + e);
                            googleDriveAccount.setVisibility(View.GONE);
                            // The listener stays attached here, so a checked switch also runs its
                            // unchecked branch, which hides the account and stores 0 as well.
                            switchGoogleDrive.setChecked(false);
                            SpUtils.putInt(SystemSettingActivity.this, Constants.GoogleLogin, 0);
                        }
                    });
        }
    }

    private void initVerifier() {
        // A stored value of 0 means no Drive sign-in; any other value tries a silent sign-in to
        // restore the account label and switch.
        int loginStatus = SpUtils.getInt(this, Constants.GoogleLogin);
        if (loginStatus == 0) {
            switchGoogleDrive.setChecked(false);
            googleDriveAccount.setVisibility(View.GONE);
        } else {
            initGoogleDrive();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // During a firmware upgrade the home button is consumed but does nothing, so the
                // screen cannot be left mid-upgrade.
                if (!mIsOTA) {
                    onBackPressed();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Builds the clear-cache confirmation dialog; confirming clears the cache and writes "0 KB",
     * the exact text onViewClicked compares against to skip the dialog when nothing is left.
     */
    public Dialog getExitDialog() {
        final Dialog exitDialog = new Dialog(this, R.style.MyDialog);
        exitDialog.setContentView(R.layout.dialog_exit_app);
        exitDialog.setCanceledOnTouchOutside(false);
        CustomTextView tvTitle = exitDialog.findViewById(R.id.tv_title);
        tvTitle.setText(R.string.make_sure_to_clear_the_cache);
        exitDialog.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CacheUtil.clearAllCache(getApplicationContext());
                tvCache.setText("0 KB");
                showToast(getString(R.string.clean_up_the_cache_successfully));
                exitDialog.dismiss();
            }
        });
        exitDialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitDialog.dismiss();
            }
        });
        return exitDialog;
    }

    /**
     * Builds the firmware update prompt shown by onOTASuccess; confirming starts UpDataOTA and
     * then closes the prompt, cancel only closes it.
     */
    public Dialog getLogoutPenDialog() {
        final Dialog logoutPenDialog = new Dialog(this, R.style.customDialog);
        logoutPenDialog.setContentView(R.layout.dialog_exit_app);
        TextView tvTitle = logoutPenDialog.findViewById(R.id.tv_title);
        TextView tvConfirm = logoutPenDialog.findViewById(R.id.tv_confirm);
        TextView tvCancel = logoutPenDialog.findViewById(R.id.tv_cancel);
        tvCancel.setTextColor(getResources().getColor(R.color.progressColor1));
        tvTitle.setTextSize(15);
        tvTitle.setText(R.string.update_hint);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UpDataOTA();
                logoutPenDialog.dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logoutPenDialog.dismiss();
            }
        });
        return logoutPenDialog;
    }


    /**
     * Opens the interactive Google sign-in screen; the outcome comes back to onActivityResult
     * under REQUEST_CODE_SIGN_IN.
     */
    private void requestSignIn() {
        Log.i(TAG, "Start sign in");
        GoogleSignInClient googleSignInClient = buildGoogleSignInClient();
        startActivityForResult(googleSignInClient.getSignInIntent(), REQUEST_CODE_SIGN_IN);
    }

    /**
     * Build a Google SignIn client.
     */
    private GoogleSignInClient buildGoogleSignInClient() {
        // Default sign-in plus the Drive file scope, so the same options serve both the silent and
        // the interactive sign-in.
        GoogleSignInOptions signInOptions =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestScopes(Drive.SCOPE_FILE)
                        .build();
        return GoogleSignIn.getClient(this, signInOptions);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the sign-in request code is handled; other results pass through after the super
        // call.
        switch (requestCode) {
            case REQUEST_CODE_SIGN_IN:
                Log.i(TAG, "Sign in request code  resultCode:" + resultCode);
                if (resultCode == RESULT_OK) {
                    Log.i(TAG, "Signed in successfully.");
                    // Use the last signed in account here since it already have a Drive scope.
                    mDriveClient =
                            Drive.getDriveClient(this, GoogleSignIn.getLastSignedInAccount(this));
                    // Build a drive resource client.
                    mDriveResourceClient =
                            Drive.getDriveResourceClient(this, GoogleSignIn.getLastSignedInAccount(this));
                    Log.i(TAG, "mDriveResourceClient :" + mDriveResourceClient);
                    // Re-runs the silent sign-in, which now succeeds and fills in the account
                    // label and switch state.
                    initGoogleDrive();
                }else{
                    showToast(getResources().getString(R.string.login_failure));
                    // With the listener attached, this setChecked(false) also runs the switch's
                    // unchecked branch, hiding the account and storing 0.
                    switchGoogleDrive.setChecked(false);
                    googleDriveAccount.setVisibility(View.GONE);
                    SpUtils.putInt(this, Constants.GoogleLogin, 0);
                }
                break;
        }
    }



    private void initListener() {
        switchOffline.setOnCheckedChangeListener(mOnCheckedChangeListener);
        switchChangeColor.setOnCheckedChangeListener(mOnCheckedChangeListener);
        switchTouchBootup.setOnCheckedChangeListener(mOnCheckedChangeListener);
        switchGoogleDrive.setOnCheckedChangeListener(mOnCheckedChangeListener);
        // Picking a time only updates the field and label; nothing is sent to the pen until the
        // dialog is dismissed.
        mAutoSleepDialog.setSelectTimeListener(new AutoSleepDialog.SelectTimeListener() {
            @Override
            public void onClickTime(int time) {
                autoSleepTime = time;
                Log.i(TAG, "onClickTime: " + autoSleepTime);
                tvSleepTime.setText(autoSleepTime + getString(R.string.minutes));
            }
        });
        mAutoSleepDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The pen update and the saved preference both happen only while connected, so a
                // time picked offline shows on the label but is not stored or sent.
                if (App.isBluetoothConnected) {
                    Log.i(TAG, "onDismiss: " + autoSleepTime);
                    mPenCommAgent.setPenAutoShutDownTime((short) autoSleepTime);
                    SpUtils.putInt(SystemSettingActivity.this, "autoSleepTime", autoSleepTime);
                }
            }
        });
    }

    /**
     * One listener serves all four switches and branches on the view id.
     */
    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.switch_change_color:
                    Log.i(TAG, "onCheckedChanged: switch_change_color");
                    if (isChecked) {
                        // The LED and power-on branches change App's flags and the pen only while
                        // connected; offline the switch moves but neither is updated.
                        if (App.isBluetoothConnected) {
                            App.isPenEnableLed = true;
                            mPenCommAgent.setPenEnableLED(true);
                        }
                    } else {
                        if (App.isBluetoothConnected) {
                            App.isPenEnableLed = false;
                            mPenCommAgent.setPenEnableLED(false);
                        }
                    }
                    break;

                case R.id.switch_touch_boot_up:
                    Log.i(TAG, "onCheckedChanged: switch_touch_boot_up" + isChecked);
                    if (isChecked) {
                        if (App.isBluetoothConnected) {
                            App.isPenAutoPowerOnModel = true;
                            mPenCommAgent.setPenAutoPowerOnMode(true);
                        }
                    } else {
                        if (App.isBluetoothConnected) {
                            App.isPenAutoPowerOnModel = false;
                            mPenCommAgent.setPenAutoPowerOnMode(false);
                        }
                    }
                    break;

                case R.id.switch_offline:
                    if (isChecked) {
                        // Stores the flag that initData reads back to restore this switch.
                        SpUtils.putBoolean(SystemSettingActivity.this, "auto_synchronization", true);
                    } else {
                        SpUtils.putBoolean(SystemSettingActivity.this, "auto_synchronization", false);
                    }
                    break;
                case R.id.switch_google_drive:
                    if (isChecked) {
                        // Checking the switch starts the sign-in flow, which finishes in
                        // onActivityResult; without a network only a toast is shown and the switch
                        // is left checked.
                        if (NetWorkUtils.isNetConnected(SystemSettingActivity.this)) {
                            requestSignIn();
                        } else {
                            showCenterToast(getString(R.string.network_unavailable));
                            return;
                        }
                    } else {
                        // Unchecking only hides the account and stores 0.
                        googleDriveAccount.setVisibility(View.GONE);
                        SpUtils.putInt(SystemSettingActivity.this, Constants.GoogleLogin, 0);

                    }
                    break;
            }
        }
    };


    private void initView() {
        initToolbar();
        initDialog();
        mCacheDialog = getExitDialog();
        // Needs autoSleepTime, which init loads before calling initView.
        mAutoSleepDialog = new AutoSleepDialog(this, R.style.BottomDialog);
        mAutoSleepDialog.setSavedData(autoSleepTime);
        tvSleepTime.setText(autoSleepTime + getString(R.string.minutes));
        if (App.sPenBTVersion.length() >= 4) {
            tvBluetoothFirmwareVersion.setText(App.sPenBTVersion.substring(4));
        } else {
            tvBluetoothFirmwareVersion.setText(App.sPenBTVersion);
        }
        tvPennoteVersion.setText(UserUtil.getVersion());
        // Compared as "1".equals-style with a null guard, so a missing extra hides the update
        // flag.
        if (mIsUpData != null && mIsUpData.equals("1")) {
            viewUpdateFlag.setVisibility(View.VISIBLE);
            mIvArrw.setVisibility(View.VISIBLE);
        }else{
            viewUpdateFlag.setVisibility(View.GONE);
            mIvArrw.setVisibility(View.INVISIBLE);
        }
        tvAppVersion.setText(UserUtil.getVersion());
    }

    private void initData() {
        // Defaults to false when the preference was never written.
        isAutoSynchronization = SpUtils.getBoolean(this, "auto_synchronization", false);
        switchOffline.setChecked(isAutoSynchronization);
        switchChangeColor.setChecked(App.isPenEnableLed);
        switchTouchBootup.setChecked(App.isPenAutoPowerOnModel);
        try {
            // On any exception the cache label keeps its layout text.
            tvCache.setText(CacheUtil.getTotalCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Re-reads the pen state after 700 ms and runs an automatic firmware check if connected,
        // otherwise clears the version label.
        App.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (App.isBluetoothConnected) {
                    if (App.sPenBTVersion.length() >= 4) {
                        tvBluetoothFirmwareVersion.setText(App.sPenBTVersion.substring(4));
                    } else {
                        tvBluetoothFirmwareVersion.setText(App.sPenBTVersion);
                    }
                    checkBTVersion(true);
                } else {
                    tvBluetoothFirmwareVersion.setText("");
                }
            }
        }, 700);
    }

    private void initDialog() {
        mOTADialog = getLogoutPenDialog();
        // Bottom sheet shown by chekVersionSuccess when the server reports a different app
        // version.
        bottomDialog = new Dialog(this, R.style.BottomDialog);
        bottomDialog.setContentView(R.layout.dialog_about_us);
        mTvUpdateInfo = bottomDialog.findViewById(R.id.tv_update_info);
        mTvNewVersion = bottomDialog.findViewById(R.id.find_new_version);
        bottomDialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });
        bottomDialog.findViewById(R.id.gtv_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Off Wi-Fi the user must confirm using mobile data before toSDmissions runs; on
                // Wi-Fi it runs at once. The sheet is dismissed either way.
                if (!NetUtil.isWifiConnected()) {
                    mDialog = new AlertDialog.Builder(SystemSettingActivity.this);
                    mDialog.setMessage(getString(R.string.mobile_data));
                    mDialog.setCancelable(false);
                    mDialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    mDialog.setPositiveButton(getString(R.string.local_tyrants_continued), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            toSDmissions();
                        }
                    });
                    mDialog.show();
                } else {
                    toSDmissions();
                }
                bottomDialog.dismiss();
            }
        });
        Window window = bottomDialog.getWindow();
        // Without a window the gravity and offset below are skipped, though the click handlers
        // above are already set.
        if (window == null) {
            return;
        }
        // Set position
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams attributes = window.getAttributes();
        // With bottom gravity, y moves the sheet 10 pixels up from the bottom edge.
        attributes.y = 10;
        window.setAttributes(attributes);
    }

    private void initToolbar() {
        // The toolbar's own title is blanked so only toolbarTitle shows text.
        toolbar.setTitle("");
        toolbarTitle.setText(R.string.system_settings);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @OnClick({R.id.rl_clear_cache, R.id.rl_auto_synchronization, R.id.rl_about_us, R.id.rl_pennote_update, R.id.rl_bluetooth_firmware_update, R.id.rl_pennote_privacy, R.id.rl_auto_sleep, R.id.rl_touch_boot_up,
            R.id.rl_replace_language})
    public void onViewClicked(View view) {
        // All rows are ignored while a firmware upgrade runs.
        if (mIsOTA) {
            return;
        }
        // rl_auto_synchronization and rl_touch_boot_up are bound to this method but have no case,
        // so clicking them does nothing.
        switch (view.getId()) {
            case R.id.rl_auto_sleep:
                mAutoSleepDialog.show();
                break;
            case R.id.rl_clear_cache:
                // "0 KB" is the text the clear dialog writes, so a toast is shown instead of
                // reopening it.
                if (tvCache.getText().toString().equals("0 KB")) {
                    showToast(getString(R.string.no_cleanable_cache));
                    return;
                }
                if (mCacheDialog != null && !mCacheDialog.isShowing()) {
                    mCacheDialog.show();
                }
                break;
            case R.id.rl_about_us:
                Intent intent = new Intent(this, AboutUsActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_pennote_privacy:
                startActivity(new Intent(this, UserProtocolActivity.class));
                break;
            case R.id.rl_replace_language:
                startActivity(new Intent(this, LanguageActivity.class));
                break;
            case R.id.rl_bluetooth_firmware_update:
                // false marks this as the row click, so an unconnected pen gets the "connect
                // first" toast.
                checkBTVersion(false);
                break;
            case R.id.rl_pennote_update:
                // The app version is sent with a "V" prefix together with the version code.
                mSystemSettingPresenter.checkVersion(App.sUserId, "V" + UserUtil.getVersion(), UserUtil.getVersionCode());
                break;
        }
    }

    /**
     * Checks the pen's Bluetooth firmware version with the server.
     *
     * @param isManual
     */
    private void checkBTVersion(boolean isManual) {
        // Only a false argument, used by the row click, checks the connection; the automatic calls
        // pass true and skip it.
        if (!isManual && !App.isBluetoothConnected) {
            showCenterToast(getString(R.string.please_connect_the_smart_pen_first));
            return;
        }
        if(App.mPenType != null) {
            // For example "TQL-112" becomes "112", which the next check stops on, so that model
            // gets no firmware check.
            mType =  App.mPenType.replaceAll("TQL-", "");
        }
        LogUtils.e(TAG, "mPenType  " + mType +" App.mPenType =" +App.sPenBTVersion);
        if (mType.equals("112")) {
            return;
        }
        // Rebuilds the presenter if it is missing.
        if (mSystemSettingPresenter == null) {
            mSystemSettingPresenter = new SystemSettingPresenter(SystemSettingActivity.this, SystemSettingActivity.this, "https://203.0.113.1:8000/");
        }
        mSystemSettingPresenter.checkBleVersion(mType, App.sPenBTVersion,isManual);
    }

    public void chekVersionSuccess(ResponseInfoModel.DataBean infoModel) {
        // Any string difference from the server's version counts as an update, not only a newer
        // one.
        if (!UserUtil.getVersion().equals(infoModel.getVdisCode())) {
            LogUtils.d(TAG, "chekVersionSuccess: " + infoModel.getVpath());
            mVpath = infoModel.getVpath();
            bottomDialog.show();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Opens the app's store listing only if some installed activity can handle the link.
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + this.getPackageName()));
            if (intent.resolveActivity(getPackageManager()) != null){
                startActivity(intent);
            }
        } else {
            showCenterToast(getString(R.string.is_currently_the_latest_version));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset on every return to this screen.
        isIntentToOidActivity = false;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // An empty default means a missing preference falls through to the blank label in
        // dispalyLanguage.
        String language = sharedPreferences.getString(getString(R.string.app_language_pref_key), "");
        dispalyLanguage(language);
    }

    private void dispalyLanguage(String language) {
        // Maps the stored language code to its label; any code not listed, including the empty
        // default, shows a blank label.
        switch (language) {
            case "zh":
                tvLanguage.setText(getResources().getString(R.string.setting_language_chinese));
                break;
            case "zh-hant":
                tvLanguage.setText(getResources().getString(R.string.setting_language_chinese_tw));
                break;
            case "en":
                tvLanguage.setText(getResources().getString(R.string.setting_language_english));
                break;
            case "ja":
                tvLanguage.setText(getResources().getString(R.string.setting_language_japanese));
                break;
            default:
                tvLanguage.setText("");
                break;
        }
    }

    /**
     * Returns language and country joined by "_", for example "en_US", from the first configured
     * locale on Android 7.0 and later.
     */
    public String getLanguage() {
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //Android7.0 and above
            locale = getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = getResources().getConfiguration().locale;
        }
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    @Override
    protected void grantedSuccess() {
        checkIsAndroid();
    }

    private void checkIsAndroid() {
        // If AndroidO_Mobile phone, You need to turn on unknown permissions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (getPackageManager().canRequestPackageInstalls()) {
                LogUtils.e(TAG, "已打开未知权限");
                //Download directly
                mSystemSettingPresenter.download(mVpath);
            } else {
                LogUtils.e(TAG, "未打开未知权限");
                //Request installation permission
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, 10010);
            }
        } else {
            mSystemSettingPresenter.download(mVpath);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 10010) {
            // An empty grantResults array counts as a refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //argee permission
                LogUtils.e(TAG, "同意 去下载");
                mSystemSettingPresenter.download(mVpath);
            } else {
                //refuse
                mDialog = new AlertDialog.Builder(this);
                mDialog.setMessage(getString(R.string.new_api));
                mDialog.setCancelable(false);
                mDialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                mDialog.setPositiveButton(getString(R.string.open_), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //To open the application install permission settings screen
                        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                        // Opens the system screen where unknown-source installs can be allowed for
                        // the app.
                        startActivityForResult(intent, 10012);
                    }
                });
                mDialog.show();
            }
        }


    }

    @Override
    protected void grantedError() {
        // Shown when the base class reports the permission refused.
        showToast(getString(R.string.storage_permissions_are_not_turned_on_update_function_failed));
    }

    public void onOTASuccess() {
        // Guards against showing the same prompt twice.
        if (!mOTADialog.isShowing()){
            mOTADialog.show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Skipping super swallows the back key during an upgrade; other keys and the back key
        // outside an upgrade behave normally.
        if (keyCode == KeyEvent.KEYCODE_BACK && mIsOTA) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void UpDataOTA() {
        LogUtils.e(TAG, "开始固件升级");
        // Needs the presenter's downloaded firmware path and an existing file before anything is
        // disabled or started.
        if (mSystemSettingPresenter.mAbsolutePath == null) {
            LogUtils.e(TAG, "固件升级失败");
            return;
        } else {
            File file = new File(mSystemSettingPresenter.mAbsolutePath);
            if (!file.exists()) {
                showCenterToast(getString(R.string.update_error_firmware_version_is_empty));
                return;
            }
        }
        //Firmware upgrade to prohibit users from doing other operations
        rlClearCache.setEnabled(false);
        rlAboutUs.setEnabled(false);
        rlPennoteUpdate.setEnabled(false);
        rlBluetoothFirmwareUpdate.setEnabled(false);

        // A running upgrade is never restarted; a repeat call only shows the progress frame again.
        if (!mIsOTA) {
            mOtaUpgrader = new OtaUpgrader(this, App.mPenMac, mSystemSettingPresenter.mAbsolutePath, new OtaUpgrader.Callback() {
                @Override
                public void onFinish(final int status) {
                    Log.i(TAG, "onFinish: status=" + status);
                    // runOnUiThread posts the view changes to the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // mIsOTA still true here means the 100 percent path never ran, so the
                            // finish is shown as a failure and the rows are re-enabled; mIsOTA is
                            // cleared in every case.
                            if (mIsOTA) {
                                showToast(getString(R.string.update_failed));
                                mFrameLayout.setVisibility(View.GONE);
                                mFirmwareBtVersion.setVisibility(View.GONE);
                                mIvArrw2.setVisibility(View.INVISIBLE);
                                rlClearCache.setEnabled(true);
                                rlAboutUs.setEnabled(true);
                                rlPennoteUpdate.setEnabled(true);
                                rlBluetoothFirmwareUpdate.setEnabled(true);
                            }
                            if (!App.isBluetoothConnected) {
                                tvBluetoothFirmwareVersion.setText("");
                            }
                            mIsOTA = false;
                        }
                    });
                }

                @Override
                public void onProgress(final int realSize, final int precent) {
                    Log.i(TAG, "onProgress: realSize=" + realSize + ",precent=" + precent + "  mMaxProgress = " + mMaxProgress);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //Refresh ui
                            mtvProgress.setText(getString(R.string.upgrading_smartpen_firmware) + "(" + precent + "% )\n" + getString(R.string.do_not_turn_off_penNote_and_smartPen));
                            // The bar uses patch size as max and realSize as progress, while
                            // precent is only shown in the text.
                            mOTAProgress.setMax(mMaxProgress);
                            mOTAProgress.setProgress(realSize);
                            if (precent == 100) {

                                // Guards against a second 100 percent report after
                                // upVersionSuccess has already cleared mIsOTA.
                                if (!mIsOTA) {
                                    return;
                                }
                                // Clears mIsOTA before onFinish runs, so a finish after 100
                                // percent skips the failure branch.
                                upVersionSuccess();
                            }
                        }
                    });
                }
            });
            // Read before start so the first onProgress already has the maximum.
            mMaxProgress = mOtaUpgrader.getPatchSize();
            // Set before start so callbacks see an upgrade in progress.
            mIsOTA = true;
            mOtaUpgrader.start();
        }
        mFrameLayout.setVisibility(View.VISIBLE);
    }

    private void upVersionSuccess() {
        // Cleared first so a later onFinish treats the upgrade as successful.
        mIsOTA = false;
        showDialog(getString(R.string.the_upgrade_is_complete_please_reconnect_the_smartPen));
        mFrameLayout.setVisibility(View.GONE);
        mFirmwareBtVersion.setVisibility(View.GONE);
        mIvArrw2.setVisibility(View.INVISIBLE);

        //update finished
        rlClearCache.setEnabled(true);
        rlAboutUs.setEnabled(true);
        rlPennoteUpdate.setEnabled(true);
        rlBluetoothFirmwareUpdate.setEnabled(true);
        rlPennotePrivacy.setEnabled(true);
    }

    public void showView() {
        // Shows the firmware update badge and arrow that disconnect and the end of an upgrade
        // hide.
        mFirmwareBtVersion.setVisibility(View.VISIBLE);
        mIvArrw2.setVisibility(View.VISIBLE);
    }

    private void setDataToBookTable(int book_no, int sectionId, int OwnerId, int pageId) {
        // Runs only when the book number changes, so repeated calls for the same book do nothing.
        if (currentBookId != book_no) {
            currentBookId = book_no;
            if (mBookTableList == null) {
                return;
            }
            LogUtils.e(TAG, "mBookTableList.size()====" + mBookTableList.size());

            // Both branches start with insert true; the loop clears it when an unsealed row with
            // the same book, section and owner already exists.
            if (mBookTableList.size() == 0) {
                mIsInsert = true;
            } else if (mBookTableList.size() > 0) {
                mIsInsert = true;
                for (int i = 0; i < mBookTableList.size(); i++) {
                    BookBean table = mBookTableList.get(i);
                    int bno = table.getBook_no();
                    int isSeal = table.getIs_seal();
                    int sid = table.getSectionID();
                    int ownerId = table.getOwnerID();
                    if (bno == book_no && isSeal == 0 && sid == sectionId && ownerId == OwnerId) {
                        mIsInsert = false; break; } }
            }
            if (mIsInsert) {
                // The name is the notebook label plus the current row count, so with 3 rows the
                // new book's name ends in "3"; the list is then reloaded to include it.
                insertBookTable(getString(R.string.my_notebook) + mBookTableList.size(), book_no, sectionId, OwnerId, pageId);
                Log.i(TAG, "setDataToBookTable: 插入成功");

                getBookTableData();
            }
        }
    }

    private ArrayList<BookBean> getBookTableData() {
        // The old lists are cleared, then mBookTableList is replaced with the fresh query result.
        mBookTableList.clear();
        mBookSize.clear();
        mBookTableList = mSQLiteCommonDao.queryBookTable();
        return mBookTableList;
    }

    private void insertBookTable(String bookName, int bookNo, int sectionId, int OwnerId, int pageId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("bookName", bookName);
        // Creation time is stored in milliseconds; isSeal starts at 0, which marks the row as open
        // for setDataToBookTable's match.
        contentValues.put("createTime", System.currentTimeMillis());
        contentValues.put("bookNo", bookNo);
        contentValues.put("isSeal", 0);
        contentValues.put("sectionID", sectionId);
        contentValues.put("ownerID", OwnerId);
        contentValues.put("pageID", pageId);

        mSQLiteCommonDao.insert("bookTable", contentValues);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every sticky event from the default bus, not only this screen's, before
        // unregistering.
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields and @OnClick handler to this activity's views.
        ButterKnife.bind(this);
    }

    @Override
    public int getLayoutResId() {
        // Layout resource used for this screen.
        return R.layout.activity_system_setting;
    }
}
