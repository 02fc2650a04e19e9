package com.fenteto.smartpen.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import com.google.android.gms.drive.DriveClient;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.DriveResourceClient;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.common.collect.ArrayListMultimap;
import com.fenteto.smartpen.base.BaseActivity;
import com.fenteto.smartpen.bean.DotBean;
import com.fenteto.smartpen.bean.LineBean;
import com.fenteto.smartpen.bean.MyScriptBean;
import com.fenteto.smartpen.bean.PageBean;
import com.fenteto.smartpen.bean.RecordBean;
import com.fenteto.smartpen.bean.RecordDots;
import com.fenteto.smartpen.bean.ScreenPointBean;
import com.fenteto.smartpen.bean.ShotScreenBean;
import com.fenteto.smartpen.fragment.ReplayFragment;
import com.fenteto.smartpen.interfaces.EraserTouchEvent;
import com.fenteto.smartpen.interfaces.StopReplayCallBack;
import com.fenteto.smartpen.presenter.EditPresenter;
import com.fenteto.smartpen.presenter.EditRecordPresenter;
import com.fenteto.smartpen.service.BluetoothLEService;
import com.fenteto.smartpen.t_one.R;
import com.fenteto.smartpen.utils.sqlite.MySQLiteCommonDao;
import com.fenteto.smartpen.widget.BadgeHelper;
import com.fenteto.smartpen.widget.DrawView;
import com.fenteto.smartpen.widget.PenView;
import com.fenteto.smartpen.widget.PopupMenu;
import com.fenteto.smartpen.widget.PowerfulLayout;
import com.fenteto.smartpen.widget.ScriptEditorDialog;
import com.fenteto.smartpen.widget.zoomview.view.ZoomDragView;
import com.tqltech.tqlpencomm.PenCommAgent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Editing screen: holds the views, dialogs, pen and drawing state, and the
 * replay/record/eraser bookkeeping.
 */
public class EditActivity extends BaseActivity {
    private static final String TAG = "EditActivity";
    /**
     * Keep these four values distinct, because equal codes could not be told apart when compared.
     */
    private static final int REQUEST_CODE_SIGN_IN = 0;
    private static final int REQUEST_CODE_CAPTURE_IMAGE = 1;
    private static final int REQUEST_CODE_CREATOR = 2;
    private static final int REQUEST_CODE_OPEN_ITEM = 3;
    private static final int FC_CODE = 32904;
    /**
     * Public, static and mutable: a change made anywhere lasts for the process and is seen by
     * every instance.
     */
    public static int gInsertPicturePageID = 9527;
    public static int gInsertRecordPageID = 9526;
    public static int gSpeed = 25;//回放速度，默认25
    /**
     * Static, so the current file stays referenced after the activity is destroyed, until it is
     * reassigned.
     */
    public static MyScriptBean myScriptBean;// 当前手写文件
    /**
     * Static, so the list is shared by every instance of this screen and lives as long as the
     * process. ArrayList is not synchronized, so any access from the thread pool must be guarded
     * by the caller.
     */
    public static List<DotBean> sWrtingReplayList = new ArrayList<>();// 手写点，可用于手写回放
    /**
     * Shared and unsynchronized in the same way as the list above.
     */
    public static ArrayList<MyScriptBean.PenDataBean> sPointList = new ArrayList<>();
    static int cycleRadius = 30;
    public int mCurBookID;
    public int mCurPageID;
    public boolean gbReplay;
    public float g_x0, g_y0, g_x1, g_y1, g_x2, g_y2, g_x3, g_y3, g_p0, g_p1, g_p2, g_p3, g_n_x0, g_n_y0, g_n_x2, g_n_y2, g_norm;
    public float g_vx01, g_vy01, g_vx21, g_vy21;
    public String mIntEntType;
    public int mK;
    /**
     * ButterKnife fields must not be private or static. They stay null until the views are bound,
     * so touching them earlier throws a NullPointerException.
     */
    @BindView(R.id.mylayout)
    RelativeLayout gLayout;
    public int mReadCode;
    public int mPageTablePrimaryKey;
    public Dialog mLogoutPenDialog;
    public Dialog mConnectPenDialog;
    public TextView timeText;
    public boolean isRunning;
    public float gScale;
    public float gOffsetX;
    public float gOffsetY;
    @BindView(R.id.draw_image_id)
    ImageView gImageView;
    @BindView(R.id.id_bottom_fragment)
    FrameLayout mBottomFrameLayout;
    public int mWidth;
    public int mHeight;
    public int gWidth;
    public String[] mBookTableArray;
    @BindView(R.id.penview)
    PenView mPenView;
    @BindView(R.id.powerful_layout)
    PowerfulLayout mPowerfulLayout;
    private ArrayList<CheckBox> cbList;
    private ListView mListview;
    private ReplayFragment mReplayFragment;
    private ScriptEditorDialog mScriptEditorDialog;
    private int llBottomWidth;
    private int llBottomHeight;
    private int mFloatBtnWidth;
    private int mFloatBtnHeight;
    private RelativeLayout.LayoutParams floatLayoutParams;
    private RelativeLayout mFloatBtn;
    private float writeWidth;
    private PopupMenu mPopupMenu;
    private ArrayList<PageBean> mPageTableList;
    private BadgeHelper mBadgeHelper;
    private EditPresenter mEditPresenter;
    private MySQLiteCommonDao mSQLiteCommonDao;
    private float mPenWidthso;
    private float pointX, pointY;
    private int pointZ;
    private float gpointX;
    private float gpointY;
    private Dialog mDeleteDotDialog;
    private TextView mTvFinish, mTvRecordSize, mTvRecordCancel;
    private int mPageID;
    private EditRecordPresenter mEditRecordPresenter;
    private ImageView mIvRecordList, mIvstartRecord;
    private boolean mIsRecordList;
    private Dialog mSealDialog, mSealSinglePageDialog;
    private List<LineBean> mLineBeans;
    private ImageView ivCloseEraser;
    private ImageView ivWithdraw;
    private ImageView ivSequestration;
    private TextView tvSequestration;
    private View eraserLayout;
    private LinearLayout llSequestration;
    private View recognitionLayout;
    private View bottomLayout;
    boolean isInsert;
    private View recordLayout;
    private Button btnCancel;
    private Button btnOk;
    private Button btnClearHandwriting;

    TextView tvRecord;
    TextView tvCustom;
    TextView tvEraser;
    TextView tvMore;
    ImageView ivCustom;
    ImageView ivEraser;
    ImageView ivMore;
    LinearLayout llCustom;
    LinearLayout llRecord;
    LinearLayout llEraser;
    LinearLayout llMore;
    private LinearLayout llShare;
    private View inflate;
    private boolean mIsInsert;
    private boolean mIsBackstage;
    private ExecutorService mThreadPool;
    private BluetoothLEService mBluetoothLEService;
    private PenCommAgent penCommAgent;
    private long mCreatTime;
    private Bitmap mBitmapToSave;
    private DriveClient mDriveClient;
    private DriveResourceClient mDriveResourceClient;
    /**
     * A TaskCompletionSource completes only once. A second setResult or setException throws
     * IllegalStateException, while the trySet variants return false.
     */
    private TaskCompletionSource<DriveId> mOpenItemTaskSource;
    private boolean mSinaInstalled;
    private PopupWindow pw;
    private RadioButton rbLargeCircle;
    private RadioButton rbMiddleCircle;
    private RadioButton rbSmallCircle;
    private ImageView ivFloatButton;
    private RadioGroup rgCheckEraser;
    private List<DotBean> mDots;
    private long mLastClickTime;
    private int mPowerfulLayoutWidth;
    private int mPowerfulLayoutHeight;
    private int mBindBookTableId;
    private int mBindPageTableId;
    private long mTime2;
    /**
     * This boxed Long starts out null, as does time2010, so unboxing either before it is assigned
     * throws a NullPointerException.
     */
    private Long mTimeBetweenStartRecordTime;
    private float mov_x;
    private float mov_y;
    private LinearLayout llWrtingReplay;
    private LinearLayout llRecognition;
    private long exitTime;
    private String mCreaTime;
    private float mRatio;
    private int mRecordSize;
    private boolean recordFlag;
    private ArrayList<RecordBean> mRecordBeans;
    private ArrayListMultimap<Integer, RecordBean> mRecordBeanArrayListMultimap;
    private List<ScreenPointBean> mDotBeanArrayList;
    private Dialog recognitionDialog;
    private Handler mHandler;
    private int offsetX;
    private int offsetY;
    private Dialog mPromptSealDialog;
    private ImageView mIvcancel;
    private StringBuilder sbX, sbY;
    private int lastX, lastY;
    private ArrayList<DotBean> eraserLineList;
    private int eraserListSize;
    private double XDIST_PERUNIT;//每mm 的实际 horiz-units
    private double YDIST_PERUNIT;//每mm 的实际 vert-units
    private int BG_WIDTH;
    private int BG_HEIGHT;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    /**
     * 蓝牙笔连接
     */
    @BindView(R.id.iv_pen_connect)
    ImageView ivPenConnect;
    @BindView(R.id.iv_round_progressbar)
    ImageView ivRoundProgressbar;
    @BindView(R.id.progressbar)
    ProgressBar progressbar;
    @BindView(R.id.tv_page_num)
    TextView tvPageNum;
    @BindView(R.id.tv_download_progress)
    TextView tvDownloadProgress;
    @BindView(R.id.rl_synchronization_offline_data)
    public RelativeLayout rlSynchronizationOfflineData;
    //进度视图背景
    @BindView(R.id.rl_progressbar)
    public RelativeLayout rlProgressbar;
    @BindView(R.id.rl_root)
    RelativeLayout rlRoot;
    @BindView(R.id.ll_bottom_layout)
    LinearLayout llBottomLayout;
    @BindView(R.id.iv_bottom_button)
    ImageView getIvFloatButton;
    @BindView(R.id.rl_head)
    RelativeLayout rlHead;
    @BindView(R.id.zoom_view)
    ZoomDragView zoomView;
    private int gPIndex;
    protected Path mDrawPath;
    private int page_number;
    private DrawView[] bDrawl;
    private int A5_X_OFFSET;
    private int A5_Y_OFFSET;
    private String gCurSaveFileName;
    @BindView(R.id.btn_check_documents)
    Button btnCheckDocuments;
    @BindView(R.id.btn_interrupt_synchronization)
    Button btnInterruptSynchronization;
    private double XDIST_PERUNIT_ERASER;//每mm 的实际 horiz-units
    private double YDIST_PERUNIT_ERASER;//每mm 的实际 vert-units
    public double A5_WIDTH;
    public double A5_HEIGHT;
    public ArrayList<ShotScreenBean> mShotScreenBeans;
    public boolean isEraser;
    /**
     * isRecord is a boxed Boolean that starts out null, so using it in a condition before it is
     * assigned throws a NullPointerException. The same holds for isOfflineData and isOpen.
     */
    public Boolean isRecord;
    public int mRecordFlag;
    public Runnable updateSeekbarRunnable;
    public Handler baseHandler;

    public StopReplayCallBack mStopReplayCallBack;

    public enum States {
        PLAYING,
        PAUSE,
        COMMON,
        END
    }

    /**
     * Starts out null rather than COMMON until assigned, so a switch on it before then throws a
     * NullPointerException.
     */
    public States playStates;
    public int mMPosition;
    /**
     * volatile makes each write visible to other threads, but the book and page ids are written
     * separately. A reader can therefore see a new book id paired with the old page id, and a
     * read-modify-write on either is not atomic.
     */
    public volatile int mOfflineBookId;
    public volatile int mOfflinePageId;
    private int mTmpPage;
    private int mPindex;
    private float fingerRadius;
    /**
     * PointF overrides equals and hashCode using x and y, so a point must not be moved after it is
     * added, or the set can no longer find it.
     */
    private HashSet<PointF> fingerTouchSet;
    public ArrayList<DotBean> mOffDotBeanList;
    public ArrayList<Integer> mIntegerArrayList;
    private int recordBeaIndex;
    private String hasMeasured;
    private String mEraserState;
    /**
     * ArrayListMultimap keeps one list per key in insertion order and allows duplicate entries.
     * get on a missing key returns an empty list rather than null.
     */
    private ArrayListMultimap<Integer, DotBean> mDotListData;
    private ArrayListMultimap<Integer, DotBean> mDotBeanSQLRecord;
    public HashMap<Integer, ShotScreenBean> mDotBitmapBeans;
    public HashMap<Integer, ShotScreenBean> mTmpDotBitmapBeans;
    public List<RecordDots> mRecordDots;
    public List<RecordBean> mRecordDotBeans;
    public ArrayList<Integer> mPagerIdList;
    public HashSet<Integer> mOfflinePagerIdList;
    public String gCurFuntion;

    public ArrayList<DotBean> mTemporaryDotBeanList;
    public ArrayList<List<Integer>> mIntegerArrayList2;
    private int mJ;
    private Boolean isOfflineData;
    private int eraseRange;
    private int clearCount;
    private ArrayList<ArrayList<DotBean>> eraserList;

    private boolean isStartTrackTouch;

    public int mSeekbarProgress;
    /**
     * 是否暂停播放
     */
    public boolean isShowPause;

    /**
     * 判断是否在拖拽 seekbar
     */
    public boolean isTouchSeekBar;

    public volatile int offlineLastBookId;
    private Boolean isOpen;
    private EraserTouchEvent mEraserTouchEvent;
    private AnimationDrawable animationDrawable;

    private View.OnTouchListener mOnTouchListener;
    private View.OnClickListener mOnClickListener;

    public boolean mStartOffline;
    public boolean mIsInit;

    public String mColor;

    boolean isIntersect;
    Long time2010;
    /**
     * SimpleDateFormat is not thread-safe, so it must not be shared with the thread pool without
     * synchronization.
     */
    SimpleDateFormat simpleDateFormat;
    private int saveBookId;
    private int savePageId;
    boolean isReadCode;
    private long time;
    private Runnable mRunnable;
    private long stopTime;
    private Runnable intrruptOffline;


}
