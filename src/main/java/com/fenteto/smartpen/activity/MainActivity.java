/*
 * Runs the app's home screen: it links to the smart pen saved under the "address" preference,
 * turns pen callbacks into stored notebooks and pages, and shows unsealed notebooks in a carousel.
 * Reconnection runs as a loop: connectBlutooth posts mRunnable, which scans, and
 * mOnBLEScanListener connects when it sees the saved MAC. Disconnect or connect-failure callbacks
 * call connectBlutooth again. Live dots arrive through mOnDataReceiveListener, which is attached
 * in onResume and detached in onPause. Each live dot gets book and page ids and the first one
 * opens EditActivity. Offline dots are appended to a temp file by downloadOffline and, after a
 * successful transfer, processOfflineData replays that file into bookTable, pageTable, dotTable
 * and shotScreenTable. The static saveBookId/savePageId/READ_CODE, the startOffline flag and the
 * currentBookId/currentPageId caches are shared by these paths and are reset at fixed points such
 * as onResume and the end of an offline transfer.
 */
package com.fenteto.smartpen.activity;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.app.hubert.guide.listener.OnPageChangedListener;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.snackbar.Snackbar;
import com.fenteto.smartpen.adapter.CarouselAdapter;
import com.fenteto.smartpen.adapter.CarouselAdapter2;
import com.fenteto.smartpen.app.App;
import com.fenteto.smartpen.app.AppManager;
import com.fenteto.smartpen.base.BaseActivity;
import com.fenteto.smartpen.bean.BookBean;
import com.fenteto.smartpen.bean.DotBean;
import com.fenteto.smartpen.bean.PageBean;
import com.fenteto.smartpen.bean.ReadCodeBean;
import com.fenteto.smartpen.bean.ResponseInfoModel;
import com.fenteto.smartpen.bean.ShotScreenBean;
import com.fenteto.smartpen.interfaces.OnDataReceiveListener;
import com.fenteto.smartpen.presenter.ChekBTVersionPresenter;
import com.fenteto.smartpen.presenter.MainPresenter;
import com.fenteto.smartpen.service.BluetoothLEService;
import com.fenteto.smartpen.t_one.R;
import com.fenteto.smartpen.utils.BitmapUtils;
import com.fenteto.smartpen.utils.FileUtil;
import com.fenteto.smartpen.utils.LogUtils;
import com.fenteto.smartpen.utils.SharedPreferencesUtils;
import com.fenteto.smartpen.utils.SpUtils;
import com.fenteto.smartpen.utils.TimeTaskUtil;
import com.fenteto.smartpen.utils.UserUtil;
import com.fenteto.smartpen.utils.sqlite.MySQLiteCommonDao;
import com.fenteto.smartpen.widget.CircleImageView;
import com.fenteto.smartpen.widget.CustPagerTransformer;
import com.fenteto.smartpen.widget.ResetNameDialog;
import com.fenteto.smartpen.widget.UpdateNoteDialog;
import com.tqltech.tqlpencomm.BLEException;
import com.tqltech.tqlpencomm.BLEScanner;
import com.tqltech.tqlpencomm.Dot;
import com.tqltech.tqlpencomm.PenCommAgent;
import com.tqltech.tqlpencomm.PenStatus;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Also serves as the carousel's click listener and as the ViewPager page listener that moves the
 * dot indicator under the carousel.
 */
public class MainActivity extends BaseActivity implements CarouselAdapter.OnItemClickListener, ViewPager.OnPageChangeListener {
    private static final String TAG = "MainActivity";
    @BindView(R.id.btn_check_documents)
    Button btnCheckDocuments;
    @BindView(R.id.rl_system_setting)
    RelativeLayout rlSystemSetting;
    @BindView(R.id.rl_blank_board)
    RelativeLayout rlBlankBoard;
    @BindView(R.id.rl_save_handwriting)
    RelativeLayout rlSaveHandwriting;
    @BindView(R.id.rl_documents_list)
    RelativeLayout rlDocumentsList;
    @BindView(R.id.rl_use_help)
    RelativeLayout rlUseHelp;
    @BindView(R.id.tv_nick_name)
    TextView tvNickName;
    @BindView(R.id.rl_main)
    RelativeLayout rlMain;
    @BindView(R.id.iv_goto_myself)
    ImageView ivGotoMyself;
    @BindView(R.id.btn_connection)
    Button mBtnConnection;
    @BindView(R.id.iv_connect_smartpen_pic)
    ImageView ivConnectSmartpenPic;
    @BindView(R.id.ll_left_menu)
    LinearLayout llLeftMenu;
    @BindView(R.id.drawerlayout)
    DrawerLayout drawerlayout;
    @BindView(R.id.tv_notebook)
    TextView mTvNoteBook;
    @BindView(R.id.viewGroup)
    LinearLayout mViewGroup;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.rl_connection)
    RelativeLayout mRlConnection;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.progressbar)
    ProgressBar progressbar;
    @BindView(R.id.fl_progressbar)
    FrameLayout flProgressbar;
    @BindView(R.id.rl_synchronization_offline_data)
    RelativeLayout rlSynchronizationOfflineData;
    @BindView(R.id.btn_interrupt_synchronization)
    Button btnInterruptSynchronization;
    @BindView(R.id.tv_download_progress)
    TextView tvDownloadProgress;
    @BindView(R.id.iv_round_progressbar)
    ImageView ivRoundProgressbar;
    @BindView(R.id.iv_set_nick_name)
    ImageView ivSetNickName;
    @BindView(R.id.civ_head_pic)
    CircleImageView civHeadPic;
    @BindView(R.id.iv_bg)
    ImageView mIvBg;
    @BindView(R.id.view_flag)
    public View mViewFlag;
    @BindView(R.id.view_update_flag)
    public View mViewUpdateFlag;
    /**
     * Request codes checked in onActivityResult; the same method also uses the literals 50 for the
     * editor, preview, document and settings screens, 51 for the pen-connect screen and 10012 for
     * the unknown-sources settings screen.
     */
    public static final int GALLERY_REQUEST_CODE = 1;
    public static final int PHOTO_REQUEST_CUT = 3;
    public static final int CAMERA_REQUEST_CODE = 0;
    /**
     * Obtained in init and used for scanning, connecting, disconnecting and starting or cancelling
     * offline transfers.
     */
    private PenCommAgent penCommAgent;
    private BluetoothLEService bluetoothLEService;
    private Uri imageUri;
    private Uri mUritempFile;
    private File mFile;
    /**
     * Created by the presenter in initView; the pen callbacks call isShowing on it, so it must
     * exist before onResume attaches the listener.
     */
    public Dialog connectPenDialog;
    private EditText mEtInputNickname;
    private Dialog mResetNicknameDialog;
    private Dialog mPhotoDialog;
    private String mTempPhotoPath;
    /**
     * Built once by initThreadPool with five threads per processor.
     */
    private ExecutorService mThreadPool;
    private AlertDialog.Builder mDialog;
    /**
     * Main-thread handler created first in init, because the connect broadcast and the scan
     * scheduling both post to it.
     */
    public Handler mHandler;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_main;
    }

    /**
     * 书本icon mBookSize
     */
    private ArrayList<Integer> mBookSize = new ArrayList<>();
    /**
     * mBookId caches the book whose screenshot list is loaded in mShotScreenBeans; mSize is the
     * number of carousel items and the length of the dot indicator.
     */
    private int mBookId, mSize;
    private String mUserId, mVpath;
    private TimeTaskUtil mTask;
    /**
     * Set to 1 by upDataVersion when the server reports a different app version, so the red update
     * dots stay visible after a pen disconnect.
     */
    private int mIsUpData;
    private UpdateNoteDialog mBookDialog;

    /**
     * Dot indicator views, rebuilt by setImageView with one entry per carousel item;
     * onPageSelected indexes into it by page position.
     */
    private ImageView[] imageViews;
    private ImageView imageView;
    private CarouselAdapter2 mCarouselAdapter2;
    private ResetNameDialog mResetNameDialog;
    /**
     * Saved pen MAC read from the "address" preference; it is re-read before each scan and on exit
     * so that a pen chosen on the connect screen is picked up.
     */
    private String address;
    private BluetoothAdapter mBluetoothAdapter;

    /**
     * Pen battery level kept to its low 8 bits (0 to 255); 0 means no reading yet and the battery
     * wave in the dialog is not started.
     */
    public int mPenBattery;
    /**
     * Set to true by exitLoginActivity so that the disconnect callback does not schedule another
     * scan; onResume sets it back to false.
     */
    public boolean mIsDisconnect;
    public String mNick;
    private String mHeadImg;
    private Dialog mUpTataDialog;
    /**
     * Makes a scan connect only once: mRunnable clears it before scanning, the first foreground
     * match sets it, and onDestroy sets it so that late scan results are ignored.
     */
    private boolean mIsFlag;
    private MySQLiteCommonDao mSQLiteCommonDao;
    private boolean mIsBackstage;
    public int mDownApp;

    private MainPresenter mMainPresenter;

    private ChekBTVersionPresenter mChekBTVersionPresenter;

    /**
     * 划线的宽度
     */
    private int mLineWidth = 1;
    /**
     * Becomes true when a dot has opened EditActivity, so later dots of the same session only
     * append to App.mInItDotBeans; onResume and a result for request 50 clear it.
     */
    public boolean isIntentToOidActivity = false;
    /**
     * 接收原始数据
     */
    public ArrayList<DotBean> dotList = new ArrayList<>();

    /**
     * Holds a copy of a full 30000-dot batch while ProcessDots writes it to cacheDotTable, so that
     * dotList can be cleared and keep filling.
     */
    private ArrayList<DotBean> mTemporaryDotBeanList = new ArrayList<>();

    /**
     * Background snapshots waiting to be written, keyed by the integer sum of book id and page id
     * (book 100, page 3 gives key 103); onCompleted in processOfflineData writes each value to
     * shotScreenTable.
     */
    private HashMap<Integer, ShotScreenBean> mDotBitmapBeans = new HashMap<>();
    /**
     * 是否自动同步离线数据
     */
    private Boolean isAutoSynchronization = false;
    /**
     * Timestamps for debouncing: mLastClickTime spaces offline-count callbacks by 3 s,
     * mLastClickTimeConnection spaces connect taps by 1 s, mExitTime gives the 2 s window for
     * double-back exit.
     */
    private long currentTime = 0L;
    private long mLastClickTime;
    private long mLastClickTimeConnection;
    private Long mExitTime = 0L;
    /**
     * Last result of getBookTableData; setDataToBookTable and the page-row loops search it by book
     * number and seal flag.
     */
    private ArrayList<BookBean> mBookTableList = new ArrayList<>();
    /**
     * Columns of the current book's row from queryBookTableId; element 0 is parsed as an integer
     * into each ShotScreenBean, and 1 is used when it is missing.
     */
    private String[] mBookTableArray;
    private ArrayList<BookBean> mNormalBookList = new ArrayList<>();

    /**
     * Page ids that already have a background snapshot queued; it holds page ids only, so the same
     * page id in two books counts once.
     */
    private HashSet<Integer> mPagerIdList = new HashSet<>();
    /**
     * 判断当前的书本ID 和页面ID
     */
    private int currentBookId = -1, currentPageId = -1;
    /**
     * page表外键
     */
    private int mPageTableDatabaseId = -1;
    private ArrayList<PageBean> mPageTableList;

    /**
     * 创建新的书本
     */
    private Boolean mIsInsert;
    /**
     * 是否是离线笔记
     */
    private boolean startOffline = false;
    private volatile ShotScreenBean shotScreenBean2;
    /**
     * Screenshots of book mBookId with seal flag 0, loaded from the database; ProcessDots marks
     * matching pages with creation time 3.
     */
    private ArrayList<ShotScreenBean> mShotScreenBeans = new ArrayList<>();
    /**
     * 是否正在连接设备
     */
    public boolean mIsConnectActivity = false;
    private AnimationDrawable animationDrawable;
    private AnimationDrawable connectingAnima;
    private long stopTime = 0L;
    /**
     * Book id of the last offline dot written to the file, or -1 if none passed the filters;
     * onFinishedOfflineDown uses -1 to treat the download as corrupted.
     */
    private volatile int offlineLastBookId = -1;
    private int tmpPenBattery;
    /**
     * When true, onOfflineDataNum does not start an automatic sync even if the setting is on.
     */
    public static boolean mIsTermination;
    /**
     * Set while the pen dialog has shown a battery value; cleared when the dialog is dismissed and
     * in onResume.
     */
    private boolean mIsBattery;
    private volatile boolean isHasReadCode = false;
    int processDotsCount = 0;

    @Override
    protected void init() {
        rlUseHelp.setVisibility(View.GONE);

        mHandler = new Handler();
        registerToConnectBroadcast();
        // The agent is created from the application context and initialised before the presenter
        // receives it.
        penCommAgent = PenCommAgent.GetInstance(getApplication());
        penCommAgent.init();
        penCommAgent.isBluetoothEnable();
        bluetoothLEService = App.getIntance().getBluetoothLEService();
        mSQLiteCommonDao = MySQLiteCommonDao.getMySQLiteCommonDao(App.getContext());
        mMainPresenter = new MainPresenter(this, this, penCommAgent, bluetoothLEService, mSQLiteCommonDao);
        // An empty or missing address means no pen has been paired yet, and connectBlutooth will
        // not scan.
        address = SpUtils.getString(App.getContext(), "address");
        // Nickname, user id and head image URL come from the launching intent; mUserId is later
        // sent with nickname and avatar uploads.
        mNick = getIntent().getStringExtra("STRING");
        mUserId = getIntent().getStringExtra("BABY");
        mHeadImg = getIntent().getStringExtra("headImg");
        // Stroke width used for live dots, read from the "gWidth" preference with a default of 1.
        mLineWidth = SpUtils.getInt(this, "gWidth", 1);
        LogUtils.d(TAG, " address = " + address);
        isAutoSynchronization = SpUtils.getBoolean(this, "auto_synchronization", false);


        initView();
        initListener();
        setGuideView();

        connectBlutooth(0);
        initThreadPool();
        // Created last; the dot and OID-size callbacks and onResume all read or write it.
        mReadCodeBean = new ReadCodeBean();
    }

    /**
     * The book and page ids that dots of the current session are stored under; -1 means they have
     * not been chosen yet, and the first dot after a reset picks them. They are static so that
     * other screens can see them.
     */
    public static volatile int saveBookId = -1;
    public static volatile int savePageId = -1;
    /**
     * Latest OID size reported by the pen; onResume copies it back into mReadCodeBean, so the
     * value survives this screen being paused.
     */
    public static volatile int READ_CODE = -1;
    private ReadCodeBean mReadCodeBean;


    /**
     * The argument is a delay in milliseconds before scanning starts, not a count; disconnect and
     * failure callbacks pass 2500. Nothing happens if a pen is already connected or no address is
     * saved.
     */
    public void connectBlutooth(int connectTimes) {
        try {
            if (App.isBluetoothConnected) {
                return;
            }
            address = SpUtils.getString(App.getContext(), "address");
            if (address != null && !address.equals("")) {
                // Any mRunnable already queued is not removed here, so several calls can queue
                // several scans; each scan resets mIsFlag when it starts.
                mHandler.postDelayed(mRunnable, connectTimes);//开始扫描
            } else {
                LogUtils.e(TAG, " address == 空");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(TAG, "尝试连接mac 扫描 异常");
        }
    }

    /**
     * Starts a scan with Integer.MAX_VALUE as the time limit; it is stopped by onConnectSuccess,
     * by the connect taps, or on logout.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            mIsFlag = false;
            try {
                // mIsFlag is cleared first so that this scan may attempt exactly one connect.
                penCommAgent.FindAllDevices(Integer.MAX_VALUE, mOnBLEScanListener);//开始扫描
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    BLEScanner.OnBLEScanListener mOnBLEScanListener = new BLEScanner.OnBLEScanListener() {
        @Override
        public void onScanResult(BluetoothDevice device, int RSSI, byte[] scanRecord) {
            // The MAC is compared case-sensitively with the saved string, so the stored address
            // must use the same case as BluetoothDevice.getAddress.
            String mac = device.getAddress();
            if (mac.equals(address)) {
                if (mIsFlag) {

                } else {
                    // A match found while the app is in the background does not set mIsFlag, so a
                    // later result from the same scan can still connect once the app is in front.
                    if (UserUtil.isApplicationInBackground(MainActivity.this)) {
                        LogUtils.e(TAG, " 当前在后台");
                    } else {
                        mIsFlag = true;
                        boolean flag = penCommAgent.connect(address);
                        LogUtils.e(TAG, "尝试连接mac  连接结果-->" + App.isBluetoothConnected + "  flag " + flag);
                    }
                }

            }
        }

        @Override
        public void onScanFailed(BLEException e) {
            LogUtils.e(TAG, "尝试连接mac  onScanFailed异常  " + e.getMessage());
        }
    };

    /**
     * Reacts to four string actions registered in registerToConnectBroadcast; each action string
     * must match the one the sender broadcasts exactly.
     */
    private BroadcastReceiver ConnectedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals("ACTION_GATT_CONNECTED")) {
                Log.i(TAG, "onConnected:");
                // On connect, shows the connected icon and hides the connect button, then asks for
                // the firmware version after 1 s; the reply comes back through
                // onReceivePenBtFirmware into chekBTVersion.
                ivConnectSmartpenPic.setImageResource(R.mipmap.icon_connect_smartpen);
                mBtnConnection.setVisibility(View.GONE);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //获取蓝牙固件
                        PenCommAgent.GetInstance(App.getIntance()).getPenBTFirmVersion();
                    }
                }, 1000);

            } else if (action.equals("ACTION_GATT_DISCONNECTED")) {
                LogUtils.i(TAG, "onDisconnect: ");
                // On disconnect, shows the grey icon and clears the cached pen type, MAC, battery
                // and firmware on App, so the pen dialog no longer shows stale values.
                ivConnectSmartpenPic.setImageResource(R.mipmap.icon_connect_smartpen_gray);
                // The red dots stay visible when an app update is pending; btVersionUpData shows
                // them again for a firmware update.
                if (mIsUpData != 1) {
                    mViewUpdateFlag.setVisibility(View.GONE);
                    mViewFlag.setVisibility(View.GONE);
                }
                // The connect button only appears on the empty state; when notebooks exist, the
                // carousel takes its place.
                if (mBookSize.size() == 0)
                    mBtnConnection.setVisibility(View.VISIBLE);


                // A transfer that is still running is cancelled, and its temp file deleted, when
                // the link drops.
                if (startOffline) {
                    interruptSynchronization();
                }


                rlSynchronizationOfflineData.setVisibility(View.GONE);
                App.mPenBattery = 0;
                App.mPenType = "";
                App.mPenMac = "";
                App.sPenBTVersion = "";

            } else if (action.equals("ACTION_OFFLINE_DATA_DOWNLOAD_SUCCESS")) {

            } else if (action.equals("ACTION_LOW_POWER_PROMPT")) {
                // Only the icon changes; onReceivePenBattery puts the normal icon back once the
                // battery reports above 20.
                ivConnectSmartpenPic.setImageResource(R.mipmap.icon_low_electricity_smartpen);

            }

        }

    };


    /**
     * Shows the "sync offline notes" banner again so the user can retry; onFinishedOfflineDown
     * posts it on App's handler 3 s after a failed or unstarted transfer.
     */
    public Runnable mRunnable2 = new Runnable() {
        @Override
        public synchronized void run() {
            Log.e(TAG, "mRunnable2  离线显示");
            rlSynchronizationOfflineData.setVisibility(View.VISIBLE);
            flProgressbar.setVisibility(View.GONE);

        }
    };

    /**
     * Hides the banner and the progress frame and shows the storage-failed toast.
     */
    public Runnable mRunnable1 = new Runnable() {
        @Override
        public synchronized void run() {
            Log.e(TAG, "mRunnable1  离线隐藏");
            rlSynchronizationOfflineData.setVisibility(View.GONE);
            flProgressbar.setVisibility(View.GONE);
            showCenterToast(getString(R.string.offline_data_storage_failed));
        }
    };

    /**
     * The pen service may call these methods off the main thread, so every method that touches
     * views wraps that work in runOnUiThread.
     */
    private OnDataReceiveListener mOnDataReceiveListener = new OnDataReceiveListener() {
        private long time = 0;

        /**
         * 连接成功
         */
        @Override
        public void onConnectSuccess() {
            LogUtils.e(TAG, " 关闭scan");
            mHandler.removeCallbacks(mRunnable);
            penCommAgent.stopFindAllDevices();

        }

        @Override
        public void onDisconnect() {
            LogUtils.e(TAG, " 关闭scan  onDisconnect" + mIsDisconnect);
            if (!mIsDisconnect) {
                connectBlutooth(2500);
            }
            LogUtils.e(TAG, "onDisconnect 断开连接了" + mIsDisconnect + "  App.isBluetoothConnected = " + App.isBluetoothConnected);
        }

        @Override
        public void onReceiveOfflineProgress(final int progress) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (startOffline) {
                        Log.i(TAG, "onReceiveOfflineProgress");
                        flProgressbar.setVisibility(View.VISIBLE);
                        tvDownloadProgress.setText(getString(R.string.syncing_offline_notes) + progress + "%");
                        animationDrawable.start();
                        progressbar.setProgress(progress);
                        Log.i(TAG, "onReceiveOfflineProgress: " + progress);
                        if (progress == 100) {
                            animationDrawable.stop();
                            progressbar.setProgress(progress);
                        }
                    } else {
                        animationDrawable.stop();
                        flProgressbar.setVisibility(View.GONE);
                    }
                }
            });
        }

        @Override
        public void onReceivePenType(String type) {
            LogUtils.i(TAG, "onReceivePenType: " + type);
            App.mPenType = type;

            if (connectPenDialog.isShowing()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.e(TAG, "当前显示弹框");
                        mMainPresenter.mTvPenModel.setText(Html.fromHtml(getString(R.string.model) + "<font color='#007AFF'>" + App.mPenType + "</font>"));
                    }
                });
            }
        }

        @Override
        public void onReceivePenMac(final String mac) {
            App.mPenMac = mac.toUpperCase();
            if (connectPenDialog.isShowing()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.e(TAG, "当前显示弹框");
                        mMainPresenter.mTvPenAddress.setText(Html.fromHtml(getString(R.string.number) + "<font color='#007AFF'>" + App.mPenMac + "</font>"));
                    }
                });
            }
        }

        @Override
        public void onWriteCmdResult(int status) {

        }

        @Override
        public void onDataReceive(final Dot dot) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtils.i(TAG, " flProgressbar onDataReceive: " + dot.toString() + startOffline);

                    //离线下载进行中时不处理在线点
                    if (startOffline) {
                        if (flProgressbar.getVisibility() != View.GONE) {
                            return;
                        }
                    }

                    int pageID = dot.PageID;
                    int bookID = dot.BookID;

                    Log.i(TAG, "点读码=======" + saveBookId + "////" + savePageId);
                    // Ids are only chosen when either one is unset, so every later dot keeps the
                    // first dot's ids until something resets them to -1.
                    if (saveBookId == -1 || savePageId == -1) {
                        // Book 168, pages 16 and 17, are filed under book 1681 with a page id
                        // generated from the raw page; any other page of book 168 gets a newly
                        // generated blank-board id.
                        if (bookID == 168) {
                            if (pageID == 16 || pageID == 17) {
                                saveBookId = 1681;
                                savePageId = UserUtil.createBlankBoradID(pageID);
                            } else {
                                saveBookId = bookID;
                                savePageId = UserUtil.createBlankBoradID(MainActivity.this);
                            }
                        } else if (bookID == 169 || bookID == 170) {
                            // For books 169 and 170, an unknown read code (-1) keeps the raw ids;
                            // otherwise createCustomBookId combines the read code with the raw
                            // book id into the stored book id.
                            if (mReadCodeBean.getReadCode() == -1) {
                                Log.i(TAG, "点读码等于-1//" + mReadCodeBean.getReadCode());
                                saveBookId = bookID;
                                savePageId = pageID;
                            } else {
                                saveBookId = UserUtil.createCustomBookId(mReadCodeBean.getReadCode(), dot.BookID);  //换成自定义的bookID
                                savePageId = pageID;
                                Log.i(TAG, "点读码不等于-1//" + mReadCodeBean.getReadCode() + "//saveBookId=" + saveBookId + "//savePageId=" + savePageId);
                            }
                        } else {
                            saveBookId = bookID;
                            savePageId = pageID;
                        }
                    }


                    // The copy keeps every field of the pen dot and only swaps in the chosen book
                    // and page ids, so the editor and App.mInItDotBeans see the stored ids.
                    Dot remappedDot = new Dot(dot.Counter, dot.SectionID, dot.OwnerID, saveBookId, savePageId, dot.timelong, dot.x, dot.y, dot.fx, dot.fy, dot.force, dot.angle, dot.type);
                    App.mInItDotBeans.add(remappedDot);
                    LogUtils.i(TAG, "点读码isIntentToOidActivity: " + isIntentToOidActivity + "//saveBookId=" + saveBookId + "//savePageId=" + savePageId + "//mReadCodeBean=" + mReadCodeBean.getReadCode());

                    // Reset on every dot; setDataToBookTable sets it to true when it decides a new
                    // book row is needed.
                    mIsInsert = false;
                    // The page id must not be -1 and the editor must not be opening already, so
                    // the screen opens once per session.
                    if (pageID != -1 && !isIntentToOidActivity) {
                        isIntentToOidActivity = true;
                        //当点读码生成完成后 把bookId.pageId 存入 book和page表中
                        Log.i(TAG, "点读码生成后" + saveBookId + "//savePageId" + savePageId);
                        // The book row is created before the editor starts, so the editor finds
                        // it; the unsealed snapshot of that page is then deleted so the editor
                        // redraws the page.
                        setDataToBookTable(saveBookId, dot.SectionID, dot.OwnerID, savePageId);
                        // 删除数据库画面，防止写入数据库时画面收不到重绘一次
                        mSQLiteCommonDao.delete("shotScreenTable", "bookId= ? and pageId= ? and isSeal= ? ",
                                new String[]{String.valueOf(saveBookId), String.valueOf(savePageId), "0"});
                        LogUtils.i(TAG, "pageNO:::::::::" + pageID + "bookID:::::::::" + bookID + " isIntentToOidActivity " + isIntentToOidActivity);
                        Intent intent = new Intent(MainActivity.this, EditActivity.class);
                        // CLEAR_TOP brings an existing EditActivity instance to the front instead
                        // of stacking a new one.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("dot", remappedDot);
                        intent.putExtra("pageID", savePageId);
                        intent.putExtra("bookID", saveBookId);
                        // For book 168 the page id is also saved as "pagerIndex" in preferences.
                        if (saveBookId == 168) {
                            SharedPreferencesUtils.setParam(MainActivity.this, "pagerIndex", savePageId);
                        }

                        intent.putExtra("type", "editor");
                        intent.putExtra("read_code", mReadCodeBean.getReadCode());

                        // Request 50: when the editor returns, onActivityResult asks the pen for
                        // offline data and restarts the reconnect loop.
                        startActivityForResult(intent, 50);
                        Log.i(TAG, "run: saveBookId=" + saveBookId + "//savePageId=" + savePageId);

                    }
                }
            });


        }

        @Override
        public void onReceiveOIDSize(final int oidSize) {
            // The value is written both to the bean and to the static READ_CODE, because onResume
            // overwrites the bean from READ_CODE.
            Log.i(TAG, "onReceiveOIDSize:点读码0 " + oidSize);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, "点读码收到" + oidSize);
                    mReadCodeBean.setReadCode(oidSize);
                    READ_CODE = oidSize;

                }
            });


        }

        @Override
        public void onReceivePenBattery(final int battery, boolean isCharging) {
            // Masking keeps the low byte: a reported -1 (0xFFFFFFFF) becomes 255 and 80 stays 80.
            mPenBattery = battery & 0x000000ff;
            App.mPenBattery = mPenBattery;
            LogUtils.i(TAG, "onReceivePenBattery: " + battery + "  connectPenDialog.isShowing() " + connectPenDialog.isShowing() + " mIsBattery" + mIsBattery);
            // Above 20 the normal icon is restored; the low-power broadcast is what sets the
            // low-battery icon.
            if (mPenBattery > 20) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ivConnectSmartpenPic.setImageResource(R.mipmap.icon_connect_smartpen);
                    }
                });
            }
            if (connectPenDialog.isShowing()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.e(TAG, "当前显示弹框");
                        mIsBattery = true;
                        // The wave only restarts when the value differs from the last one shown,
                        // so repeated equal reports do not restart the animation.
                        if (tmpPenBattery != mPenBattery) {
                            mMainPresenter.mWaveLoadingView.setAnimDuration(2000L);
                            mMainPresenter.mWaveLoadingView.setProgressValue(mPenBattery);
                            mMainPresenter.mWaveLoadingView.startAnimation();
                            tmpPenBattery = mPenBattery;
                        }
                    }
                });
            }

        }

        @Override
        public void onReceivePenAllStatus(final PenStatus penStatus) {
        }

        @Override
        public void onOfflineDataNum(int num) {
            currentTime = System.currentTimeMillis();
            if ((currentTime - mLastClickTime) < 3000) {
                Log.e(TAG, "onOfflineDataNum 3秒内 不可以重复进入");
                return;
            }
            mLastClickTime = currentTime;
            Log.e(TAG, "onOfflineDataNum Mian onOfflineDataNum: " + num);
            // When the pen has offline data, the screenshot list of the first carousel book is
            // preloaded.
            if (num > 0) {
                if (mBookSize.size() > 0) {
                    mBookId = mBookSize.get(0);
                    mShotScreenBeans = mSQLiteCommonDao.queryBitmapList(mBookId, 0);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With automatic sync on, buffers and the cacheDotTable are cleared and
                        // the transfer starts at once; otherwise the banner is shown and the user
                        // starts it with a tap.
                        if (isAutoSynchronization && !mIsTermination) {//自动同步
                            dotList = new ArrayList<>();
                            startOffline = true;
                            flProgressbar.setVisibility(View.GONE);
                            rlSynchronizationOfflineData.setVisibility(View.GONE);
                            penCommAgent.ReqOfflineDataTransfer(true);
                            mSQLiteCommonDao.delete("cacheDotTable", null, null);
                            mTemporaryDotBeanList.clear();

                        } else {//非自动同步
                            startOffline = false;
                            flProgressbar.setVisibility(View.GONE);
                            rlSynchronizationOfflineData.setVisibility(View.VISIBLE);
                        }
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startOffline = false;
                        flProgressbar.setVisibility(View.GONE);
                        rlSynchronizationOfflineData.setVisibility(View.GONE);
                    }
                });

            }
        }

        @Override
        public void onOfflineDataReceive(final Dot dot) {
            LogUtils.i(TAG, "onOfflineDataReceive: " + dot.toString());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    downloadOffline(dot);
                }
            });

        }

        @Override
        public void onFinishedOfflineDown(boolean bIsSuccess) {
            LogUtils.i(TAG, "onFinishedOfflineDown: " + bIsSuccess + "  dotList.size= " + dotList.size() + ",startOffline=" + startOffline);
            if (bIsSuccess && startOffline) {
                if (offlineLastBookId != -1) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // processOfflineData reads the temp file, so it is called before
                            // FileUtil.deleteOffline in this runnable. The pen's copy is then
                            // removed and the carousel reloaded to show any new notebook.
                            processOfflineData();
                            penCommAgent.RemoveOfflineData();
                            showCenterToast(getString(R.string.offline_data_download_succeeded));
                            mDotBitmapBeans.clear();
                            mPagerIdList.clear();
                            initViewViewPager();
                            rlSynchronizationOfflineData.setVisibility(View.GONE);
                            flProgressbar.setVisibility(View.GONE);
                            startOffline = false;
                            // The ids go back to -1, so the next live dot chooses fresh ids
                            // instead of continuing the last offline book.
                            saveBookId = -1;
                            savePageId = -1;
                            offlineLastBookId = -1;
                            dotList.clear();
                            FileUtil.deleteOffline();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // No dot passed the filters in downloadOffline; the pen data is
                            // removed anyway, and a queued banner is cancelled so it does not
                            // appear over the error dialog.
                            penCommAgent.RemoveOfflineData();
                            flProgressbar.setVisibility(View.GONE);
                            if (mRunnable2 != null) {
                                App.getHandler().removeCallbacks(mRunnable2);
                            }
                            showDialog(getString(R.string.offline_data_is_corrupted_sync_failed));
                            startOffline = false;
                            LogUtils.e(TAG, " 离线数下载失败 dotList.size =  " + dotList.size());
                            FileUtil.deleteOffline();
                        }
                    });

                }

            } else {
                dotList.clear();
                mTemporaryDotBeanList.clear();
                mDotBitmapBeans.clear();
                mPagerIdList.clear();
                startOffline = false;
                App.getHandler().postDelayed(mRunnable2, 3000);
                FileUtil.deleteOffline();
            }


        }

        @Override
        public void onReceivePenBtFirmware(String firmware) {
            LogUtils.e(TAG, " 验证  onReceivePenBtFirmware " + firmware + " type " + App.mPenType);
            chekBTVersion(firmware);
        }

        @Override
        public void onConnectFailed() {
            LogUtils.e(TAG, " onConnectFailed = " + mIsConnectActivity);
            if (!mIsConnectActivity) {
                connectBlutooth(2500);
            }
        }

        @Override
        public void onReceivePenLED(int color) {

        }
    };


    /**
     * Used when the banner is tapped: it clears the buffers and the cacheDotTable, sets
     * startOffline before requesting the transfer so that the progress callbacks show the frame.
     */
    private void startDownloadOffline() {

        rlSynchronizationOfflineData.setVisibility(View.GONE);
        startOffline = true;
        dotList.clear();

        mTemporaryDotBeanList.clear();
        mSQLiteCommonDao.delete("cacheDotTable", null, null);
        penCommAgent.ReqOfflineDataTransfer(true);

    }

    /**
     * Used by the stop button: it cancels the transfer, shows the banner again so the user can
     * restart, and drops every buffer, the cache table and the temp file.
     */
    private void stopDownloadOffline() {
        penCommAgent.ReqOfflineDataTransfer(false);
        animationDrawable.stop();
        flProgressbar.setVisibility(View.GONE);
        rlSynchronizationOfflineData.setVisibility(View.VISIBLE);
        startOffline = false;

        dotList.clear();
        mTemporaryDotBeanList.clear();
        mDotBitmapBeans.clear();
        mPagerIdList.clear();
        mSQLiteCommonDao.delete("cacheDotTable", null, null);
        FileUtil.deleteOffline();
    }


    /**
     * Used when the link drops; unlike stopDownloadOffline it leaves the buffers and the banner
     * alone and only cancels, hides progress and deletes the temp file.
     */
    private void interruptSynchronization() {
        startOffline = false;
        Log.i(TAG, "btn_interrupt_synchronization:: ");
        penCommAgent.ReqOfflineDataTransfer(false);
        animationDrawable.stop();
        flProgressbar.setVisibility(View.GONE);
        FileUtil.deleteOffline();
    }

    /**
     * Registered in init and unregistered in onDestroy, so the receiver lives as long as the
     * activity.
     */
    private void registerToConnectBroadcast() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_GATT_CONNECTED");
        filter.addAction("ACTION_GATT_DISCONNECTED");
        filter.addAction("ACTION_OFFLINE_DATA_DOWNLOAD_SUCCESS");
        filter.addAction("ACTION_LOW_POWER_PROMPT");
        registerReceiver(ConnectedReceiver, filter);
    }

    /**
     * Also clears mBookSize, so callers rebuild that list right after; the DAO's result replaces
     * mBookTableList rather than filling the cleared list.
     */
    private ArrayList<BookBean> getBookTableData() {
        mBookTableList.clear();
        mBookSize.clear();
        mBookTableList = mSQLiteCommonDao.queryBookTable();
        return mBookTableList;
    }

    /**
     * Fills mBookTableArray for the given book number; the snapshot builders use element 0 of it.
     */
    private void getCurrentBookData(int bookId) {
        mBookTableArray = mSQLiteCommonDao.queryBookTableId(bookId);
        LogUtils.i(TAG, "bookId===" + bookId + "mBookTableArray===" + Arrays.toString(mBookTableArray));

    }

    /**
     * Builds every dialog the listeners need; initListener assumes connectPenDialog, mBookDialog
     * and mResetNameDialog already exist.
     */
    private void initView() {

        tvNickName.setText(mNick);
        // The avatar is loaded with disk and memory cache off, so a new image uploaded under the
        // same URL is fetched again.
        if (mHeadImg != null) {
            if (!TextUtils.isEmpty(mHeadImg)) {
                Log.e(TAG, "mHeadImg " + mHeadImg);
                Glide.with(this).load(mHeadImg).diskCacheStrategy(DiskCacheStrategy.NONE).
                        skipMemoryCache(true).into(civHeadPic);
            }
        }
        // The loading animation is a background drawable of the round progress view; the progress
        // callbacks start and stop it.
        animationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.loading_anim);
        ivRoundProgressbar.setBackground(animationDrawable);
        LogUtils.d(TAG, "initView");
        connectPenDialog = mMainPresenter.getDialog();
        mPhotoDialog = getPhotoDialog();
        mBookDialog = new UpdateNoteDialog(this, R.style.BottomDialog);
        mResetNameDialog = new ResetNameDialog(this, R.style.customDialog);
        mUpTataDialog = mMainPresenter.getUpTataDialog();
        initResetNicknameDialog();

        Log.e(TAG, " Build.MODEL " + android.os.Build.MODEL);

    }

    /**
     * Rebuilds the carousel after a rename or dialog update. It keeps only unsealed books with one
     * entry per book number: rows for book 100 (unsealed twice) and 101 (sealed) yield [100]. It
     * then hands the list to the existing adapter and jumps to the last item.
     */
    private void refreshViewPage() {
        ArrayList<BookBean> bookBeans = getBookTableData();
        mBookSize.clear();
        mNormalBookList.clear();

        mSize = 0;
        for (int i = 0; i < bookBeans.size(); i++) {
            BookBean bookBean = bookBeans.get(i);
            if (bookBean.getIs_seal() == 0) {
                if (!mBookSize.contains(bookBean.getBook_no())) {
                    Log.i(TAG, "initViewViewPager: " + bookBean.getBook_no());
                    mBookSize.add(bookBean.getBook_no());
                    mNormalBookList.add(bookBean);
                }
            }
        }
        if (mBookSize.size() > 0) {
            mTvNoteBook.setVisibility(View.VISIBLE);
            mRlConnection.setVisibility(View.GONE);
            if (mBookSize.size() == mSize) {
                return;
            }
            mSize = mBookSize.size();
            LogUtils.d(TAG, "mBookSize != null mSize " + mSize);
            setImageView();
            mCarouselAdapter2.setData(mNormalBookList, mSize);
            mViewPager.setCurrentItem(mSize - 1);
        } else {
            // With no notebooks, the indicator is emptied and the connect panel is shown in place
            // of the carousel.
            mViewGroup.removeAllViews();
            mTvNoteBook.setVisibility(View.GONE);
            mRlConnection.setVisibility(View.VISIBLE);
            if (mCarouselAdapter2 != null) {
                LogUtils.d(TAG, "mCarouselAdapter2  != null ");
                mSize = 0;
                mCarouselAdapter2.setSize(mSize);
                mCarouselAdapter2.notifyDataSetChanged();

            }

        }
    }

    /**
     * Rebuilds the carousel from bookTable when the screen resumes or after an offline import,
     * using the same dedupe as refreshViewPage, then reloads mPageTableList.
     */
    private void initViewViewPager() {
        mBookSize.clear();
        mNormalBookList.clear();

        mSize = 0;
        ArrayList<BookBean> bookBeans = getBookTableData();
        for (BookBean bookBean : bookBeans) {
            Log.i(TAG, "initViewViewPager: " + bookBean.toString());
        }
        for (int i = 0; i < bookBeans.size(); i++) {
            BookBean bookBean = bookBeans.get(i);
            if (bookBean.getIs_seal() == 0) {
                if (!mBookSize.contains(bookBean.getBook_no())) {
                    Log.i(TAG, "initViewViewPager: " + bookBean.getBook_no());
                    mBookSize.add(bookBean.getBook_no());
                    mNormalBookList.add(bookBean);
                }
            }
        }

        LogUtils.d(TAG, "bookBeans size" + mBookSize.size());
        if (mBookSize.size() > 0) {
            mTvNoteBook.setVisibility(View.VISIBLE);
            mRlConnection.setVisibility(View.GONE);
            if (mBookSize.size() == mSize) {
                return;
            }
            mSize = mBookSize.size();
            LogUtils.d(TAG, "mBookSize != null mSize " + mSize);
            setImageView();
            // A new adapter is built on first use and whenever there is exactly one book; with
            // more books the existing adapter gets the new size and the pager moves to the newest
            // item.
            if (mCarouselAdapter2 == null) {
                Log.e(TAG, "mDataAdapter == null");
                initViewPager();
            } else {
                Log.d(TAG, "mSize =  " + mSize + " ~~~~~~~~");
                if (mSize == 1) {
                    initViewPager();
                } else {
                    mCarouselAdapter2.setSize(mSize);
                    mCarouselAdapter2.notifyDataSetChanged();
                    mViewPager.setCurrentItem(mSize - 1);
                }
            }
        } else {
            mViewGroup.removeAllViews();
            mTvNoteBook.setVisibility(View.GONE);
            mRlConnection.setVisibility(View.VISIBLE);
            if (mCarouselAdapter2 != null) {
                LogUtils.d(TAG, "mCarouselAdapter2  != null ");
                mSize = 0;
                mCarouselAdapter2.setSize(mSize);
                mCarouselAdapter2.notifyDataSetChanged();

            }

        }

        getPageTableData();
    }

    /**
     * Installs the custom page transformer and this activity as page listener; the side padding
     * lets neighbouring cards show, with narrower padding for one specific device model.
     */
    private void initViewPager() {
        mViewPager.setPageTransformer(false, new CustPagerTransformer(this));
        mCarouselAdapter2 = new CarouselAdapter2(mSize, this, mNormalBookList);
        mViewPager.setAdapter(mCarouselAdapter2);
        mViewPager.addOnPageChangeListener(MainActivity.this);
        // The pager starts at item 0 here; initViewViewPager later moves it to the last item when
        // the adapter is reused.
        mViewPager.setCurrentItem(0);
        Log.e(TAG, "Build.MODEL " + android.os.Build.MODEL);
        if (Build.MODEL.equals("MI 6")) {
            LogUtils.e(TAG, " 适配 MI 6");
            mViewPager.setPaddingRelative(150, 0, 150, 0);
        } else if (Build.MODEL.equals("FDR-A01w")) {
            LogUtils.e(TAG, " 适配 FDR-A01w");
            mViewPager.setPaddingRelative(180, 0, 180, 0);
        } else {
            mViewPager.setPaddingRelative(180, 0, 180, 0);
        }
    }

    /**
     * Creates mSize indicator dots of 25×25 px, each with an 18 px left margin except the first,
     * and marks the first as selected to match item 0.
     */
    private void setImageView() {
        imageViews = new ImageView[mSize];  //小圆点图片的集合
        mViewGroup.removeAllViews();  //移除所有点
        for (int i = 0; i < imageViews.length; i++) {
            imageView = new ImageView(this);
            imageView.setPadding(40, 0, 40, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(25, 25);
            if (i != 0) {
                params.leftMargin = 18;  //不是第一个点
            }

            imageView.setLayoutParams(params);
            imageViews[i] = imageView;//为小圆点图片设置图片
            if (i == 0) {
                imageViews[i].setBackgroundResource(R.drawable.switch_custom_red_on);  //第一个（选中状态）
            } else {
                imageViews[i].setBackgroundResource(R.drawable.switch_custom_thumb);  //未选中状态
            }
            mViewGroup.addView(imageViews[i]);  //将小圆点加入到父布局中
        }
    }


    /**
     * Reloads every page row without filtering; the two-argument overload also picks the matching
     * row id.
     */
    private void getPageTableData() {
        mPageTableList = mSQLiteCommonDao.queryPageTable();
    }


    /**
     * Bottom sheet with gallery, camera and cancel; each choice dismisses it, and the chosen flow
     * ends in onActivityResult.
     */
    public Dialog getPhotoDialog() {
        final Dialog photoDialogs = new Dialog(this, R.style.BottomDialog);
        photoDialogs.setContentView(R.layout.dialog_photo_chooser);
        photoDialogs.findViewById(R.id.tv_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choosePhoto();
                photoDialogs.dismiss();
            }
        });
        photoDialogs.findViewById(R.id.tv_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
                photoDialogs.dismiss();
            }
        });
        photoDialogs.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoDialogs.dismiss();
            }
        });
        photoDialogs.setCanceledOnTouchOutside(true);
        //获取当前Dialog所在的窗体
        Window dialogWindow = photoDialogs.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            //设置窗口偏移量
            lp.y = 20;//设置Y偏移量
            dialogWindow.setAttributes(lp);

        }
        return photoDialogs;
    }

    //从相册选择
    private void choosePhoto() {
        // Gallery result comes back under GALLERY_REQUEST_CODE and is sent to crop before upload.
        Intent intentPhoto = new Intent(Intent.ACTION_PICK, null);
        intentPhoto.setDataAndType(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/jpeg");
        startActivityForResult(intentPhoto, GALLERY_REQUEST_CODE);
    }

    //拍照上传
    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Always writes to the same photo.jpeg in the app's pictures folder, so each capture
        // overwrites the last one.
        mTempPhotoPath = App.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator + "photo.jpeg";
        mFile = new File(mTempPhotoPath);
        // The file is shared through a FileProvider whose authority is the package name plus
        // ".my.provider", which must match the manifest entry.
        imageUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".my.provider", mFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, CAMERA_REQUEST_CODE);
    }

    /**
     * Builds the nickname dialog. Typing past 10 characters only shows a toast; the confirm button
     * is what enforces a trimmed length of 1 to 10.
     */
    private void initResetNicknameDialog() {
        mResetNicknameDialog = new Dialog(this, R.style.customDialog);
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_reset_nickname, null);
        mEtInputNickname = inflate.findViewById(R.id.et_input_nickname);
        mEtInputNickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                LogUtils.e(TAG, " beforeTextChanged");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LogUtils.e(TAG, " onTextChanged" + s.toString().length() + " count " + count);
                if (s.toString().length() > 10) {
                    showToast(getString(R.string.valid_length_is_one_ten_characters));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                LogUtils.e(TAG, " afterTextChanged");
            }
        });
        TextView tvCancel = inflate.findViewById(R.id.tv_cancel);
        TextView tvConfirm = inflate.findViewById(R.id.tv_confirm);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mResetNicknameDialog.dismiss();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input is trimmed first, so "  abc  " is accepted as "abc" and an all-space
                // entry counts as blank.
                String name = mEtInputNickname.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    showToast(getString(R.string.nickname_can_not_be_blank));
                    return;
                }
                if (name.length() > 10) {
                    showToast(getString(R.string.valid_length_is_one_ten_characters));
                    return;
                }
                // initurl sets the server base before editNick sends the request; editSuccess
                // updates the label once the presenter reports success.
                mMainPresenter.initurl(MainActivity.this, "https://203.0.113.10:8083/");
                mMainPresenter.editNick(mEtInputNickname.getText().toString().trim(), mUserId);
                mResetNicknameDialog.dismiss();
            }
        });

        mResetNicknameDialog.setContentView(inflate);
    }

    @OnClick({R.id.btn_check_documents, R.id.rl_system_setting, R.id.rl_blank_board, R.id.rl_save_handwriting, R.id.rl_documents_list, R.id.civ_head_pic,
            R.id.rl_use_help, R.id.tv_nick_name, R.id.iv_goto_myself, R.id.btn_connection, R.id.iv_connect_smartpen_pic, R.id.btn_interrupt_synchronization,
            R.id.iv_set_nick_name, R.id.rl_synchronization_offline_data, 2131296357})
    public void onViewClicked(View v) {
        if (v.getId() == R.id.civ_head_pic) {
            mPhotoDialog.show();
        } else if (v.getId() == R.id.iv_connect_smartpen_pic) {
            //防止弹框验证离线
            LogUtils.e(TAG, "startOffline =" + startOffline + "  flProgressbar.getVisibility() = " + flProgressbar.getVisibility());
            // While an offline transfer shows progress, the pen icon does nothing, so the dialog
            // cannot open over the sync.
            if (startOffline) {
                if (flProgressbar.getVisibility() != View.GONE) {
                    return;
                }
            }
            if (App.isBluetoothConnected) {
                // Asks the pen for MAC, type and battery; the labels first show cached App values
                // and the callbacks update them while the dialog is open.
                mMainPresenter.getPenMac();
                mMainPresenter.getPenType();
                mMainPresenter.getPenPowerStatus();
                mMainPresenter.mTvPenModel.setText(Html.fromHtml(getString(R.string.model) + "<font color='#007AFF'>" + App.mPenType + "</font>"));
                mMainPresenter.mTvPenAddress.setText(Html.fromHtml(getString(R.string.number) + "<font color='#007AFF'>" + App.mPenMac + "</font>"));
                if (mPenBattery != 0) {
                    mMainPresenter.mWaveLoadingView.setAnimDuration(2000L);
                    mMainPresenter.mWaveLoadingView.setProgressValue(mPenBattery);
                    mMainPresenter.mWaveLoadingView.startAnimation();
                }
                connectPenDialog.show();
            } else {
                //防止短时间多次点击弹框
                currentTime = System.currentTimeMillis();
                // Shares mLastClickTimeConnection with the connect button, so a tap on either one
                // within 1 s of the last is ignored.
                if ((currentTime - mLastClickTimeConnection) < 1000) {
                    LogUtils.e(TAG, "1秒内 不可以点击");
                    return;
                }
                mLastClickTimeConnection = currentTime;
                try {
                    // The background scan is stopped before the connect screen opens, so the two
                    // do not both try to connect.
                    mHandler.removeCallbacks(mRunnable);
                    //停止扫描
                    penCommAgent.stopFindAllDevices();
                    //打开蓝牙
                    openBluetooth();
                    // The connect screen only opens if the adapter was already on at tap time;
                    // when openBluetooth has just asked to enable it, the user has to tap again.
                    if (mBluetoothAdapter != null)
                        if (mBluetoothAdapter.isEnabled()) {
                            //连接蓝筋
                            mIsConnectActivity = true;
                            startActivityForResult(new Intent(MainActivity.this, ConnectSmartPenActivity.class), 51);
                        }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }


        } else if (v.getId() == R.id.iv_set_nick_name) {
            //修改昵称
            if (!mResetNicknameDialog.isShowing()) {
                mResetNicknameDialog.show();
                if (mNick != null) {
                    mEtInputNickname.setText(mNick);
                    mEtInputNickname.setSelection(mNick.length());
                }
            }
        } else if (v.getId() == R.id.btn_connection) {

            currentTime = System.currentTimeMillis();
            if ((currentTime - mLastClickTimeConnection) < 1000) {
                LogUtils.e(TAG, "1秒内 不可以点击");
                return;
            }
            mLastClickTimeConnection = currentTime;
            //连接设备
            mHandler.removeCallbacks(mRunnable);
            //停止扫描
            penCommAgent.stopFindAllDevices();
            //连接蓝筋
            mIsConnectActivity = true;
            startActivityForResult(new Intent(MainActivity.this, ConnectSmartPenActivity.class), 51);

        } else if (v.getId() == R.id.btn_check_documents) {//已保存文档
            startActivity(new Intent(this, DocumentsListActivity.class));
        } else if (v.getId() == R.id.rl_documents_list) {//已保存文档
            Intent intent = new Intent(this, DocumentsListActivity.class);
            startActivityForResult(intent, 50);
        } else if (v.getId() == R.id.rl_system_setting) {//系统设置
            Intent intent = new Intent(this, SystemSettingActivity.class);
            intent.putExtra("BABY", "" + mIsUpData);
            startActivityForResult(intent, 50);
        } else if (v.getId() == R.id.rl_use_help) {//使用帮助
            startActivityForResult(new Intent(this, UseHelpActivity.class), 50);
        } else if (v.getId() == R.id.rl_blank_board) {//留白画板
            // Creates a new blank-board page under book 168, makes sure the book row exists,
            // deletes that page's unsealed snapshot, and opens the editor on it.
            int blankBoradID = UserUtil.createBlankBoradID(this);
            setDataToBookTable(168, 0, 0, blankBoradID);
            // 删除数据库画面，防止写入数据库时画面收不到重绘一次
            mSQLiteCommonDao.delete("shotScreenTable", "bookId= ? and pageId= ? and isSeal= ? ",
                    new String[]{String.valueOf(168), String.valueOf(blankBoradID), "0"});
            Intent intent = new Intent(MainActivity.this, EditActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("pageID", blankBoradID);
            intent.putExtra("bookID", 168);
            // savePageId here is the live session's page, stored as "pagerIndex" only when the
            // live session is also on book 168.
            if (saveBookId == 168) {
                SharedPreferencesUtils.setParam(this, "pagerIndex", savePageId);
            }
            intent.putExtra("type", "editor");
            startActivityForResult(intent, 50);
        } else if (v.getId() == R.id.tv_nick_name) {//修改昵称
            if (!mResetNicknameDialog.isShowing()) {
                mResetNicknameDialog.show();
                if (mNick != null) {
                    mEtInputNickname.setText(mNick);
                    mEtInputNickname.setSelection(mNick.length());
                }
            }
        } else if (v.getId() == R.id.iv_goto_myself) { //打开侧滑

            if (startOffline) {
                if (flProgressbar.getVisibility() != View.GONE) {
                    return;
                }
            }
            showDrawerLayout();
        } else if (v.getId() == R.id.rl_synchronization_offline_data) { //下载离线笔记
            // Same as the automatic path but started by the user; stopDownloadOffline undoes it.
            startDownloadOffline();
        } else if (v.getId() == R.id.btn_interrupt_synchronization) { //停止下载离线
            Log.i(TAG, "btn_interrupt_synchronization:: ");
            stopDownloadOffline();
        } else if (v.getId() == R.id.rl_save_handwriting) {
            startActivityForResult(new Intent(MainActivity.this, SaveHandWritingActivity.class), 50);
        }
    }

    /**
     * 打开侧滑
     */
    private void showDrawerLayout() {
        // Toggles the left drawer: open when closed, closed when open.
        if (!drawerlayout.isDrawerOpen(Gravity.START)) {//START左Gravity.END右
            drawerlayout.openDrawer(Gravity.START);
        } else {
            drawerlayout.closeDrawer(Gravity.START);
        }
    }

    /**
     * Returns true only if BLE is supported, an adapter exists and it is already on; when it is
     * off, enabling is requested and false is returned right away.
     */
    public Boolean openBluetooth() {
        if (!penCommAgent.isSupportBLE()) {
            return false;
        }

        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            return false;
        }
        if (!mBluetoothAdapter.isEnabled()) {
            mBluetoothAdapter.enable();
            return false;
        }
        return true;

    }


    /**
     * Shows a one-time guide page labelled "page" that highlights the pen icon (alwaysShow is
     * false), then runs the app version check 4 s later.
     */
    private void setGuideView() {
        NewbieGuide.with(this)
                .setLabel("page")
                .setOnGuideChangedListener(new OnGuideChangedListener() {//添加监听
                    @Override
                    public void onShowed(Controller controller) {
                        Log.e(TAG, "NewbieGuide onShowed: ");
                    }

                    @Override
                    public void onRemoved(Controller controller) {
                        Log.e(TAG, "NewbieGuide  onRemoved: ");
                    }
                })
                .setOnPageChangedListener(new OnPageChangedListener() {
                    @Override
                    public void onPageChanged(int page) {
                        Log.e(TAG, "NewbieGuide  onPageChanged: " + page);
                    }
                })
                .alwaysShow(false)//总是显示，调试时可以打开
                .addGuidePage(GuidePage.newInstance()
                        .addHighLight(ivConnectSmartpenPic, HighLight.Shape.CIRCLE)
                        .setLayoutRes(R.layout.guide_layout)
                )
                .show();

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mMainPresenter.initurl(MainActivity.this, "https://203.0.113.10:9001/");
                // The version name is sent with a "V" prefix together with the numeric version
                // code; upDataVersion handles the reply.
                mMainPresenter.checkVersion(App.sUserId, "V" + UserUtil.getVersion(), UserUtil.getVersionCode());
            }
        }, 4000);


    }


    private void initListener() {
        // While the drawer slides, the main content moves by drawer width × offset, and the menu's
        // left padding shrinks from 0.382 × width to 0. With width 600 and offset 0.5, the shift
        // is 300 px and the padding 114 px.
        drawerlayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                rlMain.setTranslationX(drawerView.getWidth() * slideOffset);
                llLeftMenu.setPadding((int) (drawerView.getWidth() * 0.382 * (1 - slideOffset)), 0, 0, 0);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
        // Dismissing the pen dialog stops the battery wave and clears mIsBattery, so the next show
        // starts from a clean state.
        connectPenDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mMainPresenter.mWaveLoadingView.endAnimation();
                mIsBattery = false;

            }
        });
        mBookDialog.setUpdateSuccessListener(new UpdateNoteDialog.UpdateSuccessListener() {
            @Override
            public void onSuccess(String msg) {
                Toast.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT).show();
                // A successful edit in the notebook dialog rebuilds the carousel from the
                // database.
                refreshViewPage();
            }

            @Override
            public void onError(String msg) {
                Toast.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void showResetNameDialog(BookBean bookBean) {
                mResetNameDialog.show();
                mResetNameDialog.setData(bookBean);
                mResetNameDialog.setTvDialogTitle(MainActivity.this.getResources().getString(R.string.reset_name));
            }
        });
        // A rename updates the unsealed rows in both bookTable (by bookNo) and pageTable (by
        // bookId) with the same name, then refreshes the carousel.
        mResetNameDialog.setInputCallBack(new ResetNameDialog.InputCallBack() {
            @Override
            public void onInputResult(String input) {
                ContentValues bookValues = new ContentValues();
                bookValues.put("bookName", input);
                ContentValues content = new ContentValues();
                content.put("bookName", input);
                mSQLiteCommonDao.update("bookTable", bookValues, "bookNo=? and isSeal=?", new String[]{String.valueOf(mResetNameDialog.getData().getBook_no()), "0"});
                mSQLiteCommonDao.update("pageTable", content, "bookId=? and isSeal=?", new String[]{String.valueOf(mResetNameDialog.getData().getBook_no()), "0"});
                showCenterToast(getString(R.string.fix_success));
                mResetNameDialog.dismiss();
                refreshViewPage();
            }
        });
    }

    /**
     * Creates a book row when needed, but only when the book differs from currentBookId. A row
     * counts as existing when it is unsealed and matches book, section and owner; otherwise a new
     * row named "my notebook" plus the current row count is inserted. If mBookTableList is null,
     * only currentBookId changes.
     */
    private void setDataToBookTable(int dBookId, int dSectionID, int dOwnerID, int pageID) {
        Log.i(TAG, "setDataToBookTable:执行book数据库 ");
        if (currentBookId != dBookId) {
            currentBookId = dBookId;
            if (mBookTableList != null) {
                LogUtils.e(TAG, "mBookTableList.size()====" + mBookTableList.size());
                if (mBookTableList.size() == 0) {
                    mIsInsert = true;
                } else if (mBookTableList.size() > 0) {
                    // The flag starts true and is cleared only when a matching row is found in the
                    // loop.
                    mIsInsert = true;
                    for (int i = 0; i < mBookTableList.size(); i++) {
                        BookBean bookBean = mBookTableList.get(i);
                        if (bookBean.getBook_no() == dBookId && bookBean.getIs_seal() == 0) {
                            if (bookBean.getSectionID() == dSectionID && bookBean.getOwnerID() == dOwnerID) {
                                mIsInsert = false;
                                getCurrentBookData(dBookId);
                                break;
                            }
                        }
                    }
                }
                if (mIsInsert) {
                    // The suffix is the row count before the insert: with 2 rows the new book gets
                    // suffix 2.
                    insertBookTable(getString(R.string.my_notebook) + mBookTableList.size(), dBookId, dSectionID, dOwnerID, pageID);
                    getCurrentBookData(dBookId);
                    Log.i(TAG, "setDataToBookTable: 插入成功");
                    // Re-querying adds the new row to mBookTableList, which the page-row loops
                    // need in order to find its database id.
                    getBookTableData();
                }
            }
        }
    }


    /**
     * New books are always unsealed (isSeal 0) and stamped with the current time in milliseconds.
     */
    private void insertBookTable(String bookName, int bookNo, int sectionID, int ownerID, int pageID) {
        ContentValues content = new ContentValues();
        content.put("bookName", bookName);
        content.put("createTime", System.currentTimeMillis());
        content.put("bookNo", bookNo);
        content.put("isSeal", 0);
        content.put("sectionID", sectionID);
        content.put("ownerID", ownerID);
        content.put("pageID", pageID);
        mSQLiteCommonDao.insert("bookTable", content);
    }

    /**
     * 处理在线数据
     *
     * @param dot
     */
    private void ProcessDots(Dot dot) {
        Log.i(TAG, "ProcessDots: " + processDotsCount++ + "  dot" + dotList.size());
        Log.i(TAG, "ProcessDots2222 " + dot.toString());
        int pressure = dot.force;
        int bookID = dot.BookID;
        int pageID = dot.PageID;
        // Book 168 uses the same mapping as onDataReceive and is only mapped while the ids are
        // unset; for any other book the ids follow every dot.
        if (bookID == 168) {
            if (saveBookId == -1 || savePageId == -1) {
                if (pageID == 16 || pageID == 17) {
                    saveBookId = 1681;
                    savePageId = UserUtil.createBlankBoradID(pageID);
                } else {
                    saveBookId = bookID;
                    savePageId = UserUtil.createBlankBoradID(MainActivity.this);
                }
            }

        } else {
            saveBookId = bookID;
            savePageId = pageID;
        }
        // Dots with book 0, negative pressure or negative page are dropped after the ids have been
        // chosen.
        if (bookID == 0) {
            return;
        }
        if (pressure < 0) {
            return;
        }
        if (pageID < 0) {
            return;
        }

        setDataToBookTable(saveBookId, dot.SectionID, dot.OwnerID, savePageId);//判断线bookId.page是否需要插入表 (这里bookId.page已经换成自定义)
        // A new page inserts a page row under each unsealed row of the book and then looks up its
        // row id in mPageTableDatabaseId.
        if (currentPageId != savePageId) {
            currentPageId = savePageId;
            int size = mBookTableList.size();
            for (int i = 0; i < size; i++) {
                BookBean bookBean = mBookTableList.get(i);
                if (bookBean.getBook_no() == saveBookId) {
                    if (bookBean.getIs_seal() == 0) {
                        int databaseBookId = bookBean.getDatabase_id();
                        String bookName = bookBean.getBook_name();
                        mSQLiteCommonDao.insertPageTable(bookName, saveBookId, savePageId, databaseBookId);//  (这里bookId.page已经换成自定义)
                        getPageTableData(saveBookId, savePageId);//  (这里bookId.page已经换成自定义)

                    }
                }
            }
        }
        //点类型
        int dotType = -1;
        // Maps pen-down, move and up to 0, 1 and 2; any other type is stored as -1.
        if (dot.type == Dot.DotType.PEN_DOWN) {
            dotType = 0;
        } else if (dot.type == Dot.DotType.PEN_MOVE) {
            dotType = 1;
        } else if (dot.type == Dot.DotType.PEN_UP) {
            dotType = 2;
        }
        DotBean dotBean = new DotBean();
        dotBean.setBookId(saveBookId);
        dotBean.setPageId(savePageId);
        dotBean.setDotType(dotType);
        dotBean.setPressValue(pressure);
        dotBean.setDx(dot.x);
        dotBean.setDfx(dot.fx);
        dotBean.setDy(dot.y);
        dotBean.setDfy(dot.fy);
        dotBean.setLineColor("#000000");
        dotBean.setLineWidth(mLineWidth);
        dotBean.setRecordId(-1);
        dotBean.setTimeBetweenStartRecordTime(0L);
        //把dot的时间点 赋值给dotBean
        dotBean.setCreatTime(dot.timelong);
        dotBean.setIsSinglePageSeal(0);
        dotBean.setIsSeal(0);
        dotBean.setBindPageTableId(mPageTableDatabaseId);

        dotList.add(dotBean);
        //书本变化时重新查询截图集合
        if (mBookId != saveBookId) {
            mShotScreenBeans = mSQLiteCommonDao.queryBitmapList(saveBookId, 0);
            LogUtils.d(TAG, "离线数据  mBookId != dot.BookID + " + mBookId + "  dot.BookID = " + saveBookId);
            mBookId = saveBookId;
        }

        if (!mBookSize.contains(saveBookId)) {
            mBookSize.add(saveBookId);
        }
        int shotCount = mShotScreenBeans.size();
        for (int i = 0; i < shotCount; i++) {
            ShotScreenBean shotScreenBean = mShotScreenBeans.get(i);
            // Creation time 3 marks a screenshot already handled; a matching page is marked,
            // queued in mDotBitmapBeans and recorded in mPagerIdList.
            if (shotScreenBean.getPageId() == savePageId && shotScreenBean.getCreatTime() != 3L) {
                mPagerIdList.add(savePageId);
                shotScreenBean.setCreatTime(3L);
                LogUtils.d(TAG, "离线数据 当前截图页有，设置标记位 ");
                mDotBitmapBeans.put(saveBookId + savePageId, shotScreenBean);//设置标记位3
            }
        }

        if (!mPagerIdList.contains(savePageId)) {
            LogUtils.d(TAG, "离线数据 创建 资源文件 PageId " + dot.PageID);

            Bitmap bitmap = null;
            // Picks the background by resource name: book 101 uses "book_page" plus page minus one
            // (page 3 gives book_page2), every other book uses "oid4page" plus the page. The null
            // check below skips pages whose image could not be decoded.
            if (saveBookId == 100) {
                bitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("oid4page" + savePageId, "drawable", getPackageName()));
            } else if (saveBookId == 101) {
                bitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("book_page" + (savePageId - 1), "drawable", getPackageName()));
            } else {
                bitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("oid4page" + savePageId, "drawable", getPackageName()));
            }
            if (bitmap != null) {
                LogUtils.d(TAG, "  bitmap.getHeight() " + bitmap.getHeight() + "  = " + bitmap.getWidth());
                // Stored as PNG bytes; PNG is lossless, so the quality argument 50 has no effect
                // on the output.
                byte[] Bitmap2Bytes = BitmapUtils.Bitmap2Bytes(bitmap, Bitmap.CompressFormat.PNG, 50);
                if (mBookTableArray != null && mBookTableArray[0] != null) {
                    shotScreenBean2 = new ShotScreenBean(saveBookId, savePageId, 3L, Bitmap2Bytes, 0, mPageTableDatabaseId, Integer.parseInt(mBookTableArray[0]), 0);
                } else {
                    LogUtils.e(TAG, " bookId== null ");
                    shotScreenBean2 = new ShotScreenBean(saveBookId, savePageId, 3L, Bitmap2Bytes, 0, mPageTableDatabaseId, 1, 0);
                }
                mDotBitmapBeans.put(saveBookId + savePageId, shotScreenBean2);
                LogUtils.e(TAG, "离线数据 创建背景图到集合 " + mDotBitmapBeans.size() + " pageID = " + savePageId + "  bookId =" + saveBookId);
                // The bitmap is recycled once its bytes have been copied into the snapshot.
                bitmap.recycle();
            }
        }

        mPagerIdList.add(savePageId);
        LogUtils.e(TAG, "dotList.size = " + dotList.size());
        // At exactly 30000 dots the batch moves to the temp list and is written to cacheDotTable,
        // and dotList starts empty again.
        if (dotList.size() == 30000) {
            mTemporaryDotBeanList.clear();
            mTemporaryDotBeanList.addAll(dotList);
            dotList.clear();
            mSQLiteCommonDao.saveDotData("cacheDotTable", mTemporaryDotBeanList);
            LogUtils.e(TAG, "dotList.size() 等于10万清除  dotList.size() = " + dotList.size() + " mTemporaryDotBeanList.size =" + mTemporaryDotBeanList.size() + Thread.currentThread().getName());

        }

    }

    /**
     * Handles one offline dot: it applies the same id mapping and filters as live dots, fixes line
     * width at 1 and the page binding at -1, appends the dot's text form to the temp file, and
     * records the book in offlineLastBookId for the finish check.
     */
    private void downloadOffline(Dot dot) {
        int pressure = dot.force;
        int bookID = dot.BookID;
        int pageID = dot.PageID;
        if (bookID == 168) {
            if (saveBookId == -1 || savePageId == -1) {
                if (pageID == 16 || pageID == 17) {
                    saveBookId = 1681;
                    savePageId = UserUtil.createBlankBoradID(pageID);
                } else {
                    saveBookId = bookID;
                    savePageId = UserUtil.createBlankBoradID(MainActivity.this);
                }
            }
        } else {
            saveBookId = bookID;
            savePageId = pageID;
        }
        if (bookID == 0) {
            return;
        }
        if (pressure < 0) {
            return;
        }
        if (pageID < 0) {
            return;
        }
        int dotType = -1;
        if (dot.type == Dot.DotType.PEN_DOWN) {
            dotType = 0;
        } else if (dot.type == Dot.DotType.PEN_MOVE) {
            dotType = 1;
        } else if (dot.type == Dot.DotType.PEN_UP) {
            dotType = 2;
        }
        DotBean dotBean = new DotBean();
        dotBean.setBookId(saveBookId);
        dotBean.setPageId(savePageId);
        dotBean.setDotType(dotType);
        dotBean.setPressValue(pressure);
        dotBean.setDx(dot.x);
        dotBean.setDfx(dot.fx);
        dotBean.setDy(dot.y);
        dotBean.setDfy(dot.fy);
        dotBean.setLineColor("#000000");
        dotBean.setLineWidth(1);
        dotBean.setRecordId(-1);
        dotBean.setTimeBetweenStartRecordTime(0L);
        //把dot的时间点 赋值给dotBean
        dotBean.setCreatTime(dot.timelong);
        dotBean.setIsSinglePageSeal(0);
        dotBean.setIsSeal(0);
        dotBean.setBindPageTableId(-1);

        FileUtil.writeOfflineDataToFile(dotBean.toString());
        offlineLastBookId = saveBookId;

    }

    /**
     * Replays the temp file one DotBean at a time: it creates book and page rows, binds each dot
     * to its page row, queues one background per new page, and saves dots to dotTable in 30000-dot
     * batches. onCompleted writes the rest and the snapshots.
     */
    private void processOfflineData() {
        FileUtil.readOfflineFile(new FileUtil.ReadFileCallBack() {
            @Override
            public void readResult(DotBean dotBean) {
                Log.i(TAG, "readResult: " + dotBean.toString());
                // Each dot keeps the notebook it was written in; a new notebook starts its page rows again.
                if (offlineLastBookId != dotBean.getBookId()) {
                    offlineLastBookId = dotBean.getBookId();
                    currentPageId = -1;
                }
                int pageID = dotBean.getPageId();
                Log.i(TAG, "readResult:pageID= " + pageID);
                // Section and owner are passed as 0, so a book row only matches when it was stored
                // with 0 for both.
                setDataToBookTable(offlineLastBookId, 0, 0, pageID);//数据库创建了
                // A page row is inserted only when the page changes between consecutive dots; a
                // page that comes back after another page gets a further insert.
                if (currentPageId != pageID) {
                    currentPageId = pageID;
                    Log.i(TAG, "readResult///: " + currentPageId);
                    int size = mBookTableList.size();
                    for (int i = 0; i < size; i++) {
                        BookBean bookBean = mBookTableList.get(i);
                        if (bookBean.getBook_no() == offlineLastBookId && bookBean.getIs_seal() == 0) {

                            int databaseBookId = bookBean.getDatabase_id();
                            String bookName = bookBean.getBook_name();
                            //插入到page表
                            mSQLiteCommonDao.insertPageTable(bookName, offlineLastBookId, pageID, databaseBookId);
                            //查询信息
                            getPageTableData(offlineLastBookId, pageID);
                            Log.i(TAG, "readResult: 建page表");
                        }
                    }
                }
                // Binds the dot to the page row id found by the last lookup; a dot whose page
                // lookup found nothing keeps the previous id.
                dotBean.setBindPageTableId(mPageTableDatabaseId);  //给bindPageTableId赋值
                if (!mPagerIdList.contains(pageID)) {
                    Log.i(TAG, "离线数据 创建 资源文件 PageId " + pageID);
                    Bitmap bitmap = null;
                    // Picks a fixed drawable for books 100, 101, 168, 169 and 170. For book 1681
                    // the page is reduced by filterPageId to 16 or 17; any other value leaves no
                    // bitmap. Other books use "oid4page" plus the page, so page 5 gives oid4page5.
                    if (offlineLastBookId == 100) {
                        //加载bitmap
                        bitmap = BitmapFactory.decodeResource(MainActivity.this.getResources(), R.drawable.pager_positive);
                    } else if (offlineLastBookId == 101) {
                        //加载bitmap
                        bitmap = BitmapFactory.decodeResource(MainActivity.this.getResources(), R.drawable.new_paper_row);
                    } else if (offlineLastBookId == 168) {
                        //加载bitmap
                        LogUtils.e(TAG, "SetBackgroundImage   " + offlineLastBookId);
                        bitmap = BitmapFactory.decodeResource(MainActivity.this.getResources(), R.drawable.book_168);
                    } else if (offlineLastBookId == 1681) {
                        int page = UserUtil.filterPageId(pageID);
                        if (page == 16) {
                            Log.i(TAG, "SetBackgroundImage: pageId == 16");
                            bitmap = BitmapFactory.decodeResource(MainActivity.this.getResources(), R.drawable.blank_board_16);
                        } else if (page == 17) {
                            //加载bitmap
                            Log.i(TAG, "SetBackgroundImage: pageId == 17");
                            bitmap = BitmapFactory.decodeResource(MainActivity.this.getResources(), R.drawable.blank_board_17);
                        }
                    } else if (offlineLastBookId == 169) {
                        //加载bitmap
                        LogUtils.e(TAG, "SetBackgroundImage   " + offlineLastBookId);
                        bitmap = BitmapFactory.decodeResource(MainActivity.this.getResources(), R.drawable.book_169);
                    } else if (offlineLastBookId == 170) {
                        //加载bitmap
                        bitmap = BitmapFactory.decodeResource(MainActivity.this.getResources(), R.drawable.book_170);
                    } else {
                        bitmap = BitmapFactory.decodeResource(MainActivity.this.getResources(), getResources().getIdentifier("oid4page" + pageID, "drawable", getPackageName()));
                    }
                    if (bitmap != null) {
                        Log.i(TAG, "readResult: bmp != null");
                        byte[] Bitmap2Bytes = BitmapUtils.Bitmap2Bytes(bitmap, Bitmap.CompressFormat.PNG, 50);//把图片转换成byte存到数据库中
                        if (mBookTableArray != null && mBookTableArray[0] != null) {
                            Log.i(TAG, "readResult: mBookTableArray != null && mBookTableArray[0] != null");
                            shotScreenBean2 = new ShotScreenBean(offlineLastBookId, pageID, 3L, Bitmap2Bytes, 0, mPageTableDatabaseId, Integer.parseInt(mBookTableArray[0]), 0);
                        } else {
                            Log.i(TAG, "readResult: else ");
                            shotScreenBean2 = new ShotScreenBean(offlineLastBookId, pageID, 3L, Bitmap2Bytes, 0, mPageTableDatabaseId, 1, 0);
                        }
                        //将对象放到HashMap中
                        mDotBitmapBeans.put(offlineLastBookId + pageID, shotScreenBean2);
                        Log.i(TAG, "readResult: mDotBitmapBeans.put(offlineLastBookId + pageID, shotScreenBean2);");
                        LogUtils.e(TAG, "离线数据 创建背景图到集合 " + mDotBitmapBeans.size() + " pageID = " + pageID + "  bookId =" + offlineLastBookId);
                        //归还
                        bitmap.recycle();
                    }
                }

                mPagerIdList.add(pageID);
                dotList.add(dotBean);
                // Every 30000 dots are written straight to dotTable and the list is cleared; the
                // remainder waits for onCompleted.
                if (dotList.size() == 30000) {
                    mSQLiteCommonDao.saveDotData("dotTable", dotList);
                    dotList.clear();
                }

            }

            @Override
            public void onCompleted() {
                // Saves the last partial batch, then inserts or updates every queued snapshot in
                // shotScreenTable.
                mSQLiteCommonDao.saveDotData("dotTable", dotList);
                Iterator<Map.Entry<Integer, ShotScreenBean>> iterator = mDotBitmapBeans.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Integer, ShotScreenBean> entry = iterator.next();
                    ShotScreenBean screenBean = entry.getValue();
                    LogUtils.e(TAG, "getPageId=====" + screenBean.getPageId() + "/////getIsSeal=====" + screenBean.getIsSeal());
                    mSQLiteCommonDao.insertOrUpdateBitmap("shotScreenTable", screenBean);
                }
            }
        });


    }

    /**
     * Scans every page row and keeps the last unsealed row matching both ids; with no match,
     * mPageTableDatabaseId keeps its previous value.
     */
    private void getPageTableData(int saveBookId, int savePageId) {
        mPageTableList = mSQLiteCommonDao.queryPageTable();    //查询所有page表数据
        for (int i = 0; i < mPageTableList.size(); i++) {
            PageBean pageBean = mPageTableList.get(i);
            if (pageBean.getBookId() == saveBookId && pageBean.getPageId() == savePageId && pageBean.getIsSeal() == 0) {
                mPageTableDatabaseId = pageBean.getDatabaseId();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (bluetoothLEService != null && mOnDataReceiveListener != null)
            bluetoothLEService.removeOnDataListener(mOnDataReceiveListener);
        isHasReadCode = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsDisconnect = false;
        isAutoSynchronization = SpUtils.getBoolean(this, "auto_synchronization", false);


        if (bluetoothLEService == null) bluetoothLEService = App.getIntance().getBluetoothLEService();
        if (bluetoothLEService != null) {
            //设置回调接口监听
            bluetoothLEService.setOnDataReceiveListener(mOnDataReceiveListener);
            LogUtils.i(TAG, "bluetoothLEService.setOnDataReceiveListener(mOnDataReceiveListener)" + mOnDataReceiveListener);
        } else {
            LogUtils.i(TAG, "bluetoothLEService============null");

        }

        // Cleared so the next dot rechecks the book row and inserts a page row, since other
        // screens may have changed the tables.
        currentBookId = -1;
        currentPageId = -1;

        initViewViewPager();

        isIntentToOidActivity = false; //跳转后不删除只在onResume清空
        mReadCodeBean.setReadCode(READ_CODE);

        mIsBattery = false;
        // With no notebooks, the connect button shows only when no pen is connected.
        if (mBookSize.size() == 0) {
            if (App.isBluetoothConnected) {
                mBtnConnection.setVisibility(View.GONE);
            } else {
                mBtnConnection.setVisibility(View.VISIBLE);

            }
        }
        if (mHandler != null) {
            //系统设置入口延时2秒后才可点击
            rlSystemSetting.setEnabled(false);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    rlSystemSetting.setEnabled(true);
                }
            }, 2000);

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(mRunnable);
        LogUtils.i(TAG, "mianactivity onDestroy: ");
        mIsFlag = true;
        address = SpUtils.getString(App.getContext(), "address");
        if (address == null || address.isEmpty()) {
        } else {
            LogUtils.i(TAG, "onDestroy:" + address);
            penCommAgent.disconnect(address);
        }
        unregisterReceiver(ConnectedReceiver);
    }

    @Override
    public void onItemClick(View view, int index) {
        if (startOffline) {
            if (flProgressbar.getVisibility() == View.VISIBLE) {
                return;
            }
        }
        penCommAgent.ReqOfflineDataTransfer(false);
        animationDrawable.stop();
        flProgressbar.setVisibility(View.GONE);
        int bookId = mBookSize.get(index);
        LogUtils.d(TAG, "bookId " + bookId);
        Intent intent = new Intent(this, PreviewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("bookId", bookId);
        startActivityForResult(intent, 50);
        overridePendingTransition(R.anim.activity_in_anim, R.anim.activity_out_anim);
    }

    /**
     * Opens the edit dialog for the book at that carousel position, using the list the adapter was
     * built from.
     */
    public void onItemLongClick(View v, int position) {
        if (mBookDialog != null) {
            mBookDialog.showDialog(mNormalBookList.get(position));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.e(TAG, "尝试连接mac requestCode " + requestCode + App.isBluetoothConnected);
        LogUtils.e(TAG, "尝试连接mac resultCode " + resultCode);
        if (requestCode == 50) {
            if (penCommAgent != null)
                if (App.isBluetoothConnected) {
                    penCommAgent.getPenOfflineDataList();
                }
            mIsConnectActivity = false;
            startOffline = false;
            isIntentToOidActivity = false;
            connectBlutooth(2500);
        }
        if (requestCode == 51) {
            mIsConnectActivity = false;
            connectBlutooth(2500);

        }

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CAMERA_REQUEST_CODE:
                    try {
                        // The camera image is read back from the FileProvider URI set in
                        // takePhoto, saved by UserUtil and uploaded with the user id.
                        Bitmap bitmapFormUri = BitmapFactory.decodeStream(getContentResolver().openInputStream(imageUri));
                        UserUtil.saveBitmapFile(bitmapFormUri);
                        mMainPresenter.initurl(MainActivity.this, "https://203.0.113.10:8083/");
                        mMainPresenter.upload(UserUtil.getBitmapFile(), mUserId);
                        bitmapFormUri.recycle();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }


                    break;
                case GALLERY_REQUEST_CODE:
                    // A gallery pick is cropped first; its upload happens when the crop result
                    // arrives under PHOTO_REQUEST_CUT.
                    imageUri = data.getData();
                    if (imageUri != null) {
                        crop(imageUri);
                    }
                    break;
                case PHOTO_REQUEST_CUT:
                    try {
                        // The cropped image is read from the file URI set in crop.
                        Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(mUritempFile));
                        UserUtil.saveBitmapFile(bitmap);
                        mMainPresenter.initurl(MainActivity.this, "https://203.0.113.10:8083/");
                        mMainPresenter.upload(UserUtil.getBitmapFile(), mUserId);
                        bitmap.recycle();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 动态申请权限监听
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 10010: //其他权限申请
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LogUtils.e(TAG, "同意 去下载");
                    mMainPresenter.download(mVpath);
                } else {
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
                            //跳转到 设置未知应用安装界面
                            mDownApp = 10012;
                            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                            startActivityForResult(intent, 10012);
                        }
                    });
                    mDialog.show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (mDownApp == 10012) {
            checkIsAndroid();
        }
    }

    /**
     * Asks the system crop activity for a 1:1 crop of 300×300 JPEG written to small.jpg in the
     * app's pictures folder; the result comes back under PHOTO_REQUEST_CUT.
     */
    private void crop(Uri uri) {
        LogUtils.d(TAG, "uri " + uri);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例，这里设置的是正方形(长宽比为1:1)
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("outputFormat", "JPEG");//返回格式
        intent.putExtra("noFaceDetection", true);//取消人脸识别功能
        mUritempFile = Uri.parse("file:///" + App.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + "small.jpg");
        //  裁剪图片输出的路径
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mUritempFile);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());  //裁剪后输出图片的格式
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * Called once the nickname change succeeds; it updates the label and saves the name under the
     * "nick" preference.
     */
    public void editSuccess(String msg) {
        mNick = msg;
        tvNickName.setText(mNick);
        SpUtils.putString(this, "nick", msg);
    }

    /**
     * From Android O on, the update download only starts once the app may install packages;
     * otherwise permission 10010 is requested.
     */
    private void checkIsAndroid() {
        // Android O 及以上需要打开安装未知应用权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (getPackageManager().canRequestPackageInstalls()) {
                mMainPresenter.download(mVpath);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, 10010);
            }
        } else {
            mMainPresenter.download(mVpath);
        }
    }

    /**
     * Sized at five threads per processor, so 8 cores give 40 threads; a second call keeps the
     * existing pool.
     */
    private void initThreadPool() {
        int coreno = Runtime.getRuntime().availableProcessors();
        if (mThreadPool == null) {
            mThreadPool = Executors.newFixedThreadPool(coreno * 5);
        }

    }


    /**
     * A fixed prefix is stripped from the pen type before the check; type "112" skips the firmware
     * check. The presenter is created on first use.
     */
    private void chekBTVersion(String firmware) {
        String type = App.mPenType == null ? "" : App.mPenType.replaceAll("TQL-", "");
        if (type.equals("112")) {
            return;
        }
        if (mChekBTVersionPresenter == null) {
            mChekBTVersionPresenter = new ChekBTVersionPresenter(this);
        }
        mChekBTVersionPresenter.checkBleVersion(type, firmware);
    }

    /**
     * Shows the new avatar with caches off and stores its URL under "headImg".
     */
    public void upLoadSuccess(String url) {
        Glide.with(this).load(url).diskCacheStrategy(DiskCacheStrategy.NONE).
                skipMemoryCache(true).into(civHeadPic);
        SpUtils.putString(this, "headImg", url);
        Log.e(TAG, "上传照片成功 ");
    }


    /**
     * Sets mIsDisconnect before disconnecting, so the disconnect callback does not start another
     * scan. It then drops every pending handler task and stops scanning, clears the login flag and
     * stored password, and finishes.
     */
    public void exitLoginActivity() {

        mIsDisconnect = true;
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
        if (address == null || address.isEmpty()) {
        } else {
            LogUtils.i(TAG, "onDestroy:" + address);
            penCommAgent.disconnect(address);
        }
        if (mHandler != null && mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
        }
        if (penCommAgent != null) {
            penCommAgent.stopFindAllDevices();
        }
        mIsDisconnect = true;
        SpUtils.putBoolean(this, "login", false);
        SharedPreferencesUtils.setParam(this, "password", "");
        finish();


    }

    /**
     * Does nothing when the server's display version equals the app version. Otherwise it keeps
     * the download path, marks an update pending and shows the red dots; the dialog appears only
     * if "updataChecked" is not set.
     */
    public void upDataVersion(ResponseInfoModel.DataBean mDataBean) {
        if (UserUtil.getVersion().equals(mDataBean.getVdisCode())) {
            return;
        }
        mVpath = mDataBean.getVpath();
        mIsUpData = 1;
        mViewUpdateFlag.setVisibility(View.VISIBLE);
        mViewFlag.setVisibility(View.VISIBLE);
        if (!(boolean) SharedPreferencesUtils.getParam(this, "updataChecked", false)) {
            mMainPresenter.mTvVersionCode.setText("V" + mDataBean.getVdisCode());
            mUpTataDialog.show();
        }
    }

    @Override
    protected void grantedSuccess() {
        checkIsAndroid();
    }

    @Override
    protected void grantedError() {
        showToast(getString(R.string.granted_error));
    }

    @Override
    public void onBackPressed() {
        //双击退出
        if (System.currentTimeMillis() - mExitTime > 2000) {
            Snackbar.make(rlMain, getString(R.string.press_again_to_exit_the_application), Snackbar.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();
        } else {
            AppManager.getAppManager().AppExit(this);
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        LogUtils.e(TAG, "onPageSelected " + position);
        for (int i = 0; i < imageViews.length; i++) {
            imageViews[position].setBackgroundResource(R.drawable.switch_custom_red_on);
            //不是当前选中的page，其小圆点设置为未选中的状态
            if (position != i) {
                imageViews[i].setBackgroundResource(R.drawable.switch_custom_thumb);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Converts pixels to dp, rounding to nearest: 300 px at density 2.0 gives 150.5, stored as
     * 150.
     */
    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * The red dots show when either a firmware update (flag) or an app update (mIsUpData == 1) is
     * pending, and hide only when neither is.
     */
    public void btVersionUpData(boolean flag) {
        LogUtils.e(TAG, " 验证 有新的蓝牙固件版本" + Thread.currentThread().getName() + ",flag=" + flag);
        mViewUpdateFlag.setVisibility(flag || mIsUpData == 1 ? View.VISIBLE : View.GONE);
        mViewFlag.setVisibility(flag || mIsUpData == 1 ? View.VISIBLE : View.GONE);
    }
}
