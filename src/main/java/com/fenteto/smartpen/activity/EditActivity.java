/*
 * Runs the page editor for a dot-pattern smart pen. Dots arrive live through onDataReceive and
 * offline through onOfflineDataReceive or downloadOffline; getPoint maps them from pen units to
 * screen pixels and drawSubFountainPen3 draws them. Each live dot becomes a DotBean that goes into
 * two maps: mDotListData, the page cache keyed by page id, and mDotBeanSQLRecord, the dots not yet
 * written. saveDotData2Database writes those dots, with a page screenshot, on pause and on a page
 * change. Eraser strokes are kept as transparent dots with pressure 1024. Recognition sends the
 * remaining ink through the static myScriptBean and sPointList.
 */
package com.fenteto.smartpen.activity;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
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
import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.OnClick;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveClient;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.DriveResourceClient;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.common.collect.ArrayListMultimap;
import com.fenteto.smartpen.app.App;
import com.fenteto.smartpen.app.AppManager;
import com.fenteto.smartpen.base.BaseActivity;
import com.fenteto.smartpen.bean.BookBean;
import com.fenteto.smartpen.bean.DotBean;
import com.fenteto.smartpen.bean.LineBean;
import com.fenteto.smartpen.bean.MyScriptBean;
import com.fenteto.smartpen.bean.PageBean;
import com.fenteto.smartpen.bean.Record;
import com.fenteto.smartpen.bean.RecordBean;
import com.fenteto.smartpen.bean.RecordDots;
import com.fenteto.smartpen.bean.ScreenPointBean;
import com.fenteto.smartpen.bean.ShotScreenBean;
import com.fenteto.smartpen.config.Constants;
import com.fenteto.smartpen.event.ConnectedStatusEvent;
import com.fenteto.smartpen.event.PageViewEvent;
import com.fenteto.smartpen.fragment.ReplayFragment;
import com.fenteto.smartpen.interfaces.EraserTouchEvent;
import com.fenteto.smartpen.interfaces.StopReplayCallBack;
import com.fenteto.smartpen.presenter.EditPresenter;
import com.fenteto.smartpen.presenter.EditRecordPresenter;
import com.fenteto.smartpen.service.BluetoothLEService;
import com.fenteto.smartpen.t_one.R;
import com.fenteto.smartpen.utils.BitmapUtils;
import com.fenteto.smartpen.utils.CacheUtil;
import com.fenteto.smartpen.utils.FileUtil;
import com.fenteto.smartpen.utils.LogUtils;
import com.fenteto.smartpen.utils.SharedPreferencesUtils;
import com.fenteto.smartpen.utils.SpUtils;
import com.fenteto.smartpen.utils.TimeTaskUtil;
import com.fenteto.smartpen.utils.UserUtil;
import com.fenteto.smartpen.utils.sqlite.MySQLiteCommonDao;
import com.fenteto.smartpen.widget.BadgeHelper;
import com.fenteto.smartpen.widget.CustomTextView;
import com.fenteto.smartpen.widget.DrawView;
import com.fenteto.smartpen.widget.PenView;
import com.fenteto.smartpen.widget.PopupMenu;
import com.fenteto.smartpen.widget.PowerfulLayout;
import com.fenteto.smartpen.widget.ScriptEditorDialog;
import com.fenteto.smartpen.widget.zoomview.view.ZoomDragView;
import com.tqltech.tqlpencomm.Dot;
import com.tqltech.tqlpencomm.PenCommAgent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 书写编辑页
 */
/**
 * Editing screen: holds the views, dialogs, pen and drawing state, and the
 * replay/record/eraser bookkeeping.
 */
public class EditActivity extends BaseActivity {
    private static final String TAG = "EditActivity";
    private static final int REQUEST_CODE_SIGN_IN = 0;
    private static final int REQUEST_CODE_CAPTURE_IMAGE = 1;
    private static final int REQUEST_CODE_CREATOR = 2;
    private static final int REQUEST_CODE_OPEN_ITEM = 3;
    /**
     * onReceiveOIDSize acts on this code and on 300, and returns at once for any other code. For
     * this code it either warns that offline data is still unsynced or offers the whole-book seal
     * prompt, at most once per second.
     */
    private static final int FC_CODE = 32904;
    public static int gInsertPicturePageID = 9527;
    public static int gInsertRecordPageID = 9526;
    /**
     * Static and reset to 25 in the static initializer, and again just before each handwriting
     * replay is started from this screen.
     */
    public static int gSpeed = 25;//回放速度，默认25
    /**
     * Static holder for a recognition request. Each full-page or selection run replaces it with a
     * new bean, fills in key, strokes and view size, and then starts HandWritingRecognizeActivity.
     */
    public static MyScriptBean myScriptBean;// 当前手写文件
    //设置回放数据
    public static List<DotBean> sWrtingReplayList = new ArrayList<>();// 手写点，可用于手写回放
    /**
     * Strokes sent to recognition. Each entry holds one stroke as two comma-joined strings, one of
     * x values and one of y values. It is cleared when the full-page recognition request returns.
     */
    public static ArrayList<MyScriptBean.PenDataBean> sPointList = new ArrayList<>();
    /**
     * Padding in pixels added on each side of the rectangle that clearFromFinger invalidates. It
     * covers the edge of the cleared circle.
     */
    static int cycleRadius = 30;
    // 当前的本ID与页ID
    public int mCurBookID;
    /**
     * 当前页 id
     */
    public int mCurPageID;
    /**
     * True while a handwriting replay or a recording playback started from here is open. onPause
     * then skips saveDotData2Database. Results 55 and 72 clear it.
     */
    public boolean gbReplay;//播放标记
    /**
     * Running state of drawSubFountainPen3 between calls. Point 0 is the start of the current
     * segment, point 1 the last pen point, point 2 the midpoint toward the new point, and point 3
     * the new pen point.
     */
    public float						g_x0, g_x1, g_x2, g_x3,
                                        g_y0, g_y1, g_y2, g_y3;//开始>控制点2>结束  起始和重点
    /**
     * Stroke widths at points 0 to 3, used to scale the outline normals.
     */
    public float 						g_p0, g_p1, g_p2, g_p3;
    /**
     * Normal offsets at the segment start and end. Each is half the stroke width long and turned a
     * quarter turn from the direction of travel.
     */
    public float 						g_n_x0, g_n_y0, g_n_x2, g_n_y2;
    /**
     * Length scratch value. It is twice the vector length, so dividing by it and multiplying by a
     * width gives a vector of half that width.
     */
    public float 						g_norm;
    /**
     * Direction vectors already scaled to half-width; they also shape the rounded caps.
     */
    public float g_vx01, g_vy01, g_vx21, g_vy21;
    // 进入本页面的类型
    public String mIntEntType;
    public int mK;
    @BindView(R.id.mylayout)
    RelativeLayout gLayout;
    /**
     * Read code from the intent, -1 when missing. For books 169 and 170, onDataReceive combines it
     * with the book number through UserUtil.createCustomBookId.
     */
    public int mReadCode;
    /**
     * Database id of the unsealed pageTable row that matches the current book and page. Each new
     * DotBean and each screenshot record stores it, and the lookup methods below refresh it.
     */
    public int mPageTablePrimaryKey;
    public Dialog mLogoutPenDialog;
    public Dialog mConnectPenDialog;
    public TextView timeText;// 录音界面的时间
    public boolean isRunning = false;
    // 图面缩放比例
    public float gScale = 1f;
    // drawView 的水平偏移
    public float gOffsetX = 0f;
    // drawView 的垂直偏移
    public float gOffsetY = 0f;
    @BindView(R.id.draw_image_id)
    ImageView gImageView;
    @BindView(R.id.id_bottom_fragment)
    FrameLayout mBottomFrameLayout;
    public int mWidth;
    public int mHeight;
    // 笔画宽度
    public int gWidth = 1;
    /**
     * The M book table array.
     */
    public String[] mBookTableArray;
    @BindView(R.id.penview)
    PenView mPenView;
    @BindView(R.id.powerful_layout)
    PowerfulLayout mPowerfulLayout;
    private ArrayList<CheckBox> cbList = new ArrayList<>();
    private ListView mListview;
    private ReplayFragment mReplayFragment;
    //画笔设置Dialog
    private ScriptEditorDialog mScriptEditorDialog;
    private int llBottomWidth;
    private int llBottomHeight;
    private int mFloatBtnWidth;
    private int mFloatBtnHeight;
    private RelativeLayout.LayoutParams floatLayoutParams;
    private RelativeLayout mFloatBtn;
    private float writeWidth;
    private PopupMenu mPopupMenu;
    //卡片每页集合
    private ArrayList<PageBean> mPageTableList;
    private BadgeHelper mBadgeHelper;
    private EditPresenter mEditPresenter;
    private MySQLiteCommonDao mSQLiteCommonDao;
    private float mPenWidthso;
    private float pointX;
    private float pointY;
    private int pointZ;
    private float gpointX;
    private float gpointY;
    private Dialog mDeleteDotDialog;  // 清屏 dialog
    // 点击进入下一界面
    private TextView mTvFinish;
    private TextView mTvRecordSize;
    private TextView mTvRecordCancel;
    /**
     * Page id kept while mCurPageID is -1 after a single-page seal. The back result and
     * onFinishedOfflineDown fall back to it.
     */
    private int                         mPageID; //当次点的页面id
    private EditRecordPresenter mEditRecordPresenter;
    // 进入换一个已录音的界面
    private ImageView mIvRecordList;
    // 录音暂停
    private ImageView mIvstartRecord;
    //录音清单是否已查询完成
    private boolean mIsRecordList;
    private Dialog mSealDialog;
    private Dialog mSealSinglePageDialog;
    private List<LineBean> mLineBeans;
    private ImageView ivCloseEraser;//橡皮擦布局:关闭
    private ImageView ivWithdraw;
    private ImageView ivSequestration;//隔离笔迹布局:状态
    private TextView tvSequestration;//隔离笔迹布局:标题
    private View eraserLayout;
    private LinearLayout llSequestration;
    private View recognitionLayout;
    private View bottomLayout;
    boolean isInsert = false;
    private View recordLayout;
    private Button btnCancel;//手写识别 布局:取消按钮
    private Button btnOk;//手写识别 布局:确定按钮
    private Button btnClearHandwriting;//橡皮擦布局:清除所有笔迹

    TextView tvRecord;//录音 title
    TextView tvCustom;//自定义笔迹 title
    TextView tvEraser;//橡皮擦title
    TextView tvMore;//更多title
    ImageView ivCustom;//自定义笔迹 图标
    ImageView ivEraser;//橡皮擦 虚线 图片
    ImageView ivMore;//更多 图标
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
    /**
     * create time 3 整本截图
     */
    private long mCreatTime;
    private Bitmap mBitmapToSave;
    /**
     * Google云盘
     */
    private DriveClient mDriveClient;
    private DriveResourceClient mDriveResourceClient;
    private TaskCompletionSource<DriveId> mOpenItemTaskSource;
    private boolean mSinaInstalled;
    private PopupWindow pw;
    //擦除范围选项
    private RadioButton rbLargeCircle;//橡皮擦布局:大圆
    private RadioButton rbMiddleCircle;//橡皮擦布局:中圆
    private RadioButton rbSmallCircle;//橡皮擦布局:小圆
    private ImageView ivFloatButton;
    private RadioGroup rgCheckEraser;//橡皮擦布局:选择笔迹粗细
    private List<DotBean> mDots;  // 当前页的所有dots
    private long mLastClickTime;
    private int mPowerfulLayoutWidth;
    private int mPowerfulLayoutHeight;
    private int mBindBookTableId;
    /**
     * 需要加载绑定的book_page 信息
     */
    private int mBindPageTableId;
    /**
     * Reference instant parsed in initView, or 0 if parsing fails. onRecordDrawStroke adds it to
     * each record bean's time offset before comparing with the playback time.
     */
    private long 						mDotTimeBase;                       // 当前点的笔迹时间
    private Long 					    mTimeBetweenStartRecordTime;    // 当前录音时间
    private float mov_x;
    private float mov_y;
    private LinearLayout llWrtingReplay;
    private LinearLayout llRecognition;
    private long clickTime;
    private String mCreaTime;
    private float mRatio;
    private int mRecordSize;
    private boolean recordFlag;
    private ArrayList<RecordBean>       mRecordBeans;//录音笔录音事件
    //录音pop集合
    private ArrayListMultimap<Integer, RecordBean> mRecordBeanArrayListMultimap;
    private List<ScreenPointBean> mDotBeanArrayList;
    //识别Dialog
    private Dialog recognitionDialog;
    /**
     * Built on the thread that creates the activity. The recognition runs on the pool post here to
     * show the loading view, hide it, or toast that nothing was captured.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_LOADING:
                    showLoading(getResources().getString(R.string.identifying_data), EditActivity.this);
                    break;
                case MSG_HIDE_LOADING:
                    dismissLoading();
                    break;
                case MSG_NOTHING_CAPTURED:
                    showToast(getString(R.string.no_data_intercepted));
                    break;
                default:
                    break;
            }
        }
    };
    private int offsetX;
    private int offsetY;
    private Dialog mPromptSealDialog;
    // 点击取消
    private ImageView mIvcancel;
    private StringBuilder sbX;
    private StringBuilder sbY;
    private int lastX, lastY;
    private ArrayList<DotBean> eraserLineList;
    private int eraserListSize;
    //每mm 的实际 horiz-units
    private double XDIST_PERUNIT = 1.524; //书写x尺寸换算比例
    //每mm 的实际 vert-units
    private double YDIST_PERUNIT = 1.524; //書寫y尺寸换算比例
    /**
     * Pixel size of the page background, taken from the pen view in SetBackgroundImage and
     * onSizeChange. Both coordinate conversions divide by it or scale by it.
     */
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
    ImageView ivBottomButton;
    @BindView(R.id.rl_head)
    RelativeLayout rlHead;
    @BindView(R.id.zoom_view)
    ZoomDragView zoomView;
    /**
     * Position of the next point within the current stroke for drawSubFountainPen3. It is 0 at pen
     * down, rises by one per point, and is set to -1 once a stroke is closed.
     */
    private int gPIndex = 0;
    // 书写路径动作
    //绘制曲线
    protected Path mDrawPath = new Path();
    /**
     * Remembered page id for book 168 page 70, the generated blank board page. It is -1 whenever
     * another page or book is in use.
     */
    private int page_number = -1;
    // 绘制视图
    private DrawView[] bDrawl = new DrawView[2];
    /**
     * Horizontal pixel offset added by getPoint and removed by screenCoordinate2PointCoordinate.
     * calculatingBackgroundSize sets it, and sets A5_Y_OFFSET to 0.
     */
    private int A5_X_OFFSET;
    private int A5_Y_OFFSET;
    private String gCurSaveFileName;
    @BindView(R.id.btn_check_documents)
    Button btnCheckDocuments;
    @BindView(R.id.btn_interrupt_synchronization)
    Button btnInterruptSynchronization;
    //每mm 的实际 horiz-units
    private double XDIST_PERUNIT_ERASER = 1.524; //橡皮擦x尺寸换算比例
    //每mm 的实际 vert-units
    private double YDIST_PERUNIT_ERASER = 1.524; //橡皮擦y尺寸换算比例
    //笔记尺寸
    public double A5_WIDTH = 182.86;
    public double A5_HEIGHT = 256;
    public ArrayList<ShotScreenBean> mShotScreenBeans = new ArrayList<>();
    /**
     * Eraser mode flag. The touch handlers collect eraser strokes only while it is true; otherwise
     * a touch just closes the more popup.
     */
    public boolean isEraser = false;
    public Boolean isRecord = false;
    //录音标记
    public int mRecordFlag = 0;
    //实现seekbar拖动与回放点动画同步效果
    public Runnable updateSeekbarRunnable = null;
    public Handler baseHandler = null;

    public StopReplayCallBack mStopReplayCallBack = null;

    public enum States {
        PLAYING,
        PAUSE,
        COMMON,
        END
    }

    /**
     * Playback state for the replay controls; it starts as COMMON.
     */
    public States playStates = States.COMMON;
    //当前的时间进度
    public int mMPosition = 0;
    //离线数据的BookID， PageID
    //离线数据 bookId
    public volatile int mOfflineBookId = -1;
    //离线数据 PageId
    public volatile int mOfflinePageId = -1;
    //把当前页临时赋值给全局变量
    //换页的时候判断上一页的页码
    private int mTmpPage = -1;
    private int mPindex;
    //手指擦除半径
    //删除的范围
    private float fingerRadius = 35.0f;
    //手指触摸点集合
    private HashSet<PointF> fingerTouchSet = new HashSet<>();
    //离线保存数据，先暂时保存到 list 在保存到数据库
    //离线笔迹数据
    public ArrayList<DotBean> mOffDotBeanList = new ArrayList<>();
    public ArrayList<Integer> mIntegerArrayList = new ArrayList<>();
    private int recordBeaIndex = 0;
    //离线数据同步状态
    private String hasMeasured = "0";
    /**
     * 擦除状态  eraserTrue
     */
    private String mEraserState = "";
    //每页的dot数据
    //当页的点，用于操作
    /**
     * 存储点信息
     */
    private ArrayListMultimap<Integer, DotBean> mDotListData = ArrayListMultimap.create();
    //从数据库查到的所有dot的集合， 存取当前页的dots
    private ArrayListMultimap<Integer, DotBean> mDotBeanSQLRecord = ArrayListMultimap.create();
    //从数据库获取到的本的所有截屏图
    //离线数据的图片暂时存储
    /**
     * 放截图
     */
    public HashMap<Integer, ShotScreenBean> mDotBitmapBeans = new HashMap<>();
    //保存离线数据页的所有截屏
    public HashMap<Integer, ShotScreenBean> mTmpDotBitmapBeans = new HashMap<>();
    //录音附属数据存取集合
    public List<RecordDots> mRecordDots = Collections.synchronizedList(new ArrayList<RecordDots>());
    //每次找到DotBean都存这一个集合里面去
    public List<RecordBean> mRecordDotBeans = Collections.synchronizedList(new ArrayList<RecordBean>());
    //离线数据页的集合
    public ArrayList<Integer> mPagerIdList = new ArrayList<>();
    /**
     * Pages that received offline dots. On the next pen down on such a page, onDataReceive drops
     * its cached dots and reloads them from the database.
     */
    public HashSet<Integer> mOfflinePagerIdList = new HashSet<>();
    /**
     * Name of the running function. onKeyDown refuses to go back for "record", "playrecord",
     * "replay" and "edit". saveDotData2Database takes a screenshot only when the name is empty or
     * recording is on.
     */
    public String gCurFuntion = "";

    //临时存放的DotBean
    public ArrayList<DotBean> mTemporaryDotBeanList = new ArrayList<>();
    public ArrayList<List<Integer>> mIntegerArrayList2 = new ArrayList<>();
    private int mJ = 0;
    // isOfflineData标志下载离线数据  false 是在线   true 离线
    private Boolean isOfflineData = false;
    //默认的擦除范围
    private int eraseRange = 1;
    //可撤销的擦除次数
    private int clearCount = 0;
    //从橡皮擦滑动开始到结束的eraserList
    private ArrayList<ArrayList<DotBean>> eraserList = new ArrayList<>();

    /**
     * 是否开始拖动回放进度
     */
    private boolean isStartTrackTouch = false;

    //当前回放的进度
    public int mSeekbarProgress = 0;
    /**
     * 是否暂停播放
     */
    public boolean isShowPause = false;

    /**
     * 判断是否在拖拽 seekbar
     */
    public boolean isTouchSeekBar = false;

    //离线数据的bookIDlast
    public volatile int offlineLastBookId = -1;
    //pop的打开和关闭标记
    private Boolean isOpen = true;
    /**
     * Eraser gesture from the pen view. Each event is turned into an eraser dot. On ACTION_UP the
     * finished stroke is appended to the current page only when the page has normal ink, and the
     * page is marked for a full rewrite.
     */
    private EraserTouchEvent mEraserTouchEvent = new EraserTouchEvent() {
        @Override
        public void onTouch(MotionEvent event) {
            if (isEraser) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        clearFormFingerAndShowButton(event);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        clearFormFingerAndShowButton(event);
                        break;
                    case MotionEvent.ACTION_UP:
                        Log.i("EditActivity", "onTouch: MotionEvent.ACTION_UP");
                        clearFormFingerAndShowButton(event);
                        // isIntersect was computed when eraser mode was entered. It is true when
                        // the page has no normal ink, and then the stroke is discarded without
                        // adding an undo step.
                        if (!isIntersect) {
                            clearCount++;
                            eraserListSize = eraserList.size();
                            Log.i("EditActivity", "onTouch:eraserListSize= " + eraserListSize);
                            for (int i = 0; i < eraserListSize; i++) {
                                ArrayList<DotBean> list = eraserList.get(i);
                                Log.i("EditActivity", "onTouch:加入 " + mCurPageID);

                                mDotListData.putAll(mCurPageID, list);
                            }
                            mEraserState = "eraserTrue";  // 需要重新绘制屏幕
                        }
                        eraserList.clear();
                        break;
                }
            } else {
                //关闭弹出的pop
                if (pw != null && pw.isShowing()) {
                    dismissPw();
                }
            }
        }
    };
    //进度动画的控制
    private AnimationDrawable animationDrawable;

    /**
     * Same gesture handling as mEraserTouchEvent, written as a view listener. It returns true to
     * consume events in eraser mode and false otherwise.
     */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (isEraser) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        clearFormFingerAndShowButton(event);
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        clearFormFingerAndShowButton(event);
                        return true;
                    case MotionEvent.ACTION_UP:
                        clearFormFingerAndShowButton(event);
                        if (!isIntersect) {
                            clearCount++;
                            eraserListSize = eraserList.size();
                            for (int i = 0; i < eraserListSize; i++) {
                                ArrayList<DotBean> list = eraserList.get(i);
                                mDotListData.putAll(mCurPageID, list);
                            }
                            mEraserState = "eraserTrue";  // 需要重新绘制屏幕
                        }
                        eraserList.clear();
                        return true;
                }
            } else {
                //关闭弹出的pop
                if (pw != null && pw.isShowing()) {
                    dismissPw();
                }
            }

            return false;
        }
    };
    /**
     * Central click handler for the bottom bars, the popup rows and the sync controls. The
     * presenter's statusCheck can veto any click before the eraser check runs.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //状态检查
            if (!mEditPresenter.statusCheck(v.getId())) {
                return;
            }
            //标记最新点击时间
            lastClickTime();
            // 除了撤销和清屏外，其它的动作都先检查橡皮擦状态
            if (v.getId() != R.id.iv_withdraw && v.getId() != R.id.btn_clear_handwriting)
                checkEraser(isEraser);
            switch (v.getId()) {
                case R.id.btn_cancel_recognition: // 取消手寫識別
                    gCurFuntion = "";
                    zoomView.setVisibility(View.GONE);
                    bottomLayoutReplaceView(bottomLayout);
                    break;
                // Removes the last stroke from the end of the page list up to and including its
                // pen-down dot. Committed eraser strokes are appended last, so this drops the
                // newest one. For example, a tail of types 0, 1, 1, 2 removes four dots before the
                // page is redrawn.
                case R.id.iv_withdraw://橡皮擦撤销
                    Log.i("EditActivity", "clearCount2======" + clearCount);
                    if (clearCount > 0) {
                        List<DotBean> dotBeans = mDotListData.get(mCurPageID);
                        LogUtils.e("EditActivity", "dotBeans dotBeans" + dotBeans.size());
                        // 从末尾删除最后一笔，直到落笔点为止
                        for (int i = dotBeans.size() - 1; i >= 0; i--) {
                            if (dotBeans.get(i).getDotType() == 0) {
                                dotBeans.remove(i);
                                break;
                            } else {
                                dotBeans.remove(i);
                            }
                        }
                        clearCount--;
                        LogUtils.e("EditActivity", "dotBeans " + dotBeans.size());
                        mEraserState = "eraserTrue";
                        DrawExistingStroke(mCurPageID);
                    } else {
                        //没有可撤销的数据
                        showCenterToast(getResources().getString(R.string.no_rollback_data));
                    }
                    break;
                // checkEraser has already run for this click, which left eraser mode, redrew the
                // page and restored the bottom bar. This branch only drops the undo count.
                case R.id.iv_close_eraser://橡皮擦关闭
                    clearCount = 0;
                    isEraser = false;
                    mPenView.setIsEraser(isEraser);
                    break;
                // Toggles the popup of saved recordings, anchored at the bottom button. The
                // offsets come from the record bar's measured width and height.
                case R.id.iv_record_list: // 录音清单
                    if (!mIsRecordList) {
                        showCenterToast(getString(R.string.the_recording_is_under_inquiry_please_wait_for_a_moment));
                        return;
                    }
                    if (mRecordBeanArrayListMultimap.keySet().size() == 0) {
                        showCenterToast("" + getString(R.string.no_recording));
                        return;
                    }
                    if (mPopupMenu == null) {
                        mPopupMenu = new PopupMenu(EditActivity.this, mRecordBeanArrayListMultimap);
                    }
                    if (mPopupMenu.isShowing()) {
                        mPopupMenu.dismiss();
                    } else {
                        mPopupMenu.setData(mRecordBeanArrayListMultimap);
                        mPopupMenu.mSwitchDialogAdapter.notifyDataSetChanged();
                        mPopupMenu.show(ivBottomButton, recordLayout.getMeasuredWidth(), recordLayout.getMeasuredHeight() + ivBottomButton.getMeasuredHeight());
                    }
                    break;
                // Stops the transfer and discards the cached and buffered offline dots. It then
                // restores the page row key, asks the pen for its offline list again and deletes
                // the offline file.
                case R.id.btn_interrupt_synchronization: // 中断同步
                    hasMeasured = "1";
                    mStartOffline = false;
                    penCommAgent.ReqOfflineDataTransfer(false);
                    mSQLiteCommonDao.delete("cacheDotTable", null, null);
                    mTemporaryDotBeanList.clear();
                    mOffDotBeanList.clear();
                    animationDrawable.stop();

                    rlProgressbar.setVisibility(View.GONE);
                    getPageTablePrimaryKey(mPageTableList, mCurPageID, mCurBookID);
                    mTmpDotBitmapBeans.clear();
                    penCommAgent.getPenOfflineDataList();
                    FileUtil.deleteOffline();
                    break;
                case R.id.ll_sequestration: // 封存
                    // Sealed views cannot seal again. judgeLineIsIntersect returns true when the
                    // page has no normal ink, so an empty page gets a toast instead of the dialog.
                    if (mIntEntType.equals("1") || mIntEntType.equals("2")) {
                        return;
                    }
                    if (judgeLineIsIntersect()) {
                        showCenterToast(getString(R.string.no_written_handwriting));
                    } else {
                        mSealSinglePageDialog.show();
                    }
                    break;
                case R.id.tv_sequestration:// 封存
                    if (mIntEntType.equals("1") || mIntEntType.equals("2")) {
                        return;
                    }
                    // Unlike the row handler, this counts every dot on the page, eraser dots
                    // included.
                    if (mDotListData.get(mCurPageID).size() <= 0) {
                        showCenterToast(getString(R.string.no_written_handwriting));
                    } else {
                        mSealSinglePageDialog.show();
                    }
                    break;
                case R.id.btn_ok_recognition: // 手写识别
                    gCurFuntion = "";
                    cropDataToHandWritingRecognize();
                    break;
                case R.id.ll_custom:// 自定义画笔颜色与宽度
                    if (mIntEntType.equals("1") || mIntEntType.equals("2")) {
                        return;
                    }
                    if (pw.isShowing()) {
                        dismissPw();
                    }
                    // The pen settings dialog is created on first use and then receives the
                    // current color and width level each time it opens.
                    if (mScriptEditorDialog == null) mScriptEditorDialog = new ScriptEditorDialog(EditActivity.this);
                    mScriptEditorDialog.show();
                    mScriptEditorDialog.setColorEndWidth(mColor, gWidth);
                    break;
                case R.id.ll_recognition:
                    recognitionDialog.show();
                    break;
                case R.id.ll_more:
                    Log.i("EditActivity", "isOpenPop:" + String.valueOf(isOpen));
                    // isOpen is true while the popup is closed, so the same button alternates
                    // between showing and dismissing it.
                    if (isOpen) {
                        Log.i("EditActivity", "isOpenPop====true");
                        showPw();
                    } else {
                        Log.i("EditActivity", "isOpenPop====flase");
                        dismissPw();
                    }
                    clearCount = 0;
                    break;
                case R.id.ll_share:
                    share();
                    break;
                case R.id.ll_wrting_replay: // 书写回放
                    LogUtils.e("EditActivity", "mDotListData.size =   " + mDotListData.get(mCurPageID).size() + " mDotListData .size = " + mDotListData.size());
                    // The current page's dots are copied into the static list that the replay
                    // screen reads. Request code 55 clears gbReplay when that screen returns.
                    sWrtingReplayList.addAll(mDotListData.get(mCurPageID));
                    if (sWrtingReplayList.size() > 0) {
                        gSpeed = 25;
                        Intent intent = new Intent(EditActivity.this, ChirographyReplayActivity.class);
                        intent.putExtra("pageID", mCurPageID);
                        intent.putExtra("bookID", mCurBookID);
                        intent.putExtra("A5_WIDTH", A5_WIDTH);
                        intent.putExtra("A5_HEIGHT", A5_HEIGHT);
                        startActivityForResult(intent, 55);
                        gbReplay = true;
                        if (pw.isShowing()) {
                            dismissPw();
                        }
                    } else {
                        showToast(getString(R.string.show_replay_Empty));
                    }
                    break;
                case R.id.record_cancel:
                    //取消录屏
                    closeRecord();
                    break;
                case R.id.tv_record_cancel:
                    cancelRecording();
                    break;
                case R.id.ll_record:
                    clickRecord();
                    break;
                case R.id.record_start:
                    startRecording();
                    break;
                case R.id.record_finish:
                    // finishRecording can throw InterruptedException; it is only logged here.
                    try {
                        mEditRecordPresenter.finishRecording();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.btn_clear_handwriting:
                    // Confirmation goes through mDeleteDotDialog, whose confirm button removes the
                    // page's unsealed rows and cached dots.
                    List<DotBean> data = mDotListData.get(mCurPageID);
                    if (data == null) {
                        showCenterToast(getResources().getString(R.string.data_error));
                        return;
                    }
                    if (data.size() > 0) {
                        mDeleteDotDialog.show();
                    } else {
                        showCenterToast(getResources().getString(R.string.handwriting_empty));
                    }
                    break;
                case R.id.ll_eraser://进入擦除模式
                    if (mIntEntType.equals("1") || mIntEntType.equals("2")) {
                        return;
                    }
                    if (pw.isShowing()) {
                        dismissPw();
                    }
                    //调用橡皮擦布局
                    bottomLayoutReplaceView(eraserLayout);
                    isIntersect = judgeLineIsIntersect();
                    Log.i("EditActivity", "isIntersect: " + isIntersect);
                    isEraser = true;
                    mPenView.setIsEraser(isEraser);
                    if (isEraser) {
                        if (mLineBeans != null) {
                            mLineBeans.clear();
                        }
                        mMPosition = 0;
                        mPindex = 0;
                        mIntegerArrayList2.clear();
                        showCenterToast(getString(R.string.start_erasure));
                        mLineBeans = spellLine();
                    } else {
                        if (mIntegerArrayList != null) {
                            mIntegerArrayList.clear();
                        }
                    }
                    // Checking the saved radio button, when it is not already checked, fires the
                    // group listener. That calls changeEraseRange, so the pen view's eraser width
                    // matches the saved range.
                    switch (eraseRange) {
                        case 0:
                            rbSmallCircle.setChecked(true);
                            break;
                        case 1:
                            rbMiddleCircle.setChecked(true);
                            break;
                        case 2:
                            rbLargeCircle.setChecked(true);
                            break;
                    }
                    break;
                case R.id.btn_check_documents:
                    //查看结果
                    startActivity(new Intent(EditActivity.this, DocumentsListActivity.class));
                    break;
                case R.id.rl_synchronization_offline_data:
                    //判断是否有信息框弹出
                    if (pw.isShowing()) {
                        dismissPw();
                    }

                    // Starts a sync into the current book and page. Book screenshots are loaded so
                    // that onOfflineDataReceive can reuse them, the cache table and buffers are
                    // emptied, and the sync banner is hidden.
                    mStartOffline = true;
                    //重置离线点集合
                    mOffDotBeanList = new ArrayList<>();
                    mShotScreenBeans = mSQLiteCommonDao.queryBitmapList(mCurBookID, 0);
                    Log.i("EditActivity", "onClick: 截屏数据=" + mShotScreenBeans.size());

                    mOfflineBookId = mCurBookID;
                    mOfflinePageId = mCurPageID;
                    hasMeasured = "2";
                    penCommAgent.ReqOfflineDataTransfer(true);
                    mSQLiteCommonDao.delete("cacheDotTable", null, null);
                    mTemporaryDotBeanList.clear();
                    mTmpDotBitmapBeans.clear();
                    rlSynchronizationOfflineData.setVisibility(View.GONE);
                    break;

            }
        }
    };

    //标识是否已经使用了离线功能
    public boolean mStartOffline = false;
    /**
     * Set once listPutInitData has replayed the dots buffered in App.mInItDotBeans.
     */
    public boolean mIsInit = false;

    // 画笔颜色
    public String mColor = "#000000";

    /**
     * Result of judgeLineIsIntersect taken when eraser mode starts; true means the page has no
     * normal ink to erase.
     */
    boolean isIntersect = false;
    //2010-01-01 00:00:00 (UTC+8)
    Long time2010 = 1262275200000L;
    //日期转换
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
    /**
     * Book and page ids resolved for the last received dot. onStop posts them in a PageViewEvent,
     * and they stay -1 if no dot arrived.
     */
    private int saveBookId = -1;
    private int savePageId = -1;
    /**
     * Set when the share zone in readCode fires. Nothing shown resets it, so later taps on that
     * zone do nothing.
     */
    boolean isReadCode = false;
    /**
     * Time of the last accepted code in onReceiveOIDSize; codes within 1000 ms of it are ignored.
     */
    private long time = 0;
    /**
     * Redraws the page up to the seekbar position after a drag. The dots are loaded and the pen
     * set up on first use, and playback resumes if it was paused.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (isStartTrackTouch) {
                if (mDots == null) {
                    drawInit();
                    LogUtils.d("EditActivity", "第一次获取 Dots 数据~~~~~~~");
                    mDots = mDotListData.get(mCurPageID);
                }
                setReplay(mDots, mSeekbarProgress);
            }
            isStartTrackTouch = false;
            if (mReplayFragment != null && isShowPause) {
                mReplayFragment.PlayStart();
            }
        }
    };
    private long stopTime = 0;
    /**
     * Same cleanup as the interrupt button, except that the sync banner is shown again so the sync
     * can be retried.
     */
    private Runnable intrruptOffline = new Runnable() {
        @Override
        public void run() {
            mSQLiteCommonDao.delete("cacheDotTable", null, null);
            mTemporaryDotBeanList.clear();
            mOffDotBeanList.clear();
            animationDrawable.stop();

            rlProgressbar.setVisibility(View.GONE);
            getPageTablePrimaryKey(mPageTableList, mCurPageID, mCurBookID);
            mTmpDotBitmapBeans.clear();
            rlSynchronizationOfflineData.setVisibility(View.VISIBLE);
        }
    };
    private final static int MSG_HIDE_LOADING = 1;
    private final static int MSG_NOTHING_CAPTURED = 2;
    private final static int MSG_SHOW_LOADING = 0;

    static {
        // Static fields outlive the activity, so class loading sets the speed and a new stroke
        // list.
        gSpeed = 25;
        sPointList = new ArrayList<MyScriptBean.PenDataBean>();
    }

    /**
     * Stores the new intent so later getIntent calls see its extras. init is not run again for it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void init() {
        // Registers for the sticky connection status, which is delivered again when registration
        // happens. Intent extras are read next because the view setup and the page loading use
        // them.
        EventBus.getDefault().register(this);
        initThreadPool();
        penCommAgent = PenCommAgent.GetInstance(getApplication());
        mIntEntType = getIntent().getStringExtra("type");
        mCurPageID = getIntent().getIntExtra("pageID", -1);
        mCurBookID = getIntent().getIntExtra("bookID", -1);
        mReadCode = getIntent().getIntExtra("read_code", -1);
        Log.e("EditActivity", "onReceiveOIDSize:  book/mCurBookID=" + mCurBookID + "//mReadCode=" + mReadCode + "//mCurPageID" + mCurPageID);
        mIsBackstage = getIntent().getBooleanExtra("isBackstage", false);

        mBindBookTableId = getIntent().getIntExtra("bindBookTableId", -1);
        mBindPageTableId = getIntent().getIntExtra("bindPageTableId", -1);

        mCreatTime = getIntent().getLongExtra("creatTime", -1);
        gWidth = SpUtils.getInt(this, "gWidth", 1);
        mRecordSize = (int) SharedPreferencesUtils.getParam(this, "RecordSize", 0);
        mBluetoothLEService = App.getIntance().getBluetoothLEService();
        mSQLiteCommonDao = MySQLiteCommonDao.getMySQLiteCommonDao(this);
        // The presenter needs the pen agent and the DAO, so it is built after both.
        // startOnDataReceiveListener then gives its data listener to the Bluetooth service.
        mEditPresenter = new EditPresenter(this, penCommAgent, mSQLiteCommonDao);

        LogUtils.e(TAG, "mIsBackstage =" + mIsBackstage);
        LogUtils.e("MainActivity", "MainActivity  mInItDotBeans.size() =" + App.mInItDotBeans.size()
                + " mBindBookTableId = " + mBindBookTableId + " mBindPageTableId =" + mBindPageTableId);
        startOnDataReceiveListener();
        Log.e(TAG, " pageID =" + mCurPageID + " bookID = " + mCurBookID + " type = " + mIntEntType + " mBindPageTableId = " + mBindPageTableId + "  gWidth " + gWidth);

        mConnectPenDialog = mEditPresenter.getConnectPenDialog();
        mLogoutPenDialog = mEditPresenter.getLogoutPenDialog();
        if (!mIntEntType.equals("1") && !mIntEntType.equals("2")) {
            // Runs on the pool. The book row is read first, then the page rows, because
            // setPageTableData needs both to find or insert the page row.
            mThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, "mCurBookID==" + mCurBookID);
                    getCurrentBookData(mCurBookID);
                    getPageTableData(mCurPageID, mCurBookID);

                    setPageTableData(mCurPageID, mCurBookID);
                }
            });
        }
        // Read before initView because addFloatBtn sets the eraser icon and radius from it.
        eraseRange = SpUtils.getInt(this, "eraseRange", 1);


        initView();


        if (App.isBluetoothConnected) {
            penCommAgent.getPenOfflineDataList();
        }
        // Listeners are set after initView, whose child layouts and popup create the views they
        // bind, and after the connect dialog is fetched from the presenter.
        initListener();
        initSealDialog();
        initIsSealDialog();
        initRecognitionDialog();
        initIsSealSinglePageDialog();
        getChildLayoutParam();
        getRecordDialog();
        if (!mIntEntType.equals("1") && !mIntEntType.equals("2")) {
            setRecordNumPrompt(mRecordSize);
        }
        mEditPresenter.checkBooId(mCurBookID, 0);
        //进场则判断是否有谷歌登录信息
        if (SpUtils.getInt(this, Constants.GoogleLogin) == 1) {
            GoogleSignInClient googleSignInClient = buildGoogleSignInClient();
            updateViewWithGoogleSignInAccountTask(googleSignInClient.silentSignIn());
        }

    }

    /**
     * Default sign-in plus the Drive file scope, enough to create and delete the app's own files.
     */
    private GoogleSignInClient buildGoogleSignInClient() {
        GoogleSignInOptions signInOptions =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestScopes(Drive.SCOPE_FILE)
                        .build();
        return GoogleSignIn.getClient(this, signInOptions);
    }

    private void updateViewWithGoogleSignInAccountTask(Task<GoogleSignInAccount> task) {
        task.addOnSuccessListener(
                new OnSuccessListener<GoogleSignInAccount>() {
                    @Override
                    public void onSuccess(GoogleSignInAccount googleSignInAccount) {
                        Log.i(TAG, "googl_drive登录成功  googleSignInAccount:" + googleSignInAccount.getEmail());
                        mDriveClient = Drive.getDriveClient(getApplicationContext(), googleSignInAccount);
                        mDriveResourceClient =
                                Drive.getDriveResourceClient(getApplicationContext(), googleSignInAccount);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.w(TAG, "google_drive登录失败", e);
                        SpUtils.putInt(EditActivity.this, Constants.GoogleLogin, 0);
                    }
                });
    }

    /**
     * Sticky, so the last status posted before this screen registered is delivered at once. Status
     * 0 is connected, 1 is disconnected (which also interrupts a running sync), and 2 shows the
     * low battery icon.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void receivePenConnectedStatus(ConnectedStatusEvent event) {
        int connectedStatus = event.getConnectedStatus();
        switch (connectedStatus) {
            case 0:
                LogUtils.i(TAG, "onConnected:");
                ivPenConnect.setImageResource(R.mipmap.icon_connect_smartpen);
                break;
            case 1:
                LogUtils.i(TAG, "onDisconnect: ");
                ivPenConnect.setImageResource(R.mipmap.icon_connect_smartpen_gray);
                //当同步队列同步的时候断开蓝牙，停止同步
                if (mStartOffline) {
                    interruptSynchronization();
                }
                rlSynchronizationOfflineData.setVisibility(View.GONE);
                break;
            case 2:
                Log.e(TAG, "initView  设置图标22222");
                ivPenConnect.setImageResource(R.mipmap.icon_low_electricity_smartpen);
                break;
            default:
                break;
        }
    }

    /**
     * 设置未读取笔迹数量提示
     *
     * @param mRecordSize
     */
    private void setRecordNumPrompt(int mRecordSize) {
        LogUtils.e(TAG, " setRecordNumPrompt = " + mRecordSize);
        //未读
        if (mBadgeHelper == null) {
            mBadgeHelper = new BadgeHelper(this).setBadgeType(1).setBadgeOverlap(true);
            mBadgeHelper.bindToTargetView(tvRecord);
        }
        if (mRecordSize == 0) {
            //隐藏标记点
            mBadgeHelper.setVisibility(View.GONE);
            //隐藏数量
            mTvRecordSize.setVisibility(View.GONE);
        } else {
            //显示标记点
            mBadgeHelper.setVisibility(View.VISIBLE);
            //显示数量
            mTvRecordSize.setVisibility(View.VISIBLE);
            mBadgeHelper.setBadgeNumber(mRecordSize);
            mTvRecordSize.setText(mRecordSize + "");
        }
    }

    /**
     * Sets the floating eraser icon, the eraser per-unit factors and the radius from eraseRange.
     * The values match changeEraseRange for the same range. The button is added to the page
     * layout.
     */
    private void addFloatBtn() {
        mFloatBtn = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.floating_button, null, false);
        ivFloatButton = mFloatBtn.findViewById(R.id.iv_float_button);

        if (eraseRange == 0) {
            ivFloatButton.setImageResource(R.mipmap.icon_small_circle_white);
            XDIST_PERUNIT_ERASER = 1.2192;
            YDIST_PERUNIT_ERASER = 1.2192;
            fingerRadius = 35.0F;
        } else if (eraseRange == 1) {
            ivFloatButton.setImageResource(R.mipmap.icon_middle_circle_white);
            XDIST_PERUNIT_ERASER = 1.524;
            YDIST_PERUNIT_ERASER = 1.524;
            fingerRadius = 62.0F;
        } else if (eraseRange == 2) {
            ivFloatButton.setImageResource(R.mipmap.icon_large_circle_white);
            XDIST_PERUNIT_ERASER = 1.8288;
            YDIST_PERUNIT_ERASER = 1.8288;
            fingerRadius = 100.0F;
        }
        floatLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        gLayout.addView(mFloatBtn, floatLayoutParams);
    }

    /**
     * Fixed pool of five threads per core, for example 40 on an eight-core device. It is created
     * once and shut down in onDestroy.
     */
    private void initThreadPool() {
        int cpuNum = Runtime.getRuntime().availableProcessors();
        if (mThreadPool == null) {
            mThreadPool = Executors.newFixedThreadPool(cpuNum * 5);
        }
    }

    /**
     * Finds the unsealed row for this book and page and refreshes the primary key from it. With no
     * match, it inserts a row from mBookTableArray and reloads the rows, which sets the key to the
     * new row. Nothing happens while mPageTableList is null.
     */
    public void setPageTableData(int pageID, int mCurBookID) {
        // 离线数据
        LogUtils.i(TAG, " 离线数据  创建pageTable数据 pageId  setPageTableData-----------------");
        if (mPageTableList != null) {
            if (mPageTableList.size() == 0) {
                isInsert = true;
            } else {
                isInsert = true;
            }

            for (int i = 0; i < mPageTableList.size(); i++) {
                PageBean pageBean = mPageTableList.get(i);
                // 查询和该页相同的page
                if (pageBean.getBookId() == mCurBookID
                        && pageBean.getPageId() == pageID
                        && pageBean.getIsSeal() == 0) {
                    // 更新数据
                    isInsert = false;
                    getPageTableData(pageID, mCurBookID, true);
                    LogUtils.e(TAG, "离线数据  创建pageTable数据 pageId =   isInsert === false;  " + pageBean.getPageId() + "  pageID == " + pageID);
                    break;
                }
            }
            if (isInsert) {
                LogUtils.i(TAG, "离线数据  创建pageTable数据 pageId =  isInsert  true" + pageID);

                mSQLiteCommonDao.insertPageTable(mBookTableArray[1], mCurBookID, pageID, Integer.parseInt(mBookTableArray[0]));
                getPageTableData(pageID, mCurBookID);
            }
        }
    }

    /**
     * Single-page seal prompt. Confirm clones the page's dots with the single-page seal flag,
     * replaces the page's unsealed rows with the clones, and drops the page from both maps on the
     * pool. Then, on the UI thread, it stores a sealed screenshot, marks the page row sealed and
     * clears the view.
     */
    private void initIsSealSinglePageDialog() {
        mSealSinglePageDialog = new Dialog(EditActivity.this, R.style.customDialog);
        View view = LayoutInflater.from(EditActivity.this).inflate(R.layout.dialog_seal_book, null);
        mSealSinglePageDialog.setContentView(view);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        TextView tvConfirm = view.findViewById(R.id.tv_confirm);
        tvTitle.setText(R.string.Do_you_want_to_archive_this_page_data);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSealSinglePageDialog.dismiss();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSealSinglePageDialog.dismiss();
                mThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        List<DotBean> currentDataList;
                        ArrayList<DotBean> sealCurrentDataList = new ArrayList<>();
                        currentDataList = mDotListData.get(mCurPageID);
                        int listSize = currentDataList.size();
                        LogUtils.i(TAG, "currentDataList.size()====" + listSize);
                        for (int i = 0; i < listSize; i++) {
                            DotBean bean = currentDataList.get(i);
                            DotBean clone = (DotBean) bean.clone();
                            clone.setIsSinglePageSeal(1);
                            sealCurrentDataList.add(clone);
                        }
                        LogUtils.i(TAG, "currentDataList.size(1111)====" + sealCurrentDataList.size());
                        mSQLiteCommonDao.delete("dotTable", "bookId= ? and pageId= ? and isSinglePageSeal= ? and isSeal= ? "
                                , new String[]{String.valueOf(mCurBookID), String.valueOf(mCurPageID), String.valueOf(0), String.valueOf(0)});
                        mSQLiteCommonDao.saveDotData("dotTable", sealCurrentDataList);
                        mDotListData.removeAll(mCurPageID);
                        mDotBeanSQLRecord.removeAll(mCurPageID);

                        sealCurrentDataList.clear();

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The screenshot is taken before mPenView.reset so it still shows
                                // the sealed ink.
                                Bitmap bmp = screenshot();
                                byte[] bitmap = BitmapUtils.Bitmap2Bytes(bmp, Bitmap.CompressFormat.PNG, 50);
                                mSQLiteCommonDao.insertOrUpdateBitmap("shotScreenTable"
                                        , new ShotScreenBean(mCurBookID, mCurPageID, System.currentTimeMillis(), bitmap, 1, mPageTablePrimaryKey, Integer.parseInt(mBookTableArray[0]), 1));
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("isSeal", 1);
                                mSQLiteCommonDao.update("pageTable", contentValues, "id= ?", new String[]{String.valueOf(mPageTablePrimaryKey)});
                                mPenView.reset();
                                showCenterToast(getString(R.string.sealed_successfully));
                                bmp.recycle();
                                dismissPw();
                                getPageTableData(mCurPageID, mCurBookID);
                                mPageID = mCurPageID;
                                // A page of -1 makes the later screenshot calls return early. Back
                                // navigation then reports the sealed page through mPageID.
                                mCurPageID = -1;

                            }
                        });
                    }
                });
            }
        });
    }

    private void getCurrentBookData(int bookId) {
        mBookTableArray = mSQLiteCommonDao.queryBookTableId(bookId);
        LogUtils.i(TAG, "bookId===" + bookId + "mBookTableArray===" + Arrays.toString(mBookTableArray));
    }

    /**
     * Reloads every page row from the database, then keeps the key of the last unsealed row that
     * matches. Without a match, the key stays as it was.
     */
    public void getPageTableData(int pageID, int mCurBookID) {
        mPageTableList = mSQLiteCommonDao.queryPageTable();
        int pageSize = mPageTableList.size();
        if (pageSize > 0) {
            for (int i = 0; i < pageSize; i++) {
                PageBean pageBean = mPageTableList.get(i);
                // 查询和该页相同的page
                if (pageBean.getBookId() == mCurBookID
                        && pageBean.getPageId() == pageID
                        && pageBean.getIsSeal() == 0) {
                    mPageTablePrimaryKey = pageBean.getDatabaseId();
                    LogUtils.e(TAG, " mPageTablePrimaryKey ==" + mPageTablePrimaryKey + " pageID == " + this.mCurPageID);
                }
            }
        }
    }

    /**
     * 在给定的page列表中查找该页未封存记录的主键
     */
    public void getPageTablePrimaryKey(ArrayList<PageBean> mPageTableList, int pageID, int mCurBookID) {
        int pageSize = mPageTableList.size();
        if (pageSize > 0) {
            for (int i = 0; i < pageSize; i++) {
                PageBean pageBean = mPageTableList.get(i);
                // 查询和该页相同的page
                if (pageBean.getBookId() == mCurBookID
                        && pageBean.getPageId() == pageID
                        && pageBean.getIsSeal() == 0) {
                    mPageTablePrimaryKey = pageBean.getDatabaseId();
                    LogUtils.e(TAG, " mPageTablePrimaryKey``` ==" + mPageTablePrimaryKey + " pageID == " + pageID);
                }
            }
        }
    }

    /**
     * 获取当前page信息
     */
    public void getPageTableData(int pageID, int mCurBookID, boolean isOverlayDot) {
        int pageSize = mPageTableList.size();
        if (pageSize > 0) {
            for (int i = 0; i < pageSize; i++) {
                PageBean pageBean = mPageTableList.get(i);
                // 查询和该页相同的page
                if (pageBean.getBookId() == mCurBookID
                        && pageBean.getPageId() == pageID
                        && pageBean.getIsSeal() == 0) {
                    mPageTablePrimaryKey = pageBean.getDatabaseId();
                    LogUtils.e(TAG, " mPageTablePrimaryKey ==" + mPageTablePrimaryKey + " pageID == " + pageID);
                }
            }
        }
    }

    /**
     * Whole-book seal prompt, opened by the seal code. Confirm opens the naming dialog and writes
     * the pending dots and screenshots at once, so the book is complete before it is sealed.
     */
    private void initIsSealDialog() {
        mPromptSealDialog = new Dialog(EditActivity.this, R.style.customDialog);
        View view = LayoutInflater.from(EditActivity.this).inflate(R.layout.dialog_seal_book, null);
        mPromptSealDialog.setContentView(view);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        TextView tvConfirm = view.findViewById(R.id.tv_confirm);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPromptSealDialog.dismiss();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSealDialog.show();
                saveDotData2Database();
                mPromptSealDialog.dismiss();
            }
        });
    }

    /**
     * Builds the recognition choice dialog. The full-page option sends all remaining ink. The
     * section option opens a selection box whose OK button runs cropDataToHandWritingRecognize.
     */
    private void initRecognitionDialog() {

        recognitionDialog = new Dialog(this, R.style.customDialog);

        recognitionDialog.setCanceledOnTouchOutside(true);
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_recognition, null);
        recognitionDialog.setContentView(inflate);

        LinearLayout llRecognitionAll = inflate.findViewById(R.id.ll_recognition_all);
        LinearLayout llRecognitionSection = inflate.findViewById(R.id.ll_recognition_section);

        // 全文识别
        llRecognitionAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 取消弹窗
                recognitionDialog.dismiss();
                if (pw.isShowing()) {
                    dismissPw();
                }

                myScriptBean = new MyScriptBean();
                mThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Transparent dots are eraser strokes and the others are ink. The two
                        // counts choose between sending all ink, sending ink filtered against the
                        // eraser, or reporting that nothing was captured.
                        List<DotBean> strokeDotBeans = splitDotData(true);
                        int strokeSize = strokeDotBeans.size();
                        List<DotBean> pageDotBeans = splitDotData(false);
                        int pageSize = pageDotBeans.size();

                        List<LineBean> lineBeans = new ArrayList<>();
                        // A stroke left open by an earlier run is dropped, not led into this one.
                        sbX = null;
                        sbY = null;
                        if (strokeSize == 0 && pageSize > 0) {
                            mHandler.sendEmptyMessage(MSG_SHOW_LOADING);
                            // With no eraser strokes, every ink dot is appended to the open
                            // stroke, and each type-2 dot closes it into one entry of sPointList.
                            for (int i = 0; i < pageSize; i++) {
                                DotBean pageDotBean = pageDotBeans.get(i);
                                if (pageDotBean.getDotType() == 0) {
                                    // sbX and sbY are fields, emptied when the run starts, so
                                    // points after the last type-2 dot are not sent.
                                    if (null == sbX) {
                                        sbX = new StringBuilder();
                                    }
                                    if (null == sbY) {
                                        sbY = new StringBuilder();
                                    }
                                    sbX.append(",").append(pageDotBean.getPointX());
                                    sbY.append(",").append(pageDotBean.getPointY());
                                } else if (pageDotBean.getDotType() == 1) {
                                    if (null == sbX) {
                                        sbX = new StringBuilder();
                                    }
                                    if (null == sbY) {
                                        sbY = new StringBuilder();
                                    }
                                    sbX.append(",").append(pageDotBean.getPointX());
                                    sbY.append(",").append(pageDotBean.getPointY());
                                } else if (pageDotBean.getDotType() == 2) {
                                    if (null == sbX) {
                                        sbX = new StringBuilder();
                                    }
                                    if (null == sbY) {
                                        sbY = new StringBuilder();
                                    }
                                    sbX.append(",").append(pageDotBean.getPointX());
                                    sbY.append(",").append(pageDotBean.getPointY());
                                    MyScriptBean.PenDataBean penDataBean = new MyScriptBean.PenDataBean(sbX.substring(1, sbX.length()), sbY.substring(1, sbY.length()));
                                    sPointList.add(penDataBean);
                                    // 重置轨迹
                                    sbX = null;
                                    sbY = null;
                                }
                            }
                            int size = lineBeans.size();
                            for (int i = 0; i < size; i++) {
                                LineBean lineBean = lineBeans.get(i);
                                int dotSize = lineBean.getDots().size();
                                for (int j = 0; j < dotSize; j++) {
                                    ScreenPointBean screenPointBean = lineBean.getDots().get(j);
                                    Log.i("EditActivity", "screenPointBean: " + screenPointBean.getX() + "//screenPointBean.getY()" + screenPointBean.getY());
                                    if (null == sbX) {
                                        sbX = new StringBuilder();
                                    }
                                    if (null == sbY) {
                                        sbY = new StringBuilder();
                                    }
                                    sbX.append(",").append(screenPointBean.getX());
                                    sbY.append(",").append(screenPointBean.getY());

                                }
                                MyScriptBean.PenDataBean penDataBean = new MyScriptBean.PenDataBean(sbX.substring(1, sbX.length()), sbY.substring(1, sbY.length()));
                                sPointList.add(penDataBean);// 将这条轨迹加入轨迹列表
                                // 重置轨迹
                                sbX = null;
                                sbY = null;
                            }


                        } else if (strokeSize > 0 && pageSize > 0) {
                            // 如果两个都有.逐点对比 最小距离大于0的点才保存
                            mHandler.sendEmptyMessage(MSG_SHOW_LOADING);
                            // An ink dot is kept when every eraser dot made after it lies farther
                            // away than that eraser dot's width. minDis starts at 1000, so a dot
                            // with no later eraser dot is kept. An eraser dot 3 units away with
                            // width 5 gives -2, and the ink dot is dropped.
                            writeWidth = screenCoordinate2PointCoordinate(fingerRadius, 0);
                            for (int i = 0; i < pageSize; i++) {
                                double minDis = 1000;
                                DotBean pageDotBean = pageDotBeans.get(i);
                                for (int j = 0; j < strokeSize; j++) {
                                    DotBean strokeBean = strokeDotBeans.get(j);
                                    // 获取两点距离减去笔宽
                                    double intersect = getIntersect(strokeBean, pageDotBean);
                                    if (pageDotBean.getCreatTime() < strokeBean.getCreatTime()) {
                                        // 找到最小的点距
                                        if (minDis > intersect) {
                                            minDis = intersect;
                                        }
                                    }
                                }
                                Log.i("EditActivity", "minDis=" + minDis + "/writeWidth=" + writeWidth);
                                // A dropped type-2 dot still closes the stroke its kept points
                                // began, but adds no point to it.
                                if (minDis > 0 || (pageDotBean.getDotType() == 2 && null != sbX)) {
                                    if (pageDotBean.getDotType() == 0) {
                                        if (null == sbX) {
                                            sbX = new StringBuilder();
                                        }
                                        if (null == sbY) {
                                            sbY = new StringBuilder();
                                        }
                                        sbX.append(",").append(pageDotBean.getPointX());
                                        sbY.append(",").append(pageDotBean.getPointY());
                                    } else if (pageDotBean.getDotType() == 1) {
                                        if (null == sbX) {
                                            sbX = new StringBuilder();
                                        }
                                        if (null == sbY) {
                                            sbY = new StringBuilder();
                                        }
                                        sbX.append(",").append(pageDotBean.getPointX());
                                        sbY.append(",").append(pageDotBean.getPointY());
                                    } else if (pageDotBean.getDotType() == 2) {
                                        if (null == sbX) {
                                            sbX = new StringBuilder();
                                        }
                                        if (null == sbY) {
                                            sbY = new StringBuilder();
                                        }
                                        if (minDis > 0) {
                                            sbX.append(",").append(pageDotBean.getPointX());
                                            sbY.append(",").append(pageDotBean.getPointY());
                                        }
                                        MyScriptBean.PenDataBean penDataBean = new MyScriptBean.PenDataBean(sbX.substring(1, sbX.length()), sbY.substring(1, sbY.length()));
                                        sPointList.add(penDataBean);
                                        // 重置轨迹
                                        sbX = null;
                                        sbY = null;
                                    }
                                }
                            }


                        } else if (strokeSize == 0 && pageSize == 0 || strokeSize > 0 && pageSize == 0) {
                            mHandler.sendEmptyMessage(MSG_NOTHING_CAPTURED);
                            return;
                        }
                        // Before starting the recognition screen with request code 77, the request
                        // gets the application key, the strokes and the background size as view
                        // size.
                        if (sPointList.size() > 0) {
                            myScriptBean.setApplicationKey(Constants.MY_SCRIPT_KEY);
                            myScriptBean.setPenData(sPointList);
                            myScriptBean.setViewSizeWidth(BG_WIDTH);
                            myScriptBean.setViewSizeHeight(BG_HEIGHT);
                            Log.i("EditActivity", "sPointList.size:" + sPointList.size());
                            checkEraser(isEraser);
                            Intent intent = new Intent(EditActivity.this, HandWritingRecognizeActivity.class);
                            // 类型 全页
                            intent.putExtra("identifyType", 0);
                            Log.i("EditActivity", "sPointList.size1: " + sPointList.size());
                            startActivityForResult(intent, 77);
                            lineBeans.clear();
                        } else {
                            mHandler.sendEmptyMessage(MSG_NOTHING_CAPTURED);
                        }
                        // Runs even after a screen was started, so the loading view set at the
                        // start is always removed.
                        mHandler.sendEmptyMessage(MSG_HIDE_LOADING);
                    }
                });

            }
        });
        // 部分识别
        llRecognitionSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pw.isShowing()) {
                    dismissPw();
                }
                // An empty bitmap the size of the background gives the zoom view something to
                // frame, so the user can drag a selection over the ink below.
                Bitmap bitmapIden = Bitmap.createBitmap(BG_WIDTH, BG_HEIGHT, Bitmap.Config.ARGB_8888);
                LogUtils.i("EditActivity", "gLayout.getWidth()===" + gLayout.getWidth() + "///gLayout.getHeight()===" + gLayout.getHeight());

                BitmapDrawable bd = new BitmapDrawable(bitmapIden);
                zoomView.setImageDrawable(bd);


                // 切换到摘录功能
                gCurFuntion = "cb_excerpt";

                showCenterToast(getString(R.string.the_excerpt_function_is_start));
                zoomView.setVisibility(View.VISIBLE);
                bottomLayoutReplaceView(recognitionLayout);
                // 取消弹窗
                recognitionDialog.dismiss();
            }
        });

    }

    /**
     * Distance in pen units between the two dots minus the erasing dot's width, converted with the
     * x axis conversion. A negative value means the page dot lies inside the eraser's reach.
     */
    private double getIntersect(DotBean strokeBean, DotBean pageDotBean) {

        float width = screenCoordinate2PointCoordinate(strokeBean.getPenWidth(), 0);
        float x_strobe = strokeBean.getGpointX();
        float y_strobe = strokeBean.getGpointY();
        float x_page = pageDotBean.getGpointX();
        float y_page = pageDotBean.getGpointY();
        double sqrt = Math.sqrt(Math.pow(x_strobe - x_page, 2) + Math.pow(y_strobe - y_page, 2));
        return sqrt - width;
    }

    /**
     * Naming dialog for a whole-book seal. Confirm accepts a trimmed name of 1 to 10 characters
     * and marks the book row sealed with that name and the current time. It then resets the ids,
     * closes the preview screen and finishes.
     */
    private void initSealDialog() {
        mSealDialog = new Dialog(this, R.style.customDialog);

        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_reset_nickname, null);
        mSealDialog.setContentView(inflate);

        TextView tvDialogTitle = inflate.findViewById(R.id.tv_dialog_title);
        final EditText etInputNickname = inflate.findViewById(R.id.et_input_nickname);
        TextView tvCancel = inflate.findViewById(R.id.tv_cancel);
        TextView tvConfirm = inflate.findViewById(R.id.tv_confirm);

        tvDialogTitle.setText(R.string.give_your_notebook_a_name);

        //取消
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSealDialog.dismiss();
            }
        });

        //确定

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nickname = etInputNickname.getText().toString().trim();
                if (nickname.length() < 1 || nickname.length() > 10) {
                    etInputNickname.setText("");
                    showDialog(getString(R.string.seal_failure), getString(R.string.please_enter_a_one_ten_digit_name));
                } else {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("isSeal", Integer.valueOf(1));
                    contentValues.put("createTime", Long.valueOf(System.currentTimeMillis()));
                    contentValues.put("bookName", etInputNickname.getText().toString().trim());

                    boolean resultUpdate = mSQLiteCommonDao.update("bookTable", contentValues, "id=?", new String[]{String.valueOf(mBookTableArray[0])});
                    if (resultUpdate) {
                        LogUtils.e("MainActivity", "封存成功");
                        showCenterToast(getString(R.string.sealed_successfully));
                        // With ids of -1, the onPause that follows finish takes no screenshot of
                        // the sealed page.
                        mCurPageID = -1;
                        mCurBookID = -1;
                        mSealDialog.dismiss();

                        AppManager.getAppManager().finishActivity(PreviewActivity.class);
                        finish();

                    } else {
                        mSealDialog.dismiss();
                        showCenterToast(getString(R.string.seal_failure));
                    }
                }
            }
        });
    }

    /**
     * The popup is created only once, but its row views are looked up from the newly inflated
     * layout on each call.
     */
    private void initPop() {
        inflate = LayoutInflater.from(this).inflate(R.layout.popupwindow_menu, null);
        llRecognition = inflate.findViewById(R.id.ll_recognition);
        llSequestration = inflate.findViewById(R.id.ll_sequestration);
        ivSequestration = inflate.findViewById(R.id.iv_sequestration);
        tvSequestration = inflate.findViewById(R.id.tv_sequestration);
        llWrtingReplay = inflate.findViewById(R.id.ll_wrting_replay);
        llShare = inflate.findViewById(R.id.ll_share);
        if (null == pw) {
            pw = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            pw.setOutsideTouchable(false);
            pw.setBackgroundDrawable(new BitmapDrawable());
            pw.setAnimationStyle(R.style.DialogAnimation);
        }
    }

    /**
     * Shows the popup directly above the bottom bar, using the bar's screen position minus its
     * measured height, and rotates the arrow to point down.
     */
    private void showPw() {
        isOpen = false;
        tvMore.setText(getResources().getString(R.string.retract));
        startObjectAnimator(ivMore, 0, -180);
        int[] loc = new int[2];
        llBottomLayout.getLocationOnScreen(loc);
        pw.showAtLocation(llBottomLayout, Gravity.NO_GRAVITY, loc[0], loc[1] - llBottomHeight);
    }

    /**
     * Reverses showPw: the arrow turns back and the label returns to unfold.
     */
    private void dismissPw() {
        isOpen = true;
        pw.dismiss();
        tvMore.setText(getResources().getString(R.string.unfold));
        startObjectAnimator(ivMore, -180, 0);
    }

    /**
     * Loads the page's dots on the pool: single-page sealed, whole-book sealed, or unsealed data
     * by entry type. On the UI thread it then draws them, replays the dots the app buffered before
     * this screen opened, and attaches the data listener.
     */
    private void queryDotData() {
        showLoading("", this);
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                List<DotBean> tempDotBeanList;
                if (mIntEntType.equals("1")) {
                    LogUtils.e("EditActivity", "查询单页封存数据");

                    // 查询单页封存数据
                    tempDotBeanList = mSQLiteCommonDao.queryDotData("dotTable", mCurBookID, mCurPageID, 1, 1, mBindPageTableId);
                    mDotListData.putAll(mCurPageID, tempDotBeanList);

                } else if (mIntEntType.equals("2")) {
                    LogUtils.e("EditActivity", "查询整本封存数据");
                    // 查询整本封存数据
                    tempDotBeanList = mSQLiteCommonDao.queryDotData("dotTable", mCurBookID, mCurPageID, 1, 0, mBindPageTableId);
                    mDotListData.putAll(mCurPageID, tempDotBeanList);
                } else {
                    LogUtils.e("EditActivity", "查询数据库");
                    // 默认branch
                    tempDotBeanList = mSQLiteCommonDao.queryDotData(mCurBookID, mCurPageID, 0, 0);
                    mDotListData.putAll(mCurPageID, tempDotBeanList);

                }
                Log.e("EditActivity", " mDotListData .size~~~~ = " + mDotListData.size());

                // The map counts entries across all pages, so dots already cached for other pages
                // also lead to the drawing branch.
                if (mDotListData.size() > 0) {
                    LogUtils.d("EditActivity", "数据库查询 有dotBean  ");

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            LogUtils.e("EditActivity", "数据库 UI");

                            List<DotBean> tempList = mDotListData.get(mCurPageID);//该页笔画

                            // 第一个点设为落笔点
                            settingDown(tempList);

                            for (int i = 0; i < tempList.size(); i++) {
                                DotBean dotBean = tempList.get(i);
                                LogUtils.e("EditActivity", "数据库 dotType = " + dotBean.getDotType() + " dotBeangetCreatTime = " + dotBean.getCreatTime() + "  dotBean  getBindPageTableId = " + dotBean.getBindPageTableId());
                            }
                            DrawExistingStroke(mCurBookID, mCurPageID, mDotListData);//同步加载内存中该页笔画

                            listPutInitData();
                            startOnDataReceiveListener();
                            if (App.isBluetoothConnected) {
                                penCommAgent.getPenOfflineDataList();//获取离线点数据
                            }
                        }
                    });

                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            Log.d("EditActivity", "数据库没有数据");


                            listPutInitData();
                            startOnDataReceiveListener();
                            if (App.isBluetoothConnected) {
                                penCommAgent.getPenOfflineDataList();//获取离线点数据
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Forces the first dot to pen-down so the drawing code starts a new stroke there. For example,
     * a stored list that begins with a move dot would otherwise join a stroke left over from
     * before.
     */
    private void settingDown(List<DotBean> dotlist) {
        if (null != dotlist && dotlist.size() > 0) {

            DotBean dotBean = dotlist.get(0);

            if (dotBean.getDotType() != 0) {
                dotBean.setDotType(0);
            }
        }
    }

    /**
     * Groups the book's recordings by runs of the same creation name. Names A, A, B give key n
     * holding the two A beans and key n+1 holding B. Keys continue from recordBeaIndex, which
     * returns to 0 only when result 71 arrives. It runs on the pool, and the count is published on
     * the UI thread.
     */
    private void getRecordList() {
        mIsRecordList = false;
        mRecordBeanArrayListMultimap = ArrayListMultimap.create();
        ArrayList<RecordBean> Beans = mSQLiteCommonDao.queryRecordData(mCurBookID);
        LogUtils.e(TAG, "获取录音集合数据 " + Beans.size());
        mCreaTime = "";
        RecordBean recordBean;
        ArrayList<RecordBean> recordBeans = null;
        String creatName;
        for (int i = 0; i < Beans.size(); i++) {
            recordBean = Beans.get(i);
            creatName = recordBean.getCreatName();
            if (i == 0) {
                recordBeans = new ArrayList<>();
                recordBeans.add(recordBean);
                mCreaTime = creatName;
            }
            if (!creatName.equals(mCreaTime)) {
                mCreaTime = creatName;
                mRecordBeanArrayListMultimap.putAll(recordBeaIndex, recordBeans);
                recordBeaIndex++;
                recordBeans = new ArrayList<>();
                recordBeans.add(recordBean);
            } else {
                if (i != 0) {
                    recordBeans.add(recordBean);
                }
            }
            if (i == Beans.size() - 1) {
                mRecordBeanArrayListMultimap.putAll(recordBeaIndex, recordBeans);
                recordBeaIndex++;
            }
        }
        LogUtils.d(TAG, " recordBeanArrayListMultimap .size = " + mRecordBeanArrayListMultimap.keySet().size());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mRecordBeanArrayListMultimap.size(); i++) {
                    List<RecordBean> group = mRecordBeanArrayListMultimap.get(i);
                    for (int j = 0; j < group.size(); j++) {
                        RecordBean groupBean = group.get(j);
                        LogUtils.e(TAG, " recordBeans1 getPlayFileName = " + groupBean.getPlayFileName() + " i ==" + i);
                    }
                }
                mRecordSize = mRecordBeanArrayListMultimap.keySet().size();
                setRecordNumPrompt(mRecordSize);
                mIsRecordList = true;
            }
        });
    }

    /**
     * Replays the dots the app received before this screen was ready, with the first forced to
     * pen-down, through the normal live path, and then empties the shared list.
     */
    private void listPutInitData() {
        int size = App.mInItDotBeans.size();
        for (int i = 0; i < size; i++) {
            Dot dot = App.mInItDotBeans.get(i);
            if (i == 0) {
                dot.type = Dot.DotType.PEN_DOWN;
                Log.e(TAG, "初始化数据 i== 0 =" + dot.type);
            }
            LogUtils.e(TAG, "listPutInitData dot.type = " + dot.type);
            onDataReceive(dot);
        }
        mIsInit = true;
        App.mInItDotBeans.clear();
    }

    /**
     * Also called from onActivityResult, so the presenter's listener is attached again after any
     * screen started from here returns.
     */
    private void startOnDataReceiveListener() {
        dismissLoading();
        if (mBluetoothLEService != null) {
            Log.i(TAG, "startOnDataReceiveListener: " + mEditPresenter.mOnDataReceiveListener);
            mBluetoothLEService.setOnDataReceiveListener(mEditPresenter.mOnDataReceiveListener);
        } else {
            LogUtils.i(TAG, "bluetoothLEService============null");
        }
    }

    /**
     * Sets up the pen view listeners before the first background so its size callback sees it. The
     * page label shows the raw id for books 101 and 168, a filtered id for 1681, and the id plus
     * one for other books.
     */
    private void initView() {
        initPenView();
        initPop();
        Log.i(TAG, "换图片:0 ");
        SetBackgroundImage(mCurBookID, mCurPageID);
        animationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.loading_anim);
        ivRoundProgressbar.setBackground(animationDrawable);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        try {
            // Fixed reference instant, read in the device time zone. If parsing fails, mDotTimeBase
            // stays 0.
            mDotTimeBase = sdf.parse("20100101_000000").getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        addFloatBtn();
        initChildView();
        bottomLayoutReplaceView(bottomLayout);
        if (mCurBookID == 101) {
            tvPageNum.setText(getResources().getString(R.string.di) + (mCurPageID) + getResources().getString(R.string.pages));
        } else if (mCurBookID == 168) {
            tvPageNum.setText(getResources().getString(R.string.di) + (mCurPageID) + getResources().getString(R.string.pages));
        } else if (mCurBookID == 1681) {
            int pageId = UserUtil.filterPageId(mCurPageID);
            tvPageNum.setText(getResources().getString(R.string.di) + pageId + getResources().getString(R.string.pages));
        } else {
            tvPageNum.setText(getResources().getString(R.string.di) + (mCurPageID + 1) + getResources().getString(R.string.pages));
        }
        if (App.isBluetoothConnected) {
            Log.e(TAG, "initView  设置图标");
            ivPenConnect.setImageResource(R.mipmap.icon_connect_smartpen);
        } else {
            ivPenConnect.setImageResource(R.mipmap.icon_connect_smartpen_gray);
        }
    }

    /**
     * The size callback keeps the background and paper sizes current. The one-time layout callback
     * draws cached strokes and starts the database load once the view has a size.
     */
    private void initPenView() {
        mPenView.setOnSizeChangeListener(new PenView.OnSizeChangeListener() {
            @Override
            public void onSizeChange(int bgWith, int bgHeight, double pageWidth, double pageHeight) {
                Log.i(TAG, "onSizeChange: bgWith=" + bgWith + "/bgHeight=" + bgHeight + "/pageWidth=" + pageWidth + "/pageHeight=" + pageHeight);
                BG_WIDTH = bgWith;
                BG_HEIGHT = bgHeight;
                A5_WIDTH = pageWidth;
                A5_HEIGHT = pageHeight;
            }
        });
        mPenView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Log.i(TAG, "onGlobalLayout: ");
                // Existing strokes are drawn once the view has its layout size. The listener
                // removes itself so they are not redrawn on every later layout pass. Those in
                // memory are drawn before the query starts, which draws what it loads itself.
                mPenView.reset();
                DrawExistingStroke(mCurBookID, mCurPageID, mDotListData);
                queryDotData();
                mPenView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * The four bottom bars are inflated once and swapped in by bottomLayoutReplaceView. In sealed
     * views the editing icons and labels are greyed.
     */
    private void initChildView() {
        bottomLayout = LayoutInflater.from(this).inflate(R.layout.view_bottom_layout, null, false);
        recognitionLayout = LayoutInflater.from(this).inflate(R.layout.view_recognition_layout, null, false);
        eraserLayout = LayoutInflater.from(this).inflate(R.layout.view_eraser_layout, null, false);
        recordLayout = LayoutInflater.from(this).inflate(R.layout.view_record_layout, null, false);
        ivEraser = bottomLayout.findViewById(R.id.iv_eraser);
        tvEraser = bottomLayout.findViewById(R.id.tv_eraser);
        llEraser = bottomLayout.findViewById(R.id.ll_eraser);
        tvRecord = bottomLayout.findViewById(R.id.tv_record);
        llRecord = bottomLayout.findViewById(R.id.ll_record);
        ivCustom = bottomLayout.findViewById(R.id.iv_custom);
        tvCustom = bottomLayout.findViewById(R.id.tv_custom);
        llCustom = bottomLayout.findViewById(R.id.ll_custom);
        ivMore = bottomLayout.findViewById(R.id.iv_more);
        tvMore = bottomLayout.findViewById(R.id.tv_more);
        llMore = bottomLayout.findViewById(R.id.ll_more);
        btnCancel = recognitionLayout.findViewById(R.id.btn_cancel_recognition);
        btnOk = recognitionLayout.findViewById(R.id.btn_ok_recognition);
        ivCloseEraser = eraserLayout.findViewById(R.id.iv_close_eraser);
        rgCheckEraser = eraserLayout.findViewById(R.id.rg_check_eraser);
        rbSmallCircle = eraserLayout.findViewById(R.id.rb_small_circle);
        rbMiddleCircle = eraserLayout.findViewById(R.id.rb_middle_circle);
        rbLargeCircle = eraserLayout.findViewById(R.id.rb_large_circle);
        btnClearHandwriting = eraserLayout.findViewById(R.id.btn_clear_handwriting);
        ivWithdraw = eraserLayout.findViewById(R.id.iv_withdraw);
        mIvcancel = recordLayout.findViewById(R.id.record_cancel);
        mIvstartRecord = recordLayout.findViewById(R.id.record_start);
        timeText = recordLayout.findViewById(R.id.record_time_text);
        mTvFinish = recordLayout.findViewById(R.id.record_finish);
        mIvRecordList = recordLayout.findViewById(R.id.iv_record_list);
        mTvRecordCancel = recordLayout.findViewById(R.id.tv_record_cancel);
        mTvRecordSize = recordLayout.findViewById(R.id.tv_record_size);
        if (mIntEntType.equals("1") || mIntEntType.equals("2")) {
            ivEraser.setImageResource(R.mipmap.eraser_);
            tvEraser.setTextColor(getResources().getColor(R.color.white3));
            ivCustom.setImageResource(R.mipmap.icon_show_color_pop_);
            tvCustom.setTextColor(getResources().getColor(R.color.white3));
            Drawable id_record = getResources().getDrawable(R.mipmap.record_);
            tvRecord.setCompoundDrawablesWithIntrinsicBounds(null, id_record, null, null);
            tvRecord.setTextColor(getResources().getColor(R.color.white3));

            ivSequestration.setImageResource(R.mipmap.icon_sequestrationnormal);
            tvSequestration.setTextColor(getResources().getColor(R.color.white3));
            mIvstartRecord.setColorFilter(getResources().getColor(R.color.white3));
        }
    }

    /**
     * The bottom bar holds one child at a time, so the current one is removed before the new one
     * is added.
     */
    private void bottomLayoutReplaceView(View view) {
        if (llBottomLayout.getChildCount() > 0) {
            llBottomLayout.removeAllViews();
        }
        llBottomLayout.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Sends the ink inside the drawn selection to recognition. The first four crop values are used
     * as left, top, width and height. Left 100, top 200, width 300, height 150 and a 3 px border
     * give the bounds 103 to 400 across and 203 to 350 down.
     */
    private void cropDataToHandWritingRecognize() {
        recognitionDialog.dismiss();
        zoomView.setVisibility(View.GONE);
        bottomLayoutReplaceView(bottomLayout);
        if (pw.isShowing())
            dismissPw();
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                sbX = new StringBuilder();
                sbY = new StringBuilder();
                // One dp in pixels, added to the origin so the frame's own border is left out. At
                // density 2.5 it is 3.
                float borderWidth = dip2px(EditActivity.this, 1);
                Float[] selectionData = zoomView.getCroppedImage();
                Log.i(TAG, "borderWidth===" + borderWidth + "/selectionData[0]=" + selectionData[0] + "/selectionData[1]=" + selectionData[1]);
                final float originX = selectionData[0] + borderWidth;
                final float originY = selectionData[1] + borderWidth - A5_Y_OFFSET;
                screenCoordinate2PointCoordinate(originX, 0);
                screenCoordinate2PointCoordinate(originY, 1);
                final float boundRight = selectionData[2] + originX - borderWidth;
                final float boundBottom = selectionData[3] + originY - borderWidth;
                myScriptBean = new MyScriptBean();
                List<DotBean> dotBeans = splitDotData(true);
                int signSize = dotBeans.size();
                List<DotBean> realDotBeans;
                realDotBeans = splitDotData(false);
                int size = realDotBeans.size();
                // With no sign points, every real point inside the selection is kept. Points stay
                // buffered in sbX/sbY until a pen-up point (type 2), inside the selection or not,
                // flushes them as one stroke.
                if (signSize == 0 && size > 0) {
                    mHandler.sendEmptyMessage(MSG_SHOW_LOADING);
                    // collect the points inside the selection; a pen-up point closes a stroke
                    for (int i = 0; i < size; i++) {
                        DotBean dotBean = realDotBeans.get(i);
                        float realX = dotBean.getPointX();
                        float realY = dotBean.getPointY();
                        if (dotBean.getDotType() == 0) {
                            if (realX >= originX && realX <= boundRight && realY >= originY && realY <= boundBottom) {
                                if (sbX == null)
                                    sbX = new StringBuilder();
                                if (sbY == null)
                                    sbY = new StringBuilder();
                                sbX.append(",").append(realX);
                                sbY.append(",").append(realY);
                            }
                        } else if (dotBean.getDotType() == 1) {
                            if (realX >= originX && realX <= boundRight && realY >= originY && realY <= boundBottom) {
                                if (sbX == null)
                                    sbX = new StringBuilder();
                                if (sbY == null)
                                    sbY = new StringBuilder();
                                sbX.append(",").append(realX);
                                sbY.append(",").append(realY);
                            }
                        } else if (dotBean.getDotType() == 2) {
                            if (realX >= originX && realX <= boundRight && realY >= originY && realY <= boundBottom) {
                                if (sbX == null)
                                    sbX = new StringBuilder();
                                if (sbY == null)
                                    sbY = new StringBuilder();
                                sbX.append(",").append(realX);
                                sbY.append(",").append(realY);
                            }
                            // A pen-up point closes its stroke wherever it lies.
                            if (sbX.length() > 0 && sbY.length() > 0) {
                                MyScriptBean.PenDataBean p = new MyScriptBean.PenDataBean(sbX.substring(1, sbX.length()),
                                        sbY.substring(1, sbY.length()));
                                sPointList.add(p);

                                sbX.delete(0, sbX.length());
                                sbY.delete(0, sbY.length());
                            }
                        }
                    }
                } else if (signSize > 0 && size > 0) {
                    mHandler.sendEmptyMessage(MSG_SHOW_LOADING);
                    for (int i = 0; i < size; i++) {
                        DotBean realDotBean = realDotBeans.get(i);
                        float realX = realDotBean.getPointX();
                        float realY = realDotBean.getPointY();
                        double minDis = 1000;
                        double disSample = 0;
                        for (int j = 0; j < signSize; j++) {
                            DotBean signDotBean = dotBeans.get(j);
                            disSample = getIntersect(signDotBean, realDotBean);
                            if ((realDotBean.creatTime) < (signDotBean.creatTime) && minDis > disSample) {
                                minDis = disSample;
                            }
                        }
                        Log.i(TAG, "minDis=" + minDis + "/writeWidth=" + writeWidth);
                        // A pen-up point closes its stroke even when erased or outside the selection.
                        if (minDis > 0 || realDotBean.getDotType() == 2) {
                            if (realDotBean.getDotType() == 0) {
                                if (realX >= originX && realX <= boundRight && realY >= originY && realY <= boundBottom) {
                                    if (sbX == null)
                                        sbX = new StringBuilder();
                                    if (sbY == null)
                                        sbY = new StringBuilder();
                                    sbX.append(",").append(realX);
                                    sbY.append(",").append(realY);
                                }
                            } else if (realDotBean.getDotType() == 1) {
                                if (realX >= originX && realX <= boundRight && realY >= originY && realY <= boundBottom) {
                                    if (sbX == null)
                                        sbX = new StringBuilder();
                                    if (sbY == null)
                                        sbY = new StringBuilder();
                                    sbX.append(",").append(realX);
                                    sbY.append(",").append(realY);
                                }
                            } else if (realDotBean.getDotType() == 2) {
                                if (minDis > 0 && realX >= originX && realX <= boundRight && realY >= originY && realY <= boundBottom) {
                                    if (sbX == null)
                                        sbX = new StringBuilder();
                                    if (sbY == null)
                                        sbY = new StringBuilder();
                                    sbX.append(",").append(realX);
                                    sbY.append(",").append(realY);
                                }
                                if (sbX.length() > 0 && sbY.length() > 0) {
                                    MyScriptBean.PenDataBean p = new MyScriptBean.PenDataBean(sbX.substring(1, sbX.length()),
                                            sbY.substring(1, sbY.length()));
                                    sPointList.add(p);

                                    sbX.delete(0, sbX.length());
                                    sbY.delete(0, sbY.length());
                                }
                            }
                        }
                    }
                } else if ((signSize == 0 && size == 0) || (signSize > 0 && size == 0)) {
                    mHandler.sendEmptyMessage(MSG_NOTHING_CAPTURED);
                    return;
                }

                if (sPointList.size() > 0) {
                    myScriptBean.setApplicationKey(Constants.MY_SCRIPT_KEY);
                    myScriptBean.setPenData(sPointList);
                    myScriptBean.setViewSizeWidth(BG_WIDTH);
                    myScriptBean.setViewSizeHeight(BG_HEIGHT);
                    Log.i(TAG, "sPointList.size2:" + sPointList.size());
                    Intent intent = new Intent(EditActivity.this, HandWritingRecognizeActivity.class);
                    intent.putExtra("identifyType", 0);
                    // Started without a request code, so no result handling follows this run.
                    startActivity(intent);
                } else if (sPointList.size() == 0) {
                    mHandler.sendEmptyMessage(MSG_NOTHING_CAPTURED);
                }
                // Cleared so the next run starts new buffers.
                sbY = null;
                sbX = null;
                mHandler.sendEmptyMessage(MSG_HIDE_LOADING);
            }
        });
    }

    /**
     * 计算背景图的尺寸
     */
    public void calculatingBackgroundSize() {
        try {
            LogUtils.e("EditActivity", "-----Pixels-----" + mWidth + ", " + mHeight);
            mPenView.setVcolor(Color.YELLOW);
            RelativeLayout.LayoutParams mFl = (RelativeLayout.LayoutParams) gImageView.getLayoutParams();
            gLayout.addView(mPenView, mFl);
            BG_WIDTH = gImageView.getMeasuredWidth();
            BG_HEIGHT = gImageView.getMeasuredHeight();
            LogUtils.e("EditActivity", "-----Pixels-----" + " height = " + BG_HEIGHT + " width = " + BG_WIDTH
                    + " gLayout " + gLayout.getMeasuredHeight()
                    + "mPowerfulLayout = " + mPowerfulLayout.getMeasuredHeight());

            A5_X_OFFSET = (mWidth - BG_WIDTH) / 2;
            LogUtils.e("EditActivity", "-----Pixels-----" + "mWidth " + mWidth + " BG_WIDTH " + BG_WIDTH);
            // Reduces to the smaller of the two width ratios, then halves it. 1080 over 1000 gives
            // 1000 / 1080, about 0.926, and then 0.463.
            mRatio = (float) mWidth / BG_WIDTH;
            float ratio = mRatio * BG_HEIGHT;
            if (ratio > BG_HEIGHT) {
                mRatio = BG_HEIGHT / ratio;
            } else {
                mRatio = ratio / BG_HEIGHT;
            }
            mRatio = mRatio / 2;
            int measuredHeight = rlHead.getMeasuredHeight();
            int mBottomFrameLayoutMeasuredHeight = llBottomLayout.getMeasuredHeight();

            int statusBarHeight = getStatusBarHeight();
            LogUtils.e("EditActivity", " x 边距" + " measuredHeight " + measuredHeight + " stateBar2 "
                    + statusBarHeight + "  BG_HEIGHT = " + BG_HEIGHT
                    + " mBottomFrameLayoutMeasuredHeight " + mBottomFrameLayoutMeasuredHeight);

            if (statusBarHeight == 0) {
                // 86 px stands in when the status bar height lookup returns 0.
                statusBarHeight = 86; //systemStatusHeight
            }

            // Space left above and below the background. It is only logged, because the y offset
            // is fixed at 0.
            int yOffset = (mHeight - measuredHeight - mBottomFrameLayoutMeasuredHeight
                    - statusBarHeight - BG_HEIGHT);
            LogUtils.e("EditActivity", "x 边距  yOffset = " + yOffset);

            A5_Y_OFFSET = 0;
            Log.i("EditActivity", " x 边距" + A5_X_OFFSET + "  y 边距= " + A5_Y_OFFSET
                    + ",ratio=" + mRatio + "背景图宽  = " + BG_WIDTH
                    + "  背景图高=" + BG_HEIGHT + " 屏幕高 =" + mHeight
                    + " 屏幕宽 =" + mWidth);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the system dimension named status_bar_height and returns 0 when it is missing or the
     * lookup throws.
     */
    private int getStatusBarHeight() {
        int statusHeight = 0;
        try {
            Resources resources = getResources();
            int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusHeight = resources.getDimensionPixelSize(resourceId);
            }
            return statusHeight;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Sets up the pen for redrawing: width level, current color, round caps, fill style and
     * anti-aliasing.
     */
    public void drawInit() {
        mPenView.setVcolor(Color.WHITE);
        mPenView.setPenWidth(gWidth);
        setPenColor(mColor);
        mPenView.paint.setStrokeCap(Paint.Cap.ROUND);
        mPenView.paint.setStyle(Paint.Style.FILL);
        mPenView.paint.setAntiAlias(true);
        mPenView.invalidate();
    }

    /**
     * The back key leaves eraser mode first and is refused while recording, playback, replay or
     * editing runs. Otherwise it opens the preview, returns result 99 with book, page and bound
     * table, or returns 98.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            checkEraser(isEraser);
            if (gCurFuntion.equals("record")) {
                showCenterToast(getString(R.string.recording));
                return true;
            }
            if (gCurFuntion.equals("playrecord")) {
                showCenterToast(getString(R.string.recording_playback));
                return true;
            }

            if (gCurFuntion.equals("replay")) {
                showCenterToast(getString(R.string.handwriting_playback));
                return true;
            }
            if (gCurFuntion.equals("edit")) {
                showCenterToast(getString(R.string.editing_handwriting));
                return true;
            }

            Intent intent = new Intent();
            if (mIntEntType.equals("editor") || mIsBackstage) { //进入预览
                toActivity(PreviewActivity.class, mCurBookID, mCurPageID);
                finish();
                LogUtils.d("EditActivity", "mIntEntType  editor = " + mIntEntType);
            } else if (mIntEntType.equals("preview") || mCreatTime == 3L) {//返回预览页
                intent.putExtra("bookID", mCurBookID);
                // After a single-page seal the current page is -1, so the kept page id is returned
                // instead.
                if (mCurPageID == -1) {
                    intent.putExtra("pagerID", mPageID);
                } else {
                    intent.putExtra("pagerID", mCurPageID);
                }
                intent.putExtra("bindBookTableId", mBindBookTableId);
                setResult(99, intent);
                finish();
                LogUtils.d("EditActivity", "mIntEntType  preview = " + mIntEntType);
            } else { // 直接退出
                setResult(98, intent);
                finish();
                LogUtils.d("EditActivity", "mIntEntType  mTvFinish = " + mIntEntType);
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * The back icon follows the same exit paths as the back key. When signed in with ready Drive
     * clients, it first uploads a screenshot of the page. The pen icon shows the pen's status when
     * connected and otherwise opens the connect screen.
     */
    @OnClick({R.id.iv_back, R.id.iv_pen_connect})
    public void onViewClicked(View view) {

        if (!mEditPresenter.statusCheck(view.getId())) return;
        switch (view.getId()) {
            case R.id.iv_back:
                int isLogin = SpUtils.getInt(this, Constants.GoogleLogin);
                if (isLogin == 1 && mDriveClient != null && mDriveResourceClient != null) {
                    Bitmap screenshot = screenshot();
                    saveFileToDrive(screenshot);
                } else {
                    Log.i("EditActivity", "不需要自动同步" + isLogin);
                }
                Intent intent = new Intent();
                if (mIntEntType.equals("editor") || mIsBackstage) { //进入预览
                    toActivity(PreviewActivity.class, mCurBookID, mCurPageID);
                    finish();
                    LogUtils.d("EditActivity", "mIntEntType  editor = " + mIntEntType);
                } else if (mIntEntType.equals("preview") || mCreatTime == 3L) {//返回预览页
                    intent.putExtra("bookID", mCurBookID);
                    if (mCurPageID == -1) {
                        intent.putExtra("pagerID", mPageID);
                    } else {
                        intent.putExtra("pagerID", mCurPageID);
                    }
                    intent.putExtra("bindBookTableId", mBindBookTableId);
                    setResult(99, intent);
                    finish();
                    LogUtils.d("EditActivity", "mIntEntType  preview = " + mIntEntType);
                } else { // 直接退出
                    setResult(98, intent);
                    finish();
                    LogUtils.d("EditActivity", "mIntEntType  mTvFinish = " + mIntEntType);
                }
                break;
            case R.id.iv_pen_connect:
                // In sealed views the pen icon does nothing.
                if(mIntEntType.equals("1") || mIntEntType.equals("2")){

                }else {
                    checkEraser(isEraser);
                    if (App.isBluetoothConnected) {
                        mEditPresenter.getPenPowerStatus();
                        if (App.mPenType == null || App.mPenType.equals("")) {
                            mEditPresenter.getPenType();
                        } else
                            mEditPresenter.mTvPenModel.setText(Html.fromHtml(getString(R.string.model) + "<font color='#007AFF'>" + App.mPenType + "</font>"));
                        if (App.mPenMac == null || App.mPenMac.equals("")) {
                            mEditPresenter.getPenMac();
                        } else
                            mEditPresenter.mTvPenAddress.setText(Html.fromHtml(getString(R.string.number) + "<font color='#007AFF'>" + App.mPenMac + "</font>"));

                        // Uses the battery level the presenter received, or the app-wide level
                        // when that is still 0.
                        if (mEditPresenter.mPenBattery != 0) {
                            mEditPresenter.mWaveLoadingView.setAnimDuration(2000);
                            LogUtils.i("EditActivity", "onReceivePenBattery11111: " + mEditPresenter.mPenBattery + ",app battery=" + App.mPenBattery);
                            mEditPresenter.mWaveLoadingView.setProgressValue(mEditPresenter.mPenBattery);
                            mEditPresenter.mWaveLoadingView.startAnimation();
                        } else {
                            mEditPresenter.mWaveLoadingView.setAnimDuration(2000);
                            LogUtils.i("EditActivity", "onReceivePenBattery22222: " + mEditPresenter.mPenBattery + ",app battery=" + App.mPenBattery);
                            mEditPresenter.mWaveLoadingView.setProgressValue(App.mPenBattery);
                            mEditPresenter.mWaveLoadingView.startAnimation();
                        }
                        mConnectPenDialog.show(); // 已连接则显示笔的状态
                    } else
                        startActivityForResult(new Intent(EditActivity.this, ConnectSmartPenActivity.class), 99); // 连接智能笔
                }
                break;
        }
    }

    /**
     * From the editor or a background start, tells listeners the last book and page the pen wrote
     * to.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mIntEntType.equals("editor") || mIsBackstage) {
            EventBus.getDefault().post(new PageViewEvent(saveBookId, savePageId));
        }
    }

    /**
     * Rotates the view from startDegrees to endDegrees over 200 ms at constant speed.
     */
    private void startObjectAnimator(View view, float startDegrees, float endDegrees) {
        // Rotation is from startDegrees to endDegrees over 200 ms at constant speed.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", startDegrees, endDegrees);
        animator.setDuration(200);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    /**
     * Pen eraser gestures go to mEraserTouchEvent and every button to mOnClickListener. The radio
     * group maps each circle to a range, and the dismiss listener stops the battery animation.
     */
    private void initListener() {
        mPenView.setEraserTouchEventListener(mEraserTouchEvent);
        rlSynchronizationOfflineData.setOnClickListener(mOnClickListener);
        btnInterruptSynchronization.setOnClickListener(mOnClickListener);
        btnCheckDocuments.setOnClickListener(mOnClickListener);
        llRecognition.setOnClickListener(mOnClickListener);
        llSequestration.setOnClickListener(mOnClickListener);
        llWrtingReplay.setOnClickListener(mOnClickListener);
        llShare.setOnClickListener(mOnClickListener);
        ivCloseEraser.setOnClickListener(mOnClickListener);
        llEraser.setOnClickListener(mOnClickListener);
        llRecord.setOnClickListener(mOnClickListener);
        llCustom.setOnClickListener(mOnClickListener);
        llMore.setOnClickListener(mOnClickListener);
        btnCancel.setOnClickListener(mOnClickListener);
        btnOk.setOnClickListener(mOnClickListener);
        btnClearHandwriting.setOnClickListener(mOnClickListener);
        ivWithdraw.setOnClickListener(mOnClickListener);
        mIvcancel.setOnClickListener(mOnClickListener);
        mIvstartRecord.setOnClickListener(mOnClickListener);
        mIvRecordList.setOnClickListener(mOnClickListener);
        mTvRecordCancel.setOnClickListener(mOnClickListener);
        mTvFinish.setOnClickListener(mOnClickListener);
        // 橡皮擦大小
        rgCheckEraser.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {

                switch (radioGroup.getCheckedRadioButtonId()) {
                    case R.id.rb_small_circle://小
                        changeEraseRange(0);
                        break;
                    case R.id.rb_middle_circle://中
                        changeEraseRange(1);
                        break;
                    case R.id.rb_large_circle://大
                        changeEraseRange(2);
                        break;
                }
            }
        });
        if (mConnectPenDialog != null) {
            mConnectPenDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override

                public void onDismiss(DialogInterface arg0) {
                    mEditPresenter.mWaveLoadingView.endAnimation();
                }
            });
        }
    }

    /**
     * Stores the range and updates the icon, the radius and the eraser factors to match. The pen
     * view's eraser paint width is set to the same radius in pixels. Unknown ranges change
     * nothing.
     */
    private void changeEraseRange(int range) {
        switch (range) {
            case 0:
                eraseRange = 0;
                SpUtils.putInt(this, "eraseRange", 0);
                ivFloatButton.setImageResource(R.mipmap.icon_small_circle_white);
                fingerRadius = 35f;
                XDIST_PERUNIT_ERASER = 1.2192;
                YDIST_PERUNIT_ERASER = 1.2192;
                mPenView.setEraserPaintWidth(35f);
                break;
            case 1:
                eraseRange = 1;
                SpUtils.putInt(this, "eraseRange", 1);
                ivFloatButton.setImageResource(R.mipmap.icon_middle_circle_white);
                fingerRadius = 62f;
                XDIST_PERUNIT_ERASER = 1.524;
                YDIST_PERUNIT_ERASER = 1.524;
                mPenView.setEraserPaintWidth(62f);
                break;
            case 2:
                eraseRange = 2;
                SpUtils.putInt(this, "eraseRange", 2);
                ivFloatButton.setImageResource(R.mipmap.icon_large_circle_white);
                fingerRadius = 100f;
                XDIST_PERUNIT_ERASER = 1.8288;
                YDIST_PERUNIT_ERASER = 1.8288;
                mPenView.setEraserPaintWidth(100f);
                break;
            default:
                break;
        }
    }

    /**
     * Builds one eraser dot per touch event with pressure 1024, a fully transparent color and
     * fingerRadius as width. Down, move and up become types 0, 1 and 2. The up dot closes the
     * stroke, which moves into eraserList.
     */
    public void clearFormFingerAndShowButton(MotionEvent event) {
        DotBean dotBean;
        long t = System.currentTimeMillis() - time2010;
        float x = event.getX();
        float y = event.getY();
        // The pen-unit coordinate is split into whole units and hundredths, the form pen dots use.
        // For example, 45.678 becomes 45 and 67, which join back to 45.67.
        int[] xIntArray = splitFloat(x, 0);
        int[] yIntArray = splitFloat(y, 1);

        float convertX = joiningTogether(xIntArray[0], xIntArray[1]);
        float convertY = joiningTogether(yIntArray[0], yIntArray[1]);

        Log.i("EditActivity", "clearFormFingerAndShowButton: event.getX()" + x + "/event.getY()" + y);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (eraserLineList == null) {
                eraserLineList = new ArrayList<>();
            }
            dotBean = new DotBean(mCurBookID, mCurPageID, 1024, 0, "#00000000", (int) fingerRadius, xIntArray[0], xIntArray[1], yIntArray[0], yIntArray[1], -1, 0L, t, 0, mPageTablePrimaryKey, 0, convertX, convertY, x, y);
            dotBean.setPenWidth((int) fingerRadius);
            eraserLineList.add(dotBean);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (eraserLineList == null) {
                eraserLineList = new ArrayList<>();
            }
            dotBean = new DotBean(mCurBookID, mCurPageID, 1024, 1, "#00000000", (int) fingerRadius, xIntArray[0], xIntArray[1], yIntArray[0], yIntArray[1], -1, 0L, t, 0, mPageTablePrimaryKey, 0, convertX, convertY, x, y);
            dotBean.setPenWidth((int) fingerRadius);
            eraserLineList.add(dotBean);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (eraserLineList == null) {
                eraserLineList = new ArrayList<>();
            }
            dotBean = new DotBean(mCurBookID, mCurPageID, 1024, 2, "#00000000", (int) fingerRadius, xIntArray[0], xIntArray[1], yIntArray[0], yIntArray[1], -1, 0L, t, 0, mPageTablePrimaryKey, 0, convertX, convertY, x, y);
            dotBean.setPenWidth((int) fingerRadius);
            eraserLineList.add(dotBean);
            eraserList.add(eraserLineList);
            eraserLineList = null;
        }

        lastX = (int) x;
        lastY = (int) y;
    }

    /**
     * Returns the whole and hundredths parts of the converted coordinate; an unknown type converts
     * 0. The cast applies before the remainder, so -1.25 gives -1 and -25, which join back to
     * -1.25.
     */
    private int[] splitFloat(float x, int type) {
        int[] result = new int[2];
        float currentX;
        if (type == 0) { //x坐标
            currentX = screenCoordinate2PointCoordinate(x, 0);
        } else if (type == 1) { //y坐标
            currentX = screenCoordinate2PointCoordinate(x, 1);
        } else {
            currentX = 0;
        }
        result[0] = (int) currentX;
        result[1] = (int) (currentX * 100) % 100;
        return result;
    }

    /**
     * 点击条目播放录音
     *
     * @param recordPlayName
     */
    public void recordOnItemClick(String recordPlayName, String recordName, String mTime, int pageId) {
        LogUtils.e("EditActivity", " recordOnItemClick = " + recordPlayName);
        gbReplay = true;
        Intent recordPlayIntent = new Intent(this, RecordPlayActivity.class);
        recordPlayIntent.putExtra("playFileName", recordPlayName);
        recordPlayIntent.putExtra("pageID", pageId);
        recordPlayIntent.putExtra("bookID", mCurBookID);
        recordPlayIntent.putExtra("A5_WIDTH", A5_WIDTH);
        recordPlayIntent.putExtra("A5_HEIGHT", A5_HEIGHT);
        recordPlayIntent.putExtra("recordName", recordName);
        startActivityForResult(recordPlayIntent, 72);
    }

    /**
     * True when the point lies within 1.524 pen units of the dot's stored pen position on both
     * axes.
     */
    private boolean setDotIsDelete(PointF fp, DotBean dotBean) {
        if (Math.abs(fp.x - dotBean.getGpointX()) <= 1.524 && Math.abs(fp.y - dotBean.getGpointY()) <= 1.524) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Records the touch in pen units, clears a circle of fingerRadius on the pen canvas, and
     * redraws only the box spanning the last pen point and the touch, padded by cycleRadius.
     */
    private void clearFromFinger(float x, float y) {
        LogUtils.i("EditActivity", "x===========" + x + "y=========" + y);
        float gpointX = screenCoordinate2PointCoordinate(x, 0);
        float gpointY = screenCoordinate2PointCoordinate(y, 1);
        PointF pointF = new PointF(gpointX, gpointY);
        fingerTouchSet.add(pointF);
        PointF withoutMoving = changeFingerLocation(x, y);
        try {
            clearFountainPen(mPenView, fingerRadius, gOffsetX, gOffsetY, withoutMoving);
            mPenView.invalidate((int) Math.min(mov_x, x) - cycleRadius, (int) Math.min(mov_y, y) - cycleRadius, (int) Math.max(mov_x, x) + cycleRadius, (int) Math.max(mov_y, y) + cycleRadius);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * CLEAR mode turns the covered pixels transparent, so the paint color does not matter.
     * Resetting to SRC only affects this local paint.
     */
    private void clearFountainPen(PenView penView, float fingerR, float xOffset, float yOffset, PointF withoutMoving) {
        Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clearPaint.setColor(Color.parseColor("#" + "FFFFFF"));
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        penView.canvas.drawCircle(withoutMoving.x, withoutMoving.y, fingerR, clearPaint);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    }

    /**
     * Maps a screen coordinate back to pen units. axis is 0 for x, 1 for y, and anything else gives
     * -1. Example: A5_WIDTH / XDIST_PERUNIT = 100, A5_X_OFFSET = 20, coordinate = 520 and BG_WIDTH = 1000
     * give 100 * 500 / 1000 = 50. A zero BG_WIDTH or BG_HEIGHT makes the float result infinite or
     * NaN.
     */
    private float screenCoordinate2PointCoordinate(final float coordinate, final int axis) {
        int bgSize = 0;
        float pageUnits = 0.0f;

        switch (axis) {
            case 0: {
                pageUnits = (float) A5_WIDTH / (float) XDIST_PERUNIT;
                bgSize = BG_WIDTH;
                return (pageUnits * (coordinate - A5_X_OFFSET)) / bgSize;
            }
            case 1: {
                pageUnits = (float) A5_HEIGHT / (float) YDIST_PERUNIT;
                bgSize = BG_HEIGHT;
                return (pageUnits * (coordinate - A5_Y_OFFSET)) / bgSize;
            }
            default:
                return -1.0f;
        }
    }

    private PointF changeFingerLocation(float x, float y) {
        return new PointF(x, y);
    }

    /**
     * Turns each normal ink stroke of the current page into a LineBean of screen points, closed at
     * its type-2 dot. A pen-down dot starts a new point list, and transparent eraser dots are
     * skipped.
     */
    private List<LineBean> spellLine() {
        List<DotBean> list = mDotListData.get(mCurPageID);
        int size = list.size();
        List<LineBean> coordinateList = new ArrayList<LineBean>();
        for (int i = 0; i < size; i++) {
            DotBean dotBean = list.get(i);
            if (!dotBean.getLineColor().equals("#00000000")) {
                if (dotBean.getDotType() == 0) {
                    mDotBeanArrayList = new ArrayList<ScreenPointBean>();
                    mDotBeanArrayList.add(new ScreenPointBean((int) getPoint(joiningTogether(dotBean.getDx(), dotBean.getDfx()), BG_WIDTH, A5_WIDTH, XDIST_PERUNIT, A5_X_OFFSET),
                            (int) getPoint(joiningTogether(dotBean.getDy(), dotBean.getDfy()), BG_HEIGHT, A5_HEIGHT, YDIST_PERUNIT, A5_Y_OFFSET)));
                } else if (dotBean.getDotType() == 1) {
                    if (mDotBeanArrayList == null)
                        mDotBeanArrayList = new ArrayList<ScreenPointBean>();
                    mDotBeanArrayList.add(new ScreenPointBean((int) getPoint(joiningTogether(dotBean.getDx(), dotBean.getDfx()), BG_WIDTH, A5_WIDTH, XDIST_PERUNIT, A5_X_OFFSET),
                            (int) getPoint(joiningTogether(dotBean.getDy(), dotBean.getDfy()), BG_HEIGHT, A5_HEIGHT, YDIST_PERUNIT, A5_Y_OFFSET)));
                } else if (dotBean.getDotType() == 2) {
                    if (mDotBeanArrayList == null)
                        mDotBeanArrayList = new ArrayList<ScreenPointBean>();
                    mDotBeanArrayList.add(new ScreenPointBean((int) getPoint(joiningTogether(dotBean.getDx(), dotBean.getDfx()), BG_WIDTH, A5_WIDTH, XDIST_PERUNIT, A5_X_OFFSET),
                            (int) getPoint(joiningTogether(dotBean.getDy(), dotBean.getDfy()), BG_HEIGHT, A5_HEIGHT, YDIST_PERUNIT, A5_Y_OFFSET)));
                    LineBean lineBean = new LineBean();
                    lineBean.setDots(mDotBeanArrayList);
                    coordinateList.add(lineBean);
                    mDotBeanArrayList = null;
                }
            }
        }
        return coordinateList;
    }

    /**
     * True returns the fully transparent eraser dots and false returns the rest, both in page
     * order from the current page list.
     */
    private List<DotBean> splitDotData(final boolean transparent) {
        final List<DotBean> list = mDotListData.get(mCurPageID);
        final int size = list.size();
        final List<DotBean> result = new ArrayList<DotBean>();
        if (transparent) {
            for (int i = 0; i < size; ++i) {
                final DotBean dotBean = list.get(i);
                if (dotBean.getLineColor().equals("#00000000"))
                    result.add(dotBean);
            }
        } else {
            for (int j = 0; j < size; ++j) {
                final DotBean dotBean = list.get(j);
                if (!dotBean.getLineColor().equals("#00000000"))
                    result.add(dotBean);
            }
        }
        return result;
    }

    /**
     * Shows the replay fragment in the bottom frame when the page has dots; otherwise only a toast
     * appears.
     */
    private void showReplay() {
        if (mDotListData.get(mCurPageID).size() > 0) {
            gSpeed = 25;
            mBottomFrameLayout.setVisibility(View.VISIBLE);
            mReplayFragment = new ReplayFragment();
            getFragmentManager().beginTransaction().replace(R.id.id_bottom_fragment, mReplayFragment).commit();
            return;
        }
        showToast(getString(R.string.show_replay_Empty));
    }

    /**
     * Cancels through the presenter and brings back the normal bottom bar.
     */
    private void closeRecord() {
        mEditRecordPresenter.cancel();
        isRecord = false;
        bottomLayoutReplaceView(bottomLayout);
    }

    /**
     * Restores the idle record bar: start, cancel and list visible, stop and finish hidden, then
     * cancels in the presenter.
     */
    private void cancelRecording() {
        recordFlag = false;

        mIvstartRecord.setVisibility(View.VISIBLE);
        mIvcancel.setVisibility(View.VISIBLE);
        mIvRecordList.setVisibility(View.VISIBLE);
        mTvRecordCancel.setVisibility(View.GONE);
        mTvFinish.setVisibility(View.GONE);
        mTvRecordSize.setVisibility(View.VISIBLE);
        mEditRecordPresenter.cancelRecord();
    }

    /**
     * Switches the record bar to its running state and starts both the recording and its timer.
     * Sealed views return early.
     */
    private void startRecording() {
        if (mIntEntType.equals("1") || mIntEntType.equals("2")) {
            return;
        }
        recordFlag = true;
        mIvstartRecord.setVisibility(View.GONE);
        mIvcancel.setVisibility(View.GONE);
        mIvRecordList.setVisibility(View.GONE);
        mTvRecordCancel.setVisibility(View.VISIBLE);
        mTvFinish.setVisibility(View.VISIBLE);
        mTvRecordSize.setVisibility(View.GONE);
        mEditRecordPresenter.startRecord();

        mEditRecordPresenter.recordTime();
    }

    /**
     * Loads the recording groups once, in the background, the first time the record bar opens. The
     * presenter is also created here only once, which is why the pen's stop zone checks it for
     * null.
     */
    private void clickRecord() {
        if (mIntEntType.equals("1") || mIntEntType.equals("2")) {
            return;
        }
        if (pw.isShowing()) {
            dismissPw();
        }
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                if ((mRecordBeanArrayListMultimap == null)) {
                    getRecordList();
                }
            }
        });

        if (mEditRecordPresenter == null) {
            mEditRecordPresenter = new EditRecordPresenter(this, this);
        }
        isRecord = true;
        bottomLayoutReplaceView(recordLayout);
    }

    /**
     * Captures the page, stores it through getBitmapUri and offers it to any app that accepts
     * images.
     */
    private void share() {
        if (pw.isShowing()) {
            dismissPw();
        }
        Bitmap screenshot = screenshot();
        Uri uri = getBitmapUri(screenshot);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setType("image/*");
        startActivity(Intent.createChooser(intent, getString(R.string.choose_to_share_platform)));
    }

    /**
     * Writes the capture as a JPEG at quality 100 into the app's pictures folder and first deletes
     * earlier files named PenNote, so only the latest share is kept. It returns a FileProvider URI
     * with the authority package name plus .my.provider, or null on an I/O error.
     */
    private Uri getBitmapUri(Bitmap bitmap) {

        try {
            String filePath = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/PenNote" + simpleDateFormat.format(System.currentTimeMillis()) + ".JPEG";
            File file = new File(filePath);
            Log.i("保存的文件路径", "filePath = " + filePath);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            } else {
                // Remove earlier shared images
                File[] files = file.getParentFile().listFiles();
                for (int i = 0; i < files.length; i++) {
                    File file1 = files[i];
                    if (file1.isFile() && file1.getName().startsWith("PenNote")) {
                        file1.delete();
                    }
                }
            }
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            return FileProvider.getUriForFile(this, getApplicationContext().getPackageName()
                    + ".my.provider", file);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The result is true when the page has no normal ink. Entry into eraser mode and the seal row
     * use it.
     */
    private boolean judgeLineIsIntersect() {
        final int transparentSize = splitDotData(true).size();
        // Only dots whose colour is not the fully transparent "#00000000" are counted as normal.
        // Since both sizes are never negative, this expression is true exactly when normalSize is 0. So
        // it returns true when the page has no normal dots, whatever the number of transparent
        // ones.
        final int normalSize = splitDotData(false).size();
        Log.i("EditActivity", "judgeLineIsIntersect: transparentListSize=" + transparentSize + ",normalListSize=" + normalSize);
        return (transparentSize == 0 && normalSize == 0) || (transparentSize > 0 && normalSize == 0) || (!(transparentSize == 0 && normalSize > 0) && !(transparentSize > 0 && normalSize > 0));
    }

    /**
     * Builds the clear-handwriting confirmation. Confirm deletes the page's unsealed rows, empties
     * the page in both maps and clears the canvas.
     */
    public void getRecordDialog() {
        if (mDeleteDotDialog == null) {
            mDeleteDotDialog = new Dialog(this, R.style.MyDialog);
        }
        mDeleteDotDialog.setContentView(R.layout.dialog_exit_app);
        mDeleteDotDialog.setCanceledOnTouchOutside(false);
        CustomTextView tvTitle1 = mDeleteDotDialog.findViewById(R.id.tv_title);
        TextView tvTitle2 = mDeleteDotDialog.findViewById(R.id.tv_title2);
        tvTitle1.setText(R.string.do_I_clear_my_handwriting);
        tvTitle2.setVisibility(View.VISIBLE);
        tvTitle2.setText(R.string.the_handwriting_cannot_be_restored_after_it_has_been_cleared);
        mDeleteDotDialog.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.e("EditActivity", "确定 点击了");
                mSQLiteCommonDao.delete("dotTable", "bookId= ? and pageId= ? and isSeal= ?",
                        new String[]{String.valueOf(mCurBookID), String.valueOf(mCurPageID), String.valueOf(0)});

                // A multimap get returns the live list for the key, so clearing it removes the
                // page's entries from the map.
                mDotListData.get(mCurPageID).clear();
                mDotBeanSQLRecord.get(mCurPageID).clear();
                if (mPenView != null) {
                    mPenView.canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    mPenView.invalidate();
                }
                mDeleteDotDialog.dismiss();
            }
        });

        mDeleteDotDialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDeleteDotDialog.dismiss();
            }
        });

    }

    /**
     * mLastClickTime advances only when at least 1000 ms have passed since the last accepted
     * click. clickTime is overwritten on every call.
     */
    private void lastClickTime() {
        clickTime = System.currentTimeMillis();
        if (clickTime - mLastClickTime < 1000) {
            LogUtils.e("EditActivity", "1秒内 不可以点击");
            return;
        }
        mLastClickTime = clickTime;
    }

    /**
     * Stops the transfer and hides the progress, then asks the pen for its offline list again and
     * deletes the offline file. The cached dots are kept.
     */
    private void interruptSynchronization() {
        penCommAgent.ReqOfflineDataTransfer(false);
        animationDrawable.stop();
        rlProgressbar.setVisibility(View.GONE);
        penCommAgent.getPenOfflineDataList();
        FileUtil.deleteOffline();
    }

    /**
     * Completes a pending Drive open request and clears the recognition strokes after request 77.
     * Playback flags are dropped after 72 and 55, and result 71 reloads the recording groups from
     * index 0. The data listener is attached again at the end.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("EditActivity", "onActivityResult" + requestCode + "  resultCode = " + resultCode);
        if (requestCode == REQUEST_CODE_OPEN_ITEM) {
            if (resultCode == RESULT_OK) {
                DriveId driveId = data.getParcelableExtra("response_drive_id");
                mOpenItemTaskSource.setResult(driveId);
            } else {
                mOpenItemTaskSource.setException(new RuntimeException("Unable to open file"));
            }
        }
        if (requestCode == 77) {
            sPointList.clear();
        }
        if (requestCode == 72) {
            gbReplay = false;
        }
        if (resultCode == 71) {
            recordBeaIndex = 0;
            getRecordList();
        }
        if (requestCode == 55) {
            gbReplay = false;
        }

        startOnDataReceiveListener();
    }

    /**
     * The Drive file is named after the book and the displayed page, so book 100 page 4 gives
     * 100-5 in the FenteTo folder.
     */
    private void saveFileToDrive(Bitmap bitmap) {
        searchFolder(bitmap, "FenteTo", mCurBookID + "-" + (mCurPageID + 1));
    }

    /**
     * Uses the first result when it is a folder and creates the folder when nothing matches or the
     * query fails.
     */
    private void searchFolder(Bitmap bitmap, String folderTitle, String fileTitle) {

        Query query = new Query.Builder().addFilter(Filters.eq(SearchableField.TITLE, folderTitle)).build();
        mDriveResourceClient.query(query).addOnSuccessListener(this, new OnSuccessListener<MetadataBuffer>() {
            @Override
            public void onSuccess(MetadataBuffer metadataBuffer) {
                Iterator<Metadata> iterator = metadataBuffer.iterator();
                if (iterator.hasNext()) {
                    Metadata metadata = metadataBuffer.get(0);
                    boolean folder = metadata.isFolder();
                    DriveFolder driveFolder = metadata.getDriveId().asDriveFolder();
                    Log.e("EditActivity", "drive==搜索成功====取第一个文件夹======" + metadata.getTitle());
                    if (folder && driveFolder != null) {
                        updateFileDrive(driveFolder, bitmap, fileTitle);
                    }

                } else {
                    createFolder(bitmap, folderTitle, fileTitle);
                }

            }
        }).addOnFailureListener(this, e -> {
            createFolder(bitmap, folderTitle, fileTitle);
            Log.e("EditActivity", "drive===没有搜索到对应的文件=========" + e.getMessage());
        });

    }

    /**
     * Creates a starred folder with the given title in the Drive root and then uploads the image
     * into it.
     */
    private void createFolder(Bitmap bitmap, String folderTitle, String fileTitle) {
        mDriveResourceClient.getRootFolder().continueWithTask(new Continuation<DriveFolder, Task<DriveFolder>>() {
            @Override
            public Task<DriveFolder> then(@NonNull Task<DriveFolder> task) throws Exception {
                DriveFolder rootFolder = task.getResult();
                MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                        .setTitle(folderTitle)
                        .setMimeType("application/vnd.google-apps.folder")
                        .setStarred(true).build();
                return mDriveResourceClient.createFolder(rootFolder, changeSet);
            }

        }).addOnSuccessListener(this, new OnSuccessListener<DriveFolder>() {
            @Override
            public void onSuccess(DriveFolder driveFolder) {
                Log.e("EditActivity", "drive==创建文件夹成功=========");
                updateFileDrive(driveFolder, bitmap, fileTitle);
            }
        }).addOnFailureListener(this, e -> {
            Log.e("EditActivity", "drive==创建文件夹失败=========" + e.getMessage());
        });

    }

    /**
     * Starts deleting older files with the same title without waiting for that, then waits for the
     * app folder and new contents. The bitmap is written as PNG into those contents and created in
     * the folder as a starred file.
     */
    private void updateFileDrive(DriveFolder driveFolder, Bitmap bitmap, String fileTitle) {
        searchFileAndDelete(fileTitle);
        Task<DriveContents> driveContentsTask = mDriveResourceClient.createContents();
        Tasks.whenAll(mDriveResourceClient.getAppFolder(), driveContentsTask)
                .continueWithTask(new Continuation<Void, Task<DriveFile>>() {
                    @Override
                    public Task<DriveFile> then(@NonNull Task<Void> task) throws Exception {
                        DriveContents driveContents = driveContentsTask.getResult();
                        OutputStream outputStream = driveContents.getOutputStream();
                        ByteArrayOutputStream bitmapStream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bitmapStream);
                        outputStream.write(bitmapStream.toByteArray());

                        MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                                .setMimeType("image/png")
                                .setTitle(fileTitle)
                                .setStarred(true).build();
                        return mDriveResourceClient.createFile(driveFolder, changeSet, driveContents);
                    }
                })
                .addOnSuccessListener(this, new OnSuccessListener<DriveFile>() {
                    @Override
                    public void onSuccess(DriveFile driveFile) {
                        Log.e("EditActivity", "drive==文件保存成功=========");
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        showToast("保存失败 ==" + e.getMessage());
                        Log.e("EditActivity", "drive==保存失败=========" + e.getMessage());
                    }
                });

    }

    /**
     * Every file with the same title is deleted, so the upload that follows leaves one copy.
     */
    private void searchFileAndDelete(String fileTitle) {
        Query query = new Query.Builder().addFilter(Filters.eq(SearchableField.TITLE, fileTitle)).build();

        mDriveResourceClient.query(query).addOnSuccessListener(this, new OnSuccessListener<MetadataBuffer>() {
            @Override
            public void onSuccess(MetadataBuffer metadataBuffer) {
                for (Metadata metadata : metadataBuffer) {
                    mDriveResourceClient.delete(metadata.getDriveId().asDriveFile());
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.e("EditActivity", "onResume");

        // For book 168, the opened page is remembered as the current blank board page.
        if (mCurBookID == 168) {
            page_number = mCurPageID;
        }
    }

    /**
     * Posted runnables run after layout, so the sizes read are the laid-out ones. showPw uses the
     * bottom bar height.
     */
    private void getChildLayoutParam() {
        mPowerfulLayout.post(new Runnable() {
            @Override
            public void run() {
                mPowerfulLayoutWidth = mPowerfulLayout.getWidth();
                mPowerfulLayoutHeight = mPowerfulLayout.getHeight();
                LogUtils.i("EditActivity", "mPowerfulLayoutWidth==" + mPowerfulLayoutWidth + "mPowerfulLayoutHeight==" + mPowerfulLayoutHeight);
            }
        });

        llBottomLayout.post(new Runnable() {
            @Override
            public void run() {
                llBottomWidth = llBottomLayout.getWidth();
                llBottomHeight = llBottomLayout.getHeight();
                LogUtils.i("EditActivity", "llBottomWidth == " + llBottomWidth + "llBottomWidth==" + llBottomHeight);
            }
        });
    }

    //get button layout param
    private void getFloatButtonLayoutParam() {
        // Measures the floating button after its layout pass.
        mFloatBtn.post(new Runnable() {
            @Override
            public void run() {
                mFloatBtnWidth = mFloatBtn.getWidth();
                mFloatBtnHeight = mFloatBtn.getHeight();
                LogUtils.i("EditActivity", "mFloatBtn.getWidth()===" + mFloatBtn.getWidth() + "mFloatBtn.getHeight()" + mFloatBtn.getHeight());

            }
        });
    }

    /**
     * Saves pending dots unless a replay or playback screen is open, keeps the record count, and
     * resets the main screen's shared read code and ids.
     */
    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.e("EditActivity", "  onPause  mIntEntType =" + mIntEntType + " mEraserState " + mEraserState + " gbReplay = " + gbReplay);
        if (!gbReplay) {
            saveDotData2Database();
        }
        SharedPreferencesUtils.setParam(this, "RecordSize", mRecordSize);
        MainActivity.READ_CODE = -1;
        MainActivity.saveBookId = -1;
        MainActivity.savePageId = -1;
    }

    /**
     * Sealed views are skipped except for the whole-book case at the end. A screenshot is queued
     * when no function runs or a recording is active. After erasing, the page is rewritten in
     * full; otherwise only new dots are appended.
     */
    private void saveDotData2Database() {
        Log.i("EditActivity", "saveDotData2Database: " + "gCurFuntion=" + gCurFuntion + ", mIntEntType=" + mIntEntType + ",mCurPageID=" + mCurPageID +
                ",mCurBookID=" + mCurBookID + ",mBindPageTableId=" + mBindPageTableId + ",mBindBookTableId=" + mBindBookTableId);
        //保存点数据到数据库
        if (!mIntEntType.equals("1") && !mIntEntType.equals("2")) {
            if (gCurFuntion.equals("") || recordFlag) {
                //添加当页截图
                screenshot(mCurPageID, mCurBookID, mBookTableArray, 0);

            }

            if (mEraserState.equals("eraserTrue")) {
                mSQLiteCommonDao.delete("dotTable", "bookId= ? and pageId= ? and isSeal= ?", new String[]{String.valueOf(mCurBookID), String.valueOf(mCurPageID), "0"});
                saveDataSQL(mDotBitmapBeans);
                mEraserState = "";
            } else {
                saveDataSQL(mDotBeanSQLRecord, mDotBitmapBeans);
            }

        }
        // A whole-book sealed view opened with creation time 3 writes its screenshot directly
        // under the bound page and book table ids.
        if (mCreatTime == 3 && mIntEntType.equals("2")) {
            LogUtils.d("EditActivity", "整本封存 并且 未截图");
            screenshot(mCurPageID, mCurBookID, mBindPageTableId, mBindBookTableId, 1);
        }
    }

    /**
     * Detaches the data listener, then stops the pool, which lets queued tasks finish, and removes
     * pending handler work. It also stores the width level and drops all sticky events before
     * unregistering.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.d("EditActivity", "EditActivity onDestroy ");
        if (mBluetoothLEService != null) {
            if (mEditPresenter.mOnDataReceiveListener != null) {
                mBluetoothLEService.removeOnDataListener(mEditPresenter.mOnDataReceiveListener);
            }
        }
        //重置测量数据  为下一次 测量做准备
        hasMeasured = "0";
        cbList.clear();
        App.mInItDotBeans.clear();
        if (mPenView != null)
            mPenView.DrawDestroy();
        mThreadPool.shutdown();
        mThreadPool = null;
        if (baseHandler != null)
            baseHandler.removeCallbacksAndMessages(null);
        mHandler.removeCallbacksAndMessages(null);

        SpUtils.putInt(this, "gWidth", gWidth);

        EventBus.getDefault().removeAllStickyEvents();// 解除所有粘性事件
        EventBus.getDefault().unregister(this);

        if (pw != null) {
            pw.dismiss();
        }
        if (recognitionDialog != null) {
            recognitionDialog.dismiss();
        }
        sWrtingReplayList.clear();


    }

    /**
     * Writes the whole current page list after its rows were deleted, then the pending
     * screenshots, and clears both pending maps.
     */
    private void saveDataSQL(HashMap<Integer, ShotScreenBean> dotBitmapBeans) {
        List<DotBean> dotBeanList = mDotListData.get(mCurPageID);
        if (dotBeanList != null && dotBeanList.size() > 0) {
            LogUtils.e("EditActivity", "使用过橡皮擦 dotBeanList.size = " + dotBeanList.size());
            //擦除后数据重新存储
            mSQLiteCommonDao.saveDotData("dotTable", dotBeanList);
        }

        for (Map.Entry<Integer, ShotScreenBean> entry : dotBitmapBeans.entrySet()) {
            ShotScreenBean shotScreenBean = entry.getValue();
            LogUtils.e("EditActivity", "getPageId=====" + shotScreenBean.getPageId() + "/////getIsSeal=====" + shotScreenBean.getBindPageTableId() + Thread.currentThread().getName());
            boolean isSaved = mSQLiteCommonDao.insertOrUpdateBitmap("shotScreenTable", shotScreenBean);
            LogUtils.e("EditActivity", "aBoolean " + isSaved);
        }

        mDotBeanSQLRecord.clear();
        mDotBitmapBeans.clear();
        LogUtils.e("EditActivity", " initQueryBitMap 保存数据库完成~~");

    }

    /**
     * Appends only the current page's pending dots. Both pending maps are then cleared, including
     * entries for other pages.
     */
    private void saveDataSQL(ArrayListMultimap<Integer, DotBean> dotBeanSQLRecord,
                             HashMap<Integer, ShotScreenBean> dotBitmapBeans) {

        LogUtils.e("EditActivity", "保存数据到数据库" + mCurBookID + " mDotNumberRecord =" + dotBeanSQLRecord.size() + " dotBitmapBeans  = " + dotBitmapBeans.size());
        if (!dotBeanSQLRecord.isEmpty()) {
            List<DotBean> dotBeanList = dotBeanSQLRecord.get(mCurPageID);
            if (dotBeanList != null && dotBeanList.size() > 0) {
                mSQLiteCommonDao.saveDotData("dotTable", dotBeanList);
            }
        }

        for (Map.Entry<Integer, ShotScreenBean> entry : dotBitmapBeans.entrySet()) {
            ShotScreenBean shotScreenBean = entry.getValue();
            LogUtils.e("EditActivity", "getPageId=====" + shotScreenBean.getPageId() + "/////getIsSeal=====" + shotScreenBean.getBindPageTableId() + Thread.currentThread().getName());
            boolean isSaved = mSQLiteCommonDao.insertOrUpdateBitmap("shotScreenTable", shotScreenBean);
            LogUtils.e("EditActivity", "aBoolean " + isSaved);
        }

        mDotBeanSQLRecord.clear();
        mDotBitmapBeans.clear();
        LogUtils.e("EditActivity", " initQueryBitMap 保存数据库完成~~");

    }

//region 离线数据下载

    /**
     * 接收离线数据
     */
    public void onOfflineDataReceive(Dot dot) {
        int BookID = dot.BookID;
        int pageID = dot.PageID;
        int force = dot.force;
        if (BookID == 0) {
            return;
        }
        if (force < 0) {
            return;
        }
        if (pageID < 0) {
            return;
        }
        int dotType = 0;
        if (BookID != mOfflineBookId) {
            // For book 168 the offline page id is generated once per sync, and page 70 uses the
            // activity-based generator.
            if (BookID == 168) {
                if (mOfflinePageId == -1) {
                    if (pageID == 70) {
                        mOfflinePageId = UserUtil.createBlankBoradID(this);
                    } else {
                        mOfflinePageId = UserUtil.createBlankBoradID(pageID);
                    }
                }
                saveBookTable(BookID, dot.SectionID, dot.OwnerID, mOfflinePageId);
                mOfflineBookId = BookID;
            } else {
                saveBookTable(BookID, dot.SectionID, dot.OwnerID, dot.PageID);
                mOfflineBookId = BookID;
            }

        }
        if (pageID != mOfflinePageId) {
            if (BookID == 168) {
                mOfflinePageId = page_number;
                setPageTableData(mOfflinePageId, BookID);
            } else {
                setPageTableData(pageID, BookID);
                mOfflinePageId = pageID;
            }
        }
        if (dot.type == Dot.DotType.PEN_DOWN) {
            dotType = 0;
        } else if (dot.type == Dot.DotType.PEN_MOVE) {
            dotType = 1;
        } else if (dot.type == Dot.DotType.PEN_UP) {
            dotType = 2;
        }
        //存储离线数据 稍后保存到本地数据库
        DotBean dotBean = new DotBean();
        dotBean.setBookId(BookID);
        dotBean.setPageId(mOfflinePageId);
        dotBean.setDotType(dotType);
        dotBean.setPressValue(force);
        dotBean.setDx(dot.x);
        dotBean.setDfx(dot.fx);
        dotBean.setDy(dot.y);
        dotBean.setDfy(dot.fy);
        dotBean.setLineColor("#000000");
        dotBean.setLineWidth(gWidth);
        dotBean.setRecordId(-1);
        dotBean.setTimeBetweenStartRecordTime(0L);
        dotBean.setCreatTime(dot.timelong);
        dotBean.setIsSinglePageSeal(0);
        dotBean.setIsSeal(0);
        dotBean.setBindPageTableId(mPageTablePrimaryKey);
        mOffDotBeanList.add(dotBean);
        mOfflinePagerIdList.add(mOfflinePageId);
        int size = mShotScreenBeans.size();
        // A stored screenshot of this page is queued once, marked with creation time 3.
        for (int i = 0; i < size; i++) {
            ShotScreenBean shotScreenBean = mShotScreenBeans.get(i);
            if (shotScreenBean.getPageId() == mOfflinePageId) {
                if (shotScreenBean.getCreatTime() != 3) {
                    mPagerIdList.add(mOfflinePageId);
                    shotScreenBean.setCreatTime(3L);
                    LogUtils.d("EditActivity", "离线数据 当前截图页有，设置标记位 ");
                    mTmpDotBitmapBeans.put(mOfflinePageId + BookID, shotScreenBean);

                }
            }
        }
        // A page with no screenshot yet gets its background resource as one, so the sealed or
        // preview views have an image of the page.
        if (!mPagerIdList.contains(mOfflinePageId)) {//是否之前截图
            LogUtils.d("EditActivity", "离线数据 创建 资源文件 PageId " + mOfflinePageId);
            Bitmap bitmap;
            if (dot.BookID == 100) {
                String fileName = "oid4page" + dot.PageID;
                bitmap = BitmapFactory.decodeResource(getResources(),
                        getResources().getIdentifier(fileName, "mipmap", getPackageName()));
            } else if (dot.BookID == 168) {
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.book_168);
            } else {
                String fileName = "oid4page" + dot.PageID;
                bitmap = BitmapFactory.decodeResource(getResources(),
                        getResources().getIdentifier(fileName, "mipmap", getPackageName()));
            }
            if (bitmap != null) {
                LogUtils.d("EditActivity", "  bitmap.getHeight() " + bitmap.getHeight() + "  = " + bitmap.getWidth() + " mPageTablePrimaryKey " + mPageTablePrimaryKey + " pageID =" + pageID);
                byte[] bytesFromBitmap = BitmapUtils.Bitmap2Bytes(bitmap, Bitmap.CompressFormat.PNG, 50);
                ShotScreenBean shotScreenBean;
                if (mBookTableArray != null) {
                    shotScreenBean = new ShotScreenBean(BookID, mOfflinePageId, Long.valueOf(3),
                            bytesFromBitmap, 0, mPageTablePrimaryKey, Integer.parseInt(mBookTableArray[0]), 0);
                } else {
                    //无书籍章节页
                    shotScreenBean = new ShotScreenBean(BookID, mOfflinePageId, Long.valueOf(3), bytesFromBitmap, 0, mPageTablePrimaryKey, 1, 0);
                    LogUtils.e("EditActivity", "mBookTableArray == null");
                }

                mTmpDotBitmapBeans.put(BookID + mOfflinePageId, shotScreenBean);
                LogUtils.e("EditActivity", "离线数据 创建背景图到集合 " + mDotBitmapBeans.size() + " pageID = " + mOfflinePageId + "  bookId =" + dot.BookID);
                bitmap.recycle();
            }
        }
        mPagerIdList.add(mOfflinePageId);
        // At exactly 30000 buffered dots the batch is copied to the temporary list and written to
        // cacheDotTable, and the buffer restarts empty.
        if (mOffDotBeanList.size() == 30000) {
            mTemporaryDotBeanList.clear();
            mTemporaryDotBeanList.addAll(mOffDotBeanList);
            mOffDotBeanList.clear();
            mSQLiteCommonDao.saveDotData("cacheDotTable", mTemporaryDotBeanList);
            LogUtils.e("EditActivity", "dotList.size() 等于10万清除  dotList.size() = " + mOffDotBeanList.size() + " mTemporaryDotBeanList.size =" + mTemporaryDotBeanList.size() + Thread.currentThread().getName());
        }
    }

    /**
     * Writes each offline dot as text to the offline file, under its own book and page, with width
     * level 1 and no page row. An unknown dot type is stored as -1.
     */
    public void downloadOffline(Dot dot) {
        int BookID = dot.BookID;
        int pageID = dot.PageID;
        int force = dot.force;
        if (force < 0) {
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
        dotBean.setBookId(BookID);
        dotBean.setPageId(pageID);
        dotBean.setDotType(dotType);
        dotBean.setPressValue(force);
        dotBean.setDx(dot.x);
        dotBean.setDfx(dot.fx);
        dotBean.setDy(dot.y);
        dotBean.setDfy(dot.fy);
        dotBean.setLineColor("#000000");
        dotBean.setLineWidth(1);
        dotBean.setRecordId(-1);
        dotBean.setTimeBetweenStartRecordTime(0L);
        dotBean.setCreatTime(dot.timelong);
        dotBean.setIsSinglePageSeal(0);
        dotBean.setIsSeal(0);
        dotBean.setBindPageTableId(-1);
        FileUtil.writeOfflineDataToFile(dotBean.toString());
        offlineLastBookId = BookID;
        Log.i("EditActivity", "downloadOffline: " + offlineLastBookId);
    }

//endregion

    public void onDataReceive(Dot dot) {
        Log.i("EditActivity", "onDataReceive: " + dot.toString());
        pointZ = dot.force;
        int pageId = dot.PageID;
        int bookId = dot.BookID;
        if (pointZ < 0) {
            LogUtils.i("EditActivity", " Pressure=" + pointZ + "  Cut!!!!!");
            return;
        }
        // Book 168 pages 16 and 17 are kept as blank board pages under 1681, page 70 uses the
        // remembered or a new blank page id, and other pages stay on the current page.
        if (bookId == 168) {
            Log.i("EditActivity", "BookID == 168//" + mCurBookID);
            int realPageId = UserUtil.filterPageId(mCurPageID);
            if ((pageId == 16) || (pageId == 17)) {
                page_number = -1;
                //说明以前已经是空白点阵本
                if (realPageId == pageId) {
                    Log.i("EditActivity", "BookID == 168//realPageId == PageID");
                    saveBookId = 1681;
                    savePageId = mCurPageID;
                } else {
                    Log.i("EditActivity", "BookID == 168//realPageId != PageID");
                    saveBookId = 1681;
                    savePageId = UserUtil.createBlankBoradID(pageId);
                }

            } else {
                Log.i("EditActivity", "BookID == 168//PageID != 16 || PageID != 17" + "//realPageId=" + realPageId + "//PageID=" + pageId);
                saveBookId = bookId;
                if (pageId == 70) {
                    if (page_number != -1) {
                        savePageId = page_number;
                    } else {
                        savePageId = UserUtil.createBlankBoradID(this);
                    }
                } else {
                    savePageId = mCurPageID;
                }
            }


        } else if (bookId == 1681) {
            Log.i("EditActivity", "BookID == 1681//" + mCurPageID);
            int realPageId = UserUtil.filterPageId(mCurPageID);
            if (realPageId == 16 || realPageId == 17) {
                Log.i("EditActivity", "BookID == 1681//realPageId == 16 || realPageId == 17");
                saveBookId = bookId;
                savePageId = mCurPageID;
            } else {
                Log.i("EditActivity", "BookID == 1681//realPageId != 16 || realPageId != 17");
                saveBookId = bookId;
                savePageId = UserUtil.createBlankBoradID(pageId);
            }

        } else if (bookId == 169 || bookId == 170) {
            page_number = -1;
            Log.i("EditActivity", "run:" + "READ_CODE= " + mReadCode);
            if (mReadCode != -1) {
                int readCodeBookId = UserUtil.createCustomBookId(mReadCode, bookId);
                saveBookId = readCodeBookId;
                savePageId = pageId;
            } else {
                saveBookId = bookId;
                savePageId = pageId;
            }
        } else {
            page_number = -1;
            saveBookId = bookId;
            savePageId = pageId;
        }
        Log.i("EditActivity", "BookID == 1681//" + "saveBookId=" + saveBookId + "//savePageId=" + savePageId);
        // Copy of the dot under the resolved ids. Recording keeps it so playback uses the stored
        // book and page.
        Dot mdot = new Dot(dot.Counter, dot.SectionID, dot.OwnerID, saveBookId, savePageId, dot.timelong, dot.x, dot.y, dot.fx, dot.fy, dot.force, dot.angle, dot.type);
        // 要保存的本子与当前本子不同时，交给 presenter 检查
        if (saveBookId != mCurBookID) {
            LogUtils.d("EditActivity", "BookID != mCurBookID   BookID = " + saveBookId + " mCurBookID " + mCurBookID);
            LogUtils.e("xxxxx", "BookID != mCurBookID   BookID = " + saveBookId + " mCurBookID " + mCurBookID);
            mEditPresenter.checkBooId(saveBookId, mCurBookID);
        }
        gpointX = joiningTogether(dot.x, dot.fx);
        gpointY = joiningTogether(dot.y, dot.fy);
        Log.i("EditActivity", "onDataReceive: gpointX=" + gpointX + "//gpointY=" + gpointY);
        // Book 168 coordinates are shifted by 30 and 36 units. A shifted dot inside the strip at x
        // 3 to 132 and y 170 to 178 runs a function and draws nothing. For example, raw 80.5, 210
        // becomes 50.5, 174, the red button.
        if (saveBookId == 168) {
            float gpointX_168 = gpointX - 30;
            float gpointY_168 = gpointY - 36;
            pointX = getPoint(gpointX_168, BG_WIDTH, A5_WIDTH, XDIST_PERUNIT, A5_X_OFFSET);
            pointY = getPoint(gpointY_168, BG_HEIGHT, A5_HEIGHT, YDIST_PERUNIT, A5_Y_OFFSET);
            if (gpointX_168 >= 3 && gpointX_168 <= 132 && gpointY_168 >= 170 && gpointY_168 <= 178) {
                // 点落在功能按键区域，按功能处理，不画线
                readCode(saveBookId, gpointX_168, gpointY_168, dot.type);
                return;
            }
        } else {
            pointX = getPoint(gpointX, BG_WIDTH, A5_WIDTH, XDIST_PERUNIT, A5_X_OFFSET);
            pointY = getPoint(gpointY, BG_HEIGHT, A5_HEIGHT, YDIST_PERUNIT, A5_Y_OFFSET);
            if (saveBookId == 1681) {
                if (gpointX >= 2 && gpointX <= 93 && gpointY >= 128 && gpointY <= 133) {
                    readCode(saveBookId, gpointX, gpointY, dot.type);
                    return;
                }
            }
        }

        // Width from the width level and this dot's pressure.
        mPenWidthso = getToWidth(gWidth, pointZ);
        Log.e("EditActivity", " 压力值 =" + pointZ + "  gWidth " + gWidth + "  penWidth" + mPenWidthso);
        if (pointZ > 0) { // 普通點
            if (dot.type == Dot.DotType.PEN_DOWN) {
                LogUtils.d("EditActivity", "PEN_DOWN  dot.type == Dot.DotType.PEN_DOWN  PageID" + pageId + " BookID " + bookId + " mRecordFlag " + mRecordFlag);
                gPIndex = 0;
                if (pageId >= 0 && bookId >= 0) {
                    // The old page is saved under the old ids before the ids change, so its dots
                    // and screenshot go to the right rows.
                    if (savePageId != mCurPageID || (saveBookId != mCurBookID)) {
                        getCurrentBookData(mCurBookID);
                        saveDotData2Database();
                        if (saveBookId != mCurBookID) {
                            if (bookId == 168 && dot.PageID == 70) {
                                if (page_number != -1) {
                                    page_number = savePageId;
                                } else {
                                    page_number = savePageId;
                                    SharedPreferencesUtils.setParam(this, "pagerIndex", page_number);
                                }
                            } else {
                                page_number = -1;
                            }
                            Log.e("EditActivity", "onReceiveOIDSize: book/mCurBookID=" + mCurBookID + "//saveBookId=" + saveBookId);
                            //进入新本子，插入book表
                            mCurBookID = saveBookId;
                            // The cache is keyed by page only: another book's pages must not be found in it.
                            mDotListData.clear();
                            Log.i("EditActivity", "onDataReceive: saveBookId != mCurBookID//" + "saveBookId=" + saveBookId + "//mCurBookID" + mCurBookID);
                            saveBookTable(saveBookId, dot.SectionID, dot.OwnerID, savePageId);
                            // When the page id is also different, the next block creates the page
                            // row, because the book now matches.
                            if (mCurPageID == savePageId) {
                                setPageTableData(savePageId, saveBookId);
                            }
                        }

                        if (savePageId != mCurPageID && saveBookId == mCurBookID) {
                            Log.i("EditActivity", "savePageId != mCurPageID && saveBookId == mCurBookID");
                            mCurPageID = savePageId;
                            setPageTableData(mCurPageID, saveBookId);
                        }

                        Log.i("EditActivity", "换图片:1 ");
                        SetBackgroundImage(saveBookId, mCurPageID);

                        //缓存中没有该页，或该页有离线下载的更新时，重新查询数据库
                        if (!mDotListData.containsKey(savePageId) || mOfflinePagerIdList.contains(savePageId)) {
                            LogUtils.e("EditActivity", "单页 查询数据库");
                            //缓存超过 300000 笔时清空，防止内存溢出
                            if (mDotListData.size() > 300000) {
                                mDotListData.clear();
                            }
                            if (mOfflinePagerIdList.contains(savePageId)) {
                                LogUtils.e("EditActivity", "离线下载有对应的更新");
                                mOfflinePagerIdList.remove(savePageId);
                                //移除该页已缓存的数据
                                mDotListData.removeAll(savePageId);
                            }
                            List<DotBean> list = mSQLiteCommonDao.queryDotData(saveBookId, savePageId, 0, 0);
                            settingDown(list);
                            mDotListData.putAll(savePageId, list);
                        }
                        DrawExistingStroke(saveBookId, mCurPageID, mDotListData);
                    }
                    LogUtils.d("EditActivity", "PEN_DOWN 22 dot.type == Dot.DotType.PEN_DOWN  PageID" + pageId + " BookID " + bookId + " gPIndex " + gPIndex);
                    drawSubFountainPen3(mPenView, mColor, gScale, gOffsetX, gOffsetY, mPenWidthso, pointX, pointY, pointZ, gpointX, gpointY, 0, false);
                    saveData(saveBookId, savePageId, dot.force, 0, mColor, gWidth, dot.x, dot.fx, dot.y, dot.fy, -1, 0, dot.timelong, gpointX, gpointY, false, mdot, pointX, pointY);
                    mov_x = pointX;
                    mov_y = pointY;
                }
            } else if (dot.type == Dot.DotType.PEN_MOVE) {
                gPIndex++;
                mov_x = pointX;
                mov_y = pointY;
                drawSubFountainPen3(mPenView, mColor, gScale, gOffsetX, gOffsetY, mPenWidthso, mov_x, mov_y, pointZ, gpointX, gpointY, 1, false);
                mPenView.invalidate();
                saveData(saveBookId, savePageId, dot.force, 1, mColor, gWidth, dot.x, dot.fx, dot.y, dot.fy, -1, dot.timelong, dot.timelong, gpointX, gpointY, false, mdot, pointX, pointY);
            }
        } else { // 抬手笔
            if (dot.type == Dot.DotType.PEN_UP) {
                gPIndex++;
                //坐标为 0 时使用上一个点的位置
                if (dot.x == 0 || dot.y == 0) {
                    pointX = mov_x;
                    pointY = mov_y;
                }
                drawSubFountainPen3(mPenView, mColor, gScale, gOffsetX, gOffsetY, mPenWidthso, pointX, pointY, pointZ, gpointX, gpointY, 2, false);
                saveData(saveBookId, savePageId, dot.force, 2, mColor, gWidth, dot.x, dot.fx, dot.y, dot.fy, -1, dot.timelong, dot.timelong, gpointX, gpointY, false, mdot, pointX, pointY);
                mPenView.invalidate();
                pointX = 0.0f;
                pointY = 0.0f;
                gPIndex = -1;
            }
        }
    }

    /**
     * Runs the printed function strip of books 168 and 1681, on pen-down only. Zones are checked
     * left to right, so a shared edge goes to the first: x 20 on book 1681 starts recording, not
     * stop.
     */
    private void readCode(int saveBookId, float gpointX, float gpointY, Dot.DotType dotType) {
        Log.i("EditActivity", "readCode:x=" + gpointX + "//y=" + gpointY);
        if (saveBookId == 168) {
            Log.i("EditActivity", "readCode:x= " + gpointX + "//y=" + gpointY);
            //落笔在功能按键区域时，执行对应的操作
            if (gpointX >= 3 && gpointX <= 132 && gpointY >= 170 && gpointY <= 178 && dotType == Dot.DotType.PEN_DOWN) {
                if (gpointX >= 3 && gpointX <= 15 && gpointY >= 170 && gpointY <= 178) {
                    // 截图---------------------------------------------------------
                    Log.i("EditActivity", "readCode: 截图---------");
                    // 截图操作
                    Bitmap bitmap = screenshot();
                    if (BitmapUtils.saveImageToGallery(this, bitmap)) {
                        showCenterToast("截图成功，已存至相册");
                    } else {
                        showCenterToast(getString(R.string.screenshot_failed));
                    }
                } else if (gpointX >= 16 && gpointX <= 28 && gpointY >= 170 && gpointY <= 178) {
                    // 录音---------------------------------------------------------
                    clickRecord();
                    startRecording();
                } else if (gpointX >= 29 && gpointX <= 41 && gpointY >= 170 && gpointY <= 178) {
                    // 停止录音---------------------------------------------------------
                    // The presenter exists only once the record row was opened.
                    try {
                        if (mEditRecordPresenter != null) {
                            mEditRecordPresenter.finishRecording();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else if (gpointX >= 42 && gpointX <= 54 && gpointY >= 170 && gpointY <= 178) {
                    // 红色---------------------------------------------------------
                    mColor = "#ff0000";
                } else if (gpointX >= 55 && gpointX <= 67 && gpointY >= 170 && gpointY <= 178) {
                    // 蓝色---------------------------------------------------------
                    mColor = "#0000ff";
                } else if (gpointX >= 68 && gpointX <= 80 && gpointY >= 170 && gpointY <= 178) {
                    // 黑色---------------------------------------------------------
                    mColor = "#000000";
                } else if (gpointX >= 81 && gpointX <= 93 && gpointY >= 170 && gpointY <= 178) {
                    // 细笔---------------------------------------------------------
                    gWidth = 1;
                } else if (gpointX >= 94 && gpointX <= 106 && gpointY >= 170 && gpointY <= 178) {
                    // 中笔---------------------------------------------------------
                    Log.i("EditActivity", "readCode: 中细按键");
                    gWidth = 3;
                } else if (gpointX >= 107 && gpointX <= 119 && gpointY >= 170 && gpointY <= 178) {
                    // 粗笔---------------------------------------------------------
                    Log.i("EditActivity", "readCode: 粗按键");
                    gWidth = 5;
                } else if (gpointX >= 120 && gpointX <= 132 && gpointY >= 170 && gpointY <= 178 && !isReadCode) {
                    isReadCode = true;
                    // 分享---------------------------------------------------------
                    Log.i("EditActivity", "readCode: 分享---------");
                    share();
                }
            }
        } else if (saveBookId == 1681) {
            if (gpointX >= 2 && gpointX <= 93 && gpointY >= 128 && gpointY <= 133 && dotType == Dot.DotType.PEN_DOWN) {
                if (gpointX >= 2 && gpointX <= 11 && gpointY >= 128 && gpointY <= 133) {
                    // 截图---------------------------------------------------------
                    Log.i("EditActivity", "readCode: 截图---------");
                    // 截图操作
                    Bitmap bitmap = screenshot();
                    if (BitmapUtils.saveImageToGallery(this, bitmap)) {
                        showCenterToast(getString(R.string.successful_saved_to_album));
                    } else {
                        showCenterToast(getString(R.string.screenshot_failed));
                    }
                } else if (gpointX >= 12 && gpointX <= 20 && gpointY >= 128 && gpointY <= 133) {
                    // 录音---------------------------------------------------------
                    clickRecord();
                    startRecording();
                } else if (gpointX >= 20 && gpointX <= 28 && gpointY >= 128 && gpointY <= 133) {
                    // 停止录音---------------------------------------------------------
                    // The presenter exists only once the record row was opened.
                    try {
                        if (mEditRecordPresenter != null) {
                            mEditRecordPresenter.finishRecording();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else if (gpointX >= 28 && gpointX <= 38 && gpointY >= 128 && gpointY <= 133) {
                    // 红色---------------------------------------------------------
                    mColor = "#ff0000";
                } else if (gpointX >= 39 && gpointX <= 47 && gpointY >= 128 && gpointY <= 133) {
                    // 蓝色---------------------------------------------------------
                    mColor = "#0000ff";
                } else if (gpointX >= 48 && gpointX <= 56 && gpointY >= 128 && gpointY <= 133) {
                    // 黑色---------------------------------------------------------
                    mColor = "#000000";
                } else if (gpointX >= 58 && gpointX <= 66 && gpointY >= 128 && gpointY <= 133) {
                    // 细笔---------------------------------------------------------
                    gWidth = 1;
                } else if (gpointX >= 67 && gpointX <= 74 && gpointY >= 128 && gpointY <= 133) {
                    // 中笔---------------------------------------------------------
                    gWidth = 3;
                } else if (gpointX >= 76 && gpointX <= 84 && gpointY >= 128 && gpointY <= 133) {
                    // 粗笔---------------------------------------------------------
                    gWidth = 5;
                } else if (gpointX >= 86 && gpointX <= 93 && gpointY >= 128 && gpointY <= 133 && !isReadCode) {
                    isReadCode = true;
                    // 分享---------------------------------------------------------
                    Log.i("EditActivity", "readCode: 分享---------");
                    share();
                }
            }
        }
    }

    /**
     * Levels 0 to 5 map to the presenter's five width curves, with 4 and 5 sharing the last. Any
     * other level is returned as the width itself.
     */
    private float getToWidth(int gWidth, int pointZ) {
        switch (gWidth) {
            case 0: {
                return mEditPresenter.getPenWidth1(pointZ);
            }
            case 1: {
                return mEditPresenter.getPenWidth2(pointZ);
            }
            case 2: {
                return mEditPresenter.getPenWidth3(pointZ);
            }
            case 3: {
                return mEditPresenter.getPenWidth4(pointZ);
            }
            case 4:
            case 5: {
                return mEditPresenter.getPenWidth5(pointZ);
            }
        }

        return gWidth;
    }

    /**
     * 本子不在book表中时插入book表
     *
     * @param bookId
     * @param dotId
     * @param penId
     * @param pageId
     */
    public void saveBookTable(final int bookId, final int dotId, final int penId, final int pageId) {
        Log.i("EditActivity", "saveBookTable: 执行插入book表//bookID=" + bookId + "//pageId=" + pageId);
        ArrayList<BookBean> mBookTableList = mSQLiteCommonDao.queryBookTable();
        if (mBookTableList != null) {
            LogUtils.e("EditActivity", "mBookTableList.size()====" + mBookTableList.size());
            if (mBookTableList.size() == 0) {
                mIsInsert = true;
            } else if (mBookTableList.size() > 0) {
                mIsInsert = true;
                for (int i = 0; i < mBookTableList.size(); i++) {
                    BookBean mBook = mBookTableList.get(i);
                    if (mBook.getBook_no() == bookId) {
                        if (mBook.getIs_seal() == 0) {
                            if (mBook.getSectionID() == dotId && mBook.getOwnerID() == penId) {
                                mIsInsert = false;
                                break;
                            }
                        }
                    }
                }
            }

            if (mIsInsert) {
                String bookName = getResources().getString(R.string.my_book) + mBookTableList.size();
                insertBookTable(bookName, bookId, dotId, penId, pageId);
                getCurrentBookData(bookId);
            }
        }
    }

    /**
     * 插入一个新笔记本
     *
     * @param bookName
     * @param bookId
     * @param dotId
     * @param penId
     * @param pageId
     */
    private void insertBookTable(String bookName, int bookId, int dotId, int penId, int pageId) {
        ContentValues values = new ContentValues();
        values.put("bookName", bookName);
        values.put("createTime", System.currentTimeMillis());
        values.put("bookNo", bookId);
        values.put("isSeal", 0);
        values.put("sectionID", dotId);
        values.put("ownerID", penId);
        values.put("pageID", pageId);
        mSQLiteCommonDao.insert("bookTable", values);
    }

    /**
     * 整数部分与小数部分拼接成坐标
     */
    private float joiningTogether(int x, int dx) {
        return (float) ((double) (float) dx / 100) + x;
    }

    /**
     * Updates the page label and the pen view's note and background for a book and page, then
     * reads back the background size, which changes the coordinate mapping. Book 300 keeps the
     * current background, and book 1681 pages other than 16 and 17 get none.
     */
    private void SetBackgroundImage(int bookid, int pageid) {
        Log.i("EditActivity", "SetBackgroundImage: bookId=" + bookid + "pageId=" + pageid);
        if (bookid != 101) {
            if (bookid == 168) {
                if (pageid == 70 || pageid == 16 || pageid == 17) {

                } else {
                    pageid = savePageId;
                }
            } else if (bookid == 1681) {
                pageid = UserUtil.filterPageId(pageid);
            } else {
                pageid += 1;
            }
        }
        tvPageNum.setText(getResources().getString(R.string.di) + pageid + getResources().getString(R.string.pages));

        mPenView.reset();
        mPenView.setNoteParameter(bookid, pageid);
        if (bookid == 100) {
            mPenView.replaceBackgroundImage(R.drawable.pager_positive, 300);
        } else if (bookid == 101) {
            mPenView.replaceBackgroundImage(R.drawable.new_paper_row, 300);
        } else if (bookid == 300) {
            // 不更换背景
        } else if (bookid == 168) {
            LogUtils.e("EditActivity", "SetBackgroundImage   " + bookid);
            mPenView.replaceBackgroundImage(R.drawable.book_168, 300);
        } else if (bookid == 1681) {
            // 空白点阵
            if (pageid == 16) {
                Log.i("EditActivity", "SetBackgroundImage: pageId == 16");
                mPenView.replaceBackgroundImage(R.drawable.blank_board_16, 300);
            } else if (pageid == 17) {
                Log.i("EditActivity", "SetBackgroundImage: pageId == 17");
                mPenView.replaceBackgroundImage(R.drawable.blank_board_17, 300);
            }
        } else if (bookid == 169) {
            LogUtils.e("EditActivity", "SetBackgroundImage   " + bookid);
            mPenView.replaceBackgroundImage(R.drawable.book_169, 300);
        } else if (bookid == 170) {
            LogUtils.e("EditActivity", "SetBackgroundImage   " + bookid);
            mPenView.replaceBackgroundImage(R.drawable.book_170, 300);
        } else {
            LogUtils.e("EditActivity", "SetBackgroundImage   " + bookid);
            int filterBookId = UserUtil.filterBookId(bookid);
            if (filterBookId == 169) {
                mPenView.replaceBackgroundImage(R.drawable.book_169, 300);
            } else if (filterBookId == 170) {
                mPenView.replaceBackgroundImage(R.drawable.book_170, 300);
            } else {
                mPenView.replaceBackgroundImage(R.drawable.pager_positive, 300);
            }
        }

        BG_HEIGHT = mPenView.getBG_HEIGHT();
        BG_WIDTH = mPenView.getBG_WIDTH();
    }

    /**
     * 设置画笔颜色
     */
    public void setPenColor(final String penCorlor) {
        try {
            mPenView.setPenColor(penCorlor);
        } catch (Exception e) {
            LogUtils.e("EditActivity", "setPenColor 异常" + e.getMessage() + "  color " + penCorlor);
        }
    }

    /**
     * 绘制当前页的笔迹
     */
    public void DrawExistingStroke(int bookId, int pageID, ArrayListMultimap<Integer, DotBean> dotListData) {
        LogUtils.e("EditActivity", "DrawExistingStroke" + bookId + "  PageID =" + pageID + " mDotListData ="
                + mDotListData.size());
        if (mDotListData.isEmpty()) {
            LogUtils.e("EditActivity", "DrawExistingStroke  isEmpty");
            return;
        }
        float xt;
        float yt;
        float gpointX;
        float gpointY;
        float penWidth;
        Set<Integer> integers = mDotListData.keySet();
        for (Integer integer : integers) {
            LogUtils.e("EditActivity", "=========pageID=======" + pageID + "=====Key=====" + integer);
            if (integer == pageID) {
                List<DotBean> dotBeans = mDotListData.get(integer);
                int size = dotBeans.size();
                for (int i = 0; i < size; i++) {
                    DotBean dot = dotBeans.get(i);

                    xt = joiningTogether(dot.getDx(), dot.getDfx());
                    yt = joiningTogether(dot.getDy(), dot.getDfy());

                    gpointX = getPoint(xt, BG_WIDTH, A5_WIDTH, XDIST_PERUNIT, A5_X_OFFSET);
                    gpointY = getPoint(yt, BG_HEIGHT, A5_HEIGHT, YDIST_PERUNIT, A5_Y_OFFSET);

                    penWidth = getToWidth(dot.getLineWidth(), dot.getPressValue());

                    dot.setGpointX(xt);
                    dot.setGpointY(yt);
                    dot.setPointX(gpointX);
                    dot.setPointY(gpointY);
                    dot.setPenWidth(penWidth);

                    setViewDot(dot, xt, yt);

                }
            }
        }
        mPenView.invalidate();
        gPIndex = -1;
    }

    /**
     * 清空画布后重绘指定页的笔迹
     */
    public void DrawExistingStroke(int pageId) {
        mPenView.canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        mPenView.invalidate();
        float xt;
        float yt;
        List<DotBean> dotListData = mDotListData.get(pageId);
        LogUtils.e("EditActivity", "dotBeans dots = " + dotListData.size());

        if (dotListData == null || dotListData.size() == 0) {
            return;
        }
        LogUtils.d("EditActivity", "DrawExistingStroke  key = " + pageId + " dots "
                + dotListData.get(dotListData.size() - 1).getDotType());

        int size = dotListData.size();

        for (int i = 0; i < size; i++) {

            DotBean dot = dotListData.get(i);

            xt = joiningTogether(dot.getDx(), dot.getDfx());
            yt = joiningTogether(dot.getDy(), dot.getDfy());

            setViewDot(dot, xt, yt);

        }
        mPenView.invalidate();
        gPIndex = -1;
    }

    /**
     * Pressure 1024 marks an eraser dot, drawn as an eraser path with its own width. Ink from book
     * 168 gets the same 30 and 36 unit shift as live dots, so redraws line up with live strokes.
     */
    private void setViewDot(DotBean dot, float xt, float yt) {

        float gpointX;
        float gpointY;
        // 压力值 1024 表示橡皮擦
        if (dot.getPressValue() == 1024) {
            gpointX = getPoint(xt, BG_WIDTH, A5_WIDTH, XDIST_PERUNIT, A5_X_OFFSET);
            gpointY = getPoint(yt, BG_HEIGHT, A5_HEIGHT, YDIST_PERUNIT, A5_Y_OFFSET);
            mPenView.drawEraserPath(gpointX, gpointY, dot.getDotType(), dot.getPenWidth());
        } else {


            if (dot.getBookId() == 168) {

                gpointX = getPoint(xt - 30, BG_WIDTH, A5_WIDTH, XDIST_PERUNIT, A5_X_OFFSET);
                gpointY = getPoint(yt - 36, BG_HEIGHT, A5_HEIGHT, YDIST_PERUNIT, A5_Y_OFFSET);

                drawSubFountainPen3(mPenView, dot.getLineColor(), gScale, gOffsetX, gOffsetY, dot.getPenWidth(),
                        gpointX, gpointY, dot.getPressValue(), 0, 0, dot.getDotType(), true);
            } else {

                gpointX = getPoint(xt, BG_WIDTH, A5_WIDTH, XDIST_PERUNIT, A5_X_OFFSET);
                gpointY = getPoint(yt, BG_HEIGHT, A5_HEIGHT, YDIST_PERUNIT, A5_Y_OFFSET);

                drawSubFountainPen3(mPenView, dot.getLineColor(), gScale, gOffsetX, gOffsetY, dot.getPenWidth(),
                        gpointX, gpointY, dot.getPressValue(), 0, 0, dot.getDotType(), true);
            }

        }
    }

    /**
     * Draws straight segments between successive points. A pen-down sets both ends to the same
     * point, so the first call draws a zero-length line.
     */
    private void drawSubFountainPen1(DrawView drawView, float gpressValue, float x, float y, int pageID, int type, String lineColor, float
            offsetX, float offsetY) {
        if (type == 0) {
            g_x0 = x;
            g_y0 = y;
            g_x1 = x;
            g_y1 = y;
            Log.i("TEST", "--------draw pen down-------");
        }
        if (type == 2) {
            g_x1 = x;
            g_y1 = y;
            Log.i("TEST", "--------draw pen up--------");
        } else {
            g_x1 = x;
            g_y1 = y;
            Log.i("TEST", "--------draw pen move-------");
        }
        LogUtils.e("EditActivity", "压力值 = penWidth =" + gpressValue);
        drawView.paint.setStrokeWidth(gpressValue);

        setPenColor(lineColor);
        drawView.canvas.drawLine(g_x0, g_y0, g_x1, g_y1, drawView.paint);
        g_x0 = g_x1;
        g_y0 = g_y1;

    }

    /**
     * Captures the page layout into a pending screenshot keyed by book plus page. It returns early
     * for a negative page, an unlaid layout or a missing book row. The bitmap is recycled after
     * compression.
     */
    private void screenshot(int mCurPageID, int mCurBookID, String[] tableName, int mEraserState) {
        LogUtils.d("EditActivity", "截图当前页面 = " + mCurPageID);
        if (mCurPageID < 0 || gLayout.getHeight() <= 0) {
            return;
        }

        gLayout.setBackgroundColor(getResources().getColor(R.color.white));
        gLayout.setDrawingCacheEnabled(true);
        gLayout.buildDrawingCache();
        final SoftReference<Bitmap> softReference = new SoftReference<>(Bitmap.createBitmap(gLayout.getWidth(),
                gLayout.getHeight(), Bitmap.Config.RGB_565));
        Bitmap bitmap = softReference.get();
        Canvas canvas = new Canvas();
        canvas.setBitmap(bitmap);
        canvas.translate(-gLayout.getScrollX(), -gLayout.getScrollY());
        gLayout.draw(canvas);
        if (bitmap != null) {
            if (tableName == null) {
                return;
            }
            byte[] bytes = BitmapUtils.Bitmap2Bytes(bitmap, Bitmap.CompressFormat.PNG, 50);

            ShotScreenBean shotScreenBean = new ShotScreenBean(mCurBookID, mCurPageID, System.currentTimeMillis(),
                    bytes, mEraserState, mPageTablePrimaryKey, Integer.parseInt(tableName[0]), 0);
            mDotBitmapBeans.put(mCurBookID + mCurPageID, shotScreenBean);
            LogUtils.e("EditActivity", "保存截图添加到集合 " + mDotBitmapBeans.size() + " mPageTablePrimaryKey = " + mPageTablePrimaryKey);
            bitmap.recycle();
        }

    }

    /**
     * 截图
     */
    private void screenshot(int mCurPageID, int mCurBookID, int mPageTablePrimaryKey, int tableId, int mEraserState) {
        LogUtils.d("EditActivity", "截图当前页面 = " + mCurPageID);
        if (mCurPageID < 0 || gLayout.getHeight() <= 0) {
            return;
        }

        gLayout.setBackgroundColor(getResources().getColor(R.color.white));
        gLayout.setDrawingCacheEnabled(true);
        gLayout.buildDrawingCache();
        final SoftReference<Bitmap> softReference = new SoftReference<>(Bitmap.createBitmap(gLayout.getWidth(),
                gLayout.getHeight(), Bitmap.Config.RGB_565));
        Bitmap bitmap = softReference.get();
        Canvas canvas = new Canvas();
        canvas.setBitmap(bitmap);
        canvas.translate(-gLayout.getScrollX(), -gLayout.getScrollY());
        gLayout.draw(canvas);

        if (bitmap != null) {
            byte[] bytes = BitmapUtils.Bitmap2Bytes(bitmap, Bitmap.CompressFormat.PNG, 50);

            ShotScreenBean shotScreenBean = new ShotScreenBean(mCurBookID, mCurPageID, System.currentTimeMillis(),
                    bytes, mEraserState, mPageTablePrimaryKey, tableId, 0);
            mSQLiteCommonDao.insertOrUpdateBitmap("shotScreenTable", shotScreenBean);
            LogUtils.e("EditActivity", "保存截图添加到集合 " + mDotBitmapBeans.size());
            bitmap.recycle();
        }
    }

    /**
     * 保存点数据
     */
    public void saveData(int bookId, int pageId, int pressValue, int dotType, String colour, int width, int dx, int
            dfx, int dy, int dfy, int recordId, long timeBetweenStartRecordTime, long creatTime, float gpointX, float gpointY, boolean ifLast,
                         Dot dot, float pointX, float pointY) {
        Log.i("EditActivity", "saveData: bookId=" + bookId + "//pageId=" + pageId);
        if (isRecord && mRecordFlag == 1) {
            if (dot.PageID == 17) {
                Log.i("EditActivity", "saveData: dots.PageID == 17");
            }
            RecordDots r = new RecordDots(dot, mPageTablePrimaryKey, colour);
            mRecordDots.add(r);
        }
        LogUtils.i("EditActivity", "======savaData pageID======" + dotType + "========bookId  " + bookId + TimeTaskUtil
                .getTime(timeBetweenStartRecordTime));

        DotBean dotBean = new DotBean(bookId, pageId, pressValue, dotType, colour, width, dx, dfx, dy, dfy, recordId,
                timeBetweenStartRecordTime, creatTime, 0, mPageTablePrimaryKey, 0, gpointX, gpointY, pointX, pointY);

        // The stored width is the activity field mPenWidthso; the constructor takes no pen width.
        dotBean.setPenWidth(this.mPenWidthso);

        // The same bean goes into both maps under pageId, so later setters on it show through
        // both; clearing one map leaves the other as it is.
        mDotListData.put(pageId, dotBean);
        mDotBeanSQLRecord.put(pageId, dotBean);

    }

    /**
     * Turns on dot capture for the recording and marks the function busy, so back is refused.
     */
    public void OnStartReCord(String saveName) {
        isRecord = true;
        mRecordFlag = 1;
        gCurFuntion = "record";
        LogUtils.d("EditActivity", "开始录音" + saveName);
        gCurSaveFileName = saveName;
        Log.i("EditActivity", "===============OnStartReCord===============saveFileName--" + saveName + ",gCurSaveFileName=" +
                gCurSaveFileName);
        Record rd = new Record();
        rd.setBookId(mCurBookID);
        rd.setShowName(saveName);
        rd.setSaveName(saveName);
        rd.setRecordTime(10);
        rd.setPageId(mCurPageID);

    }

    /**
     * When eraser mode is on, redraws the page to remove the eraser overlay, clears the eraser
     * counters and restores the normal bottom bar.
     */
    public void checkEraser(boolean mEraserState) {
        if (mEraserState) {
            DrawExistingStroke(mCurPageID);
            showCenterToast(getString(R.string.eraser_function_is_off));
            mIntegerArrayList2.clear();
            mK = 0;
            mMPosition = 0;
            isEraser = false;
            mPenView.setIsEraser(false);
            bottomLayoutReplaceView(bottomLayout);
        }
    }

    public void OnPauseReCord(String name) {
        LogUtils.d("EditActivity", "录音暂停" + name);
        gCurFuntion = "record";
    }

    /**
     * Turns the captured dots into record beans and saves them, then adds them as a new group and
     * resets the recording state and the bar. It needs mRecordBeanArrayListMultimap, which opening
     * the record bar creates.
     */
    public void onStopRecord(String firstName, long recordTime, long fileLength, String path, String title) {
        LogUtils.d("EditActivity", "完成录音 path = " + path);
        String startTime = TimeTaskUtil.getTime(recordTime);
        LogUtils.d("EditActivity", "完成录音  s = " + startTime + "  mRecordDots.size() " + mRecordDots.size());
        LogUtils.d("EditActivity", "完成录音 firstName s = " + firstName + "  mRecordDots.size() " + mRecordDots.size());

        isRecord = false;
        mRecordFlag = 0;

        recordSave(recordTime, false, startTime, path, title);

        // 保存录音笔迹，并按录音下标添加到集合
        mSQLiteCommonDao.saveRecordDotData("recordTable", mRecordDotBeans);
        mRecordBeanArrayListMultimap.putAll(recordBeaIndex, mRecordDotBeans);
        recordBeaIndex++;
        showCenterToast(getString(R.string.recording_saved_successfully), true);
        mRecordDotBeans.clear();
        recordClear();
        recordFlag = false;
        mIvstartRecord.setVisibility(View.VISIBLE);
        mIvcancel.setVisibility(View.VISIBLE);
        mIvRecordList.setVisibility(View.VISIBLE);

        mTvRecordCancel.setVisibility(View.GONE);
        mTvFinish.setVisibility(View.GONE);

        mRecordSize = mRecordBeanArrayListMultimap.keySet().size();
        setRecordNumPrompt(mRecordSize);

    }

    /**
     * With no captured dots, one placeholder bean with page -1 still stores the file. Unknown dot
     * types are saved as moves, and the page row key follows the last captured dot.
     */
    private void recordSave(long recordTime, boolean mRecordFlag, String startTime, String mCurSaveFileName, String
            title) {
        RecordBean rb;

        int sizeRecordDots = mRecordDots.size();
        if (mRecordDots.size() == 0) {
            rb = new RecordBean(mCurBookID, -1, 0, 0, "#000000", gWidth, 0, 0, 0, 0, 1, 0, startTime, recordTime,
                    mCurSaveFileName,
                    title);
            mRecordDotBeans.add(rb);

        }
        for (int i = 0; i < sizeRecordDots; i++) {
            RecordDots dots = mRecordDots.get(i);
            Dot dot = dots.getDot();
            String lineColor = dots.getLineColor();

            int recordType = 1;
            int dotType;
            if (dot.type == Dot.DotType.PEN_DOWN) {
                dotType = 0;
            } else if (dot.type == Dot.DotType.PEN_MOVE) {
                dotType = 1;
            } else if (dot.type == Dot.DotType.PEN_UP) {
                dotType = 2;
            } else {
                dotType = 1;
            }

            Log.i("EditActivity", "recordSave: " + dot.toString());
            rb = new RecordBean(dot.BookID, dot.PageID, dot.force, dotType, lineColor, gWidth, dot.x, dot.fx, dot.y,
                    dot.fy, recordType, dot.timelong, startTime, recordTime, mCurSaveFileName, title);
            if (rb.getPageId() == 17) {
                Log.i("EditActivity", "recordSave: 有17");
            }
            mRecordDotBeans.add(rb);
            mPageTablePrimaryKey = dots.getBindPageTableId();

        }

    }

    /**
     * 取消录音
     */
    public void cancelRecord() {
        LogUtils.d("EditActivity", "取消录音");

        mRecordFlag = 0;
        isRecord = false;
        recordClear();

        mIvstartRecord.setVisibility(View.VISIBLE);
        mIvcancel.setVisibility(View.VISIBLE);


        if (mRecordBeanArrayListMultimap.keySet().size() == 0) {
            mTvRecordSize.setVisibility(View.GONE);
        } else {
            mTvRecordSize.setVisibility(View.VISIBLE);
        }

        mIvRecordList.setVisibility(View.VISIBLE);

        mTvRecordCancel.setVisibility(View.GONE);
        mTvFinish.setVisibility(View.GONE);

        timeText.setText(String.format("%1$02d:%2$02d:%3$02d", 0, 0, 0));
    }

    /**
     * Clears the recording flags, the function name and the captured dots.
     */
    private void recordClear() {
        isRecord = false;
        mRecordFlag = 0;
        gCurFuntion = "";
        mRecordDots.clear();
    }

    /**
     * The 1000 ms check shares the time field across codes. Code 300 in book 300 clears the page
     * and marks it for a full rewrite. The other code warns about unsynced data, or opens the seal
     * prompt when the book has stored or cached dots.
     */
    public void onReceiveOIDSize(int oidCode) {
        LogUtils.d("EditActivity", " onReceiveOIDSize " + oidCode);
        if (oidCode != FC_CODE && oidCode != 300) {
            return;
        }

        long currentTimeMillis = System.currentTimeMillis();

        // 1 秒内重复收到的码不处理
        if (oidCode == 300) {

            if (currentTimeMillis - time >= 1000) {
                time = currentTimeMillis;
                if (oidCode == 300 && mCurBookID == 300) {
                    LogUtils.d("EditActivity", " mCurBookID == 300 ");
                    mDotListData.clear();
                    mDotBeanSQLRecord.clear();
                    mEraserState = "eraserTrue";
                    DrawExistingStroke(mCurPageID);
                }
            }
        } else if (isOfflineData) {

            if (currentTimeMillis - time >= 1000) {
                time = currentTimeMillis;
                showCenterToast(getString(R.string.there_are_still_offline_data_not_synced));
                return;
            }
        } else if (currentTimeMillis - time >= 1000) {
            time = currentTimeMillis;

            if (!mSQLiteCommonDao.theBookIdIsHasData(mCurBookID) && mDotListData.size() == 0) {
                showCenterToast(getString(R.string.no_written_handwriting));
                return;
            }
            if (mBookTableArray != null && mPromptSealDialog != null) {
                if (!mPromptSealDialog.isShowing()) {
                    mPromptSealDialog.show();
                } else {
                    Log.e("EditActivity", " dismiss");
                    mPromptSealDialog.dismiss();
                    mPromptSealDialog.show();
                }
            }

        }
        LogUtils.i("EditActivity", "oidCode===========" + oidCode);
    }

    public void setUpdateSeekBarRunnable(Runnable runnable) {
        this.updateSeekbarRunnable = runnable;
    }

    public void setCenterCallBack(StopReplayCallBack stopReplayCallBack) {
        this.mStopReplayCallBack = stopReplayCallBack;
    }

    public void setBaseHandler(Handler handler) {
        this.baseHandler = handler;
    }

    /**
     * Clears the canvas and redraws the first mMPosition dots, which must not exceed the list
     * size.
     */
    private void setReplay(List<DotBean> dotBeanList, int mMPosition) {
        mPenView.canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        float xt;
        float yt;
        float gpointX;
        float gpointY;
        float penWidth;
        for (int i = 0; i < mMPosition; i++) {

            DotBean dot = dotBeanList.get(i);

            xt = joiningTogether(dot.getDx(), dot.getDfx());
            yt = joiningTogether(dot.getDy(), dot.getDfy());

            gpointX = getPoint(xt, BG_WIDTH, A5_WIDTH, XDIST_PERUNIT, A5_X_OFFSET);
            gpointY = getPoint(yt, BG_HEIGHT, A5_HEIGHT, YDIST_PERUNIT, A5_Y_OFFSET);
            penWidth = getToWidth(dot.getLineWidth(), dot.getPressValue());

            drawSubFountainPen3(mPenView, dot.getLineColor(), gScale, gOffsetX, gOffsetY, penWidth,
                    gpointX, gpointY, dot.getPressValue(), 0, 0, dot.getDotType(), true);

            mPenView.invalidate();

        }
    }

    /**
     * Any positive count marks offline data as pending and shows the sync banner.
     */
    public void onOfflineDataNum(int offlineDataNum) {
        Log.i("EditActivity", "onOfflineDataNum: " + offlineDataNum);
        if (offlineDataNum > 0) {
            isOfflineData = true;
            rlSynchronizationOfflineData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Progress shows only during a requested sync; at 100 the view hides and the bar resets to 0.
     */
    public void onReceiveOfflineProgress(int progress) {
        if (mStartOffline) {
            rlProgressbar.setVisibility(View.VISIBLE);
            tvDownloadProgress.setText(getString(R.string.syncing_offline_notes) + progress + "%");

            animationDrawable.start();
            progressbar.setProgress(progress);
            if (progress == 100) {
                animationDrawable.stop();
                progressbar.setProgress(0);
                rlProgressbar.setVisibility(View.GONE);
            }
        } else {
            animationDrawable.stop();
            rlProgressbar.setVisibility(View.GONE);
        }
    }

    /**
     * 离线数据下载结束
     * @param success 是否下载成功
     */
    public void onFinishedOfflineDown(boolean success) {
        if (success) {
            // 缓存表的数据移到点表
            mSQLiteCommonDao.mobileTable("cacheDotTable", "dotTable");
            penCommAgent.RemoveOfflineData();
            isOfflineData = false;
            hasMeasured = "1";
            mDotBitmapBeans.clear();
            mTmpDotBitmapBeans.clear();
            rlProgressbar.setVisibility(View.GONE);
            showCenterToast(getString(R.string.download_offline_data_successfully));
            if (mCurPageID == -1) {
                mCurPageID = mPageID;
            }
            mDotListData.removeAll(mCurPageID);
            List<DotBean> dotBeans = mSQLiteCommonDao.queryDotData(mCurBookID, mCurPageID, 0, 0);
            settingDown(dotBeans);
            mDotListData.putAll(mCurPageID, dotBeans);
            DrawExistingStroke(mCurBookID, mCurPageID, mDotListData);
            mStartOffline = false;
        } else {
            mOffDotBeanList.clear();
            mSQLiteCommonDao.delete("cacheDotTable", null, null);
            mDotBitmapBeans.clear();
            mTmpDotBitmapBeans.clear();
            mTemporaryDotBeanList.clear();
            rlProgressbar.setVisibility(View.GONE);
            mStartOffline = false;
        }
    }

    /**
     * Converts dp to pixels and adds half a pixel without truncating: 1 dp at density 2.5 gives
     * 3.0.
     */
    public float dip2px(Context ctx, float dipValue) {
        float scale = ctx.getResources().getDisplayMetrics().density;
        return (dipValue * scale + 0.5f);
    }

    //画在layout上
    private Bitmap screenshot() {
        gLayout.setBackgroundColor(getResources().getColor(R.color.white));
        gLayout.setDrawingCacheEnabled(true);
        gLayout.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(gLayout.getWidth(), gLayout.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        canvas.translate(-gLayout.getScrollX(), -gLayout.getScrollY());
        gLayout.draw(canvas);

        return bitmap;
    }

    //画在layout上
    private Bitmap screenshot(String pageId) {
        gLayout.setBackgroundColor(getResources().getColor(R.color.white));
        //保持宽高高清
        gLayout.setDrawingCacheEnabled(true);
        gLayout.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(gLayout.getWidth(), gLayout.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        canvas.translate(-gLayout.getScrollX(), -gLayout.getScrollY());
        gLayout.draw(canvas);
        return bitmap;
    }

    public void onPlayEndCallBack() {
        Log.i("EditActivity", "====================onPlayEndCallBack==================");
    }

    /**
     * 清画板
     */
    public void canvasTransparency() {
        mPenView.canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        mPenView.invalidate();
    }

    /**
     *
     *  原来录音 回忆时 点过的  不再注销掉,要算上滞后时间,重新点
     */
    public void clearRecordBeans() {
        LogUtils.e("EditActivity", "clearRecordBeans");
        if (mRecordBeans != null) {
            for (RecordBean recordBean : mRecordBeans) {
                recordBean.setDraw(false);
            }
        }
    }

    /**
     * 时间滞后   就是判断卡顿了 ，判断录音到哪里了
     * @param timeLag 滞后时间
     * @param recordTime 当前录音时间
     */
    public void onRecordDrawStroke(int timeLag, long recordTime, int state, boolean drawRecordTimeAxis) {
        //判断下背景哪个页码
        if (mRecordBeans == null){
            showToast(getResources().getString(R.string.data_error));//没获取到
            return ;
        }
        // Dots whose time offset plus mDotTimeBase is at or before this lagged time are drawn on every
        // call.
        long time = recordTime + timeLag; // 录音时间加上播放时间的到的最终的滞后时间

        long mTime;
        int size = mRecordBeans.size();
        for (int i = 0; i < size; i++) {
            RecordBean recordBean = mRecordBeans.get(i);
            mTime = recordBean.getTimeBetweenStartRecordTime() + mDotTimeBase;
            if (mTime <= time) {
                LogUtils.e("EditActivity", "\u5f55\u97f3  \u7b26\u5408 ~");
                // The background changes only when a bean's page differs from the last page drawn.
                if(mTmpPage != recordBean.getPageId()){//换页
                    mTmpPage = recordBean.getPageId();
                    Log.i("EditActivity","\u6362\u56fe\u7247:2 ");
                    SetBackgroundImage(recordBean.getBookId(), mTmpPage);
                }
                float x0 = joiningTogether(recordBean.getDx(), recordBean.getDfx()); // 换页了映射
                float y0 = joiningTogether(recordBean.getDy(),recordBean.getDfy());
                x0 = getPoint(x0,BG_WIDTH,A5_WIDTH,XDIST_PERUNIT,A5_X_OFFSET);
                y0 = getPoint(y0,BG_HEIGHT,A5_HEIGHT,YDIST_PERUNIT,A5_Y_OFFSET);
                float width = getToWidth(recordBean.getLineWidth(),recordBean.getPressValue());

                drawSubFountainPen3(mPenView, recordBean.getLineColor(), gScale,
                        gOffsetX, gOffsetY, width, x0, y0, recordBean.getPressValue(),
                        0f,0f,recordBean.getDotType(), true);
                mPenView.invalidate();
            }

        }
    }

    /**
     * 删除对应录音笔数据
     * @param mDotForeachDatas 所有页的点
     */
    private void deleteRecord(ArrayListMultimap<Integer, DotBean> mDotForeachDatas) {
        LogUtils.e("EditActivity","TimeTaskUtil = " + TimeTaskUtil.getTime(mTimeBetweenStartRecordTime) + " path " +
                CacheUtil.getRecordFilePath() + "/" + TimeTaskUtil.getTime(mTimeBetweenStartRecordTime) + ".amr");
        File RecordFile = new File(CacheUtil.getRecordFilePath() + "/" + TimeTaskUtil.getTime(mTimeBetweenStartRecordTime) + ".amr");

        if(RecordFile.exists()){
            LogUtils.e("EditActivity","\u5f55\u97f3\u6587\u4ef6\u5b58\u5728\u5220\u9664");
            RecordFile.delete();
        }else {
            LogUtils.e("EditActivity","TimeTaskUtil =  \u6587\u4ef6\u4e0d\u5b58\u5728");
        }

        LogUtils.e("EditActivity", "dotBeanSQLRecord " + mDotForeachDatas.size());

        // 循环遍历所有列表
        // 删除对应点的数据
        // A copy of the keys: emptying a page's list drops its key from the multimap.
        for (Integer i : new ArrayList<>(mDotForeachDatas.keySet())) {
            LogUtils.e("EditActivity", " deleteRecord  i " + i + " !! ~~ " + Thread.currentThread().getName());
            List<DotBean> dotBeans = mDotForeachDatas.get(i);
            // 循环列表，相同的移除
            for (int j = 0; j < dotBeans.size(); j++) {
                LogUtils.e("EditActivity", " i =" + j +  "dotBeans .size " + dotBeans.size());
                DotBean dotBean = dotBeans.get(j);
                if (dotBean.getRecordId() == 1) {
                    LogUtils.e("EditActivity", "dotBean.getTimeBetweenStartRecordTime() " +
                            dotBean.getTimeBetweenStartRecordTime() + " mTimeBetweenStartRecordTime = " +
                            mTimeBetweenStartRecordTime + "  TimeTaskUtil = " + TimeTaskUtil.getTime(mTimeBetweenStartRecordTime));
                    if (dotBean.getTimeBetweenStartRecordTime().equals(mTimeBetweenStartRecordTime)) {
                        LogUtils.e("EditActivity", "\u7b26\u5408\u76f8\u540c\u7684\u5220\u4e86 " + j);
                        dotBeans.remove(dotBean);
                        mDotForeachDatas.remove(i,dotBean);
                        // Stepping back one keeps the loop on the element that moved into the
                        // removed slot.
                        j = j-1;
                    }else {
                        LogUtils.e("EditActivity", "\u4e0d\u76f8\u540c");
                    }
                }else {
                    LogUtils.e("EditActivity", "\u4e0d\u662f\u5f55\u97f3\u6570\u636e");
                }
            }
            //某个列表下循环完了
            LogUtils.e("EditActivity", " removeAll(key) " + i + " dotBeans " + dotBeans.size());
        }
    }

    /**
     * 打点
     */
    private void drawSubFountainPen3(PenView view, String lineColor, float scale,
                                     float offsetX, float offsetY, float curLineWidth, float x,
                                     float y, int pressValue, float tx, float ty, int type, boolean isNtype) {

        try {
            setPenColor(lineColor);
            if (isNtype){
                if (type == 0 ){
                    gPIndex = 0;
                }else if (type == 1){
                    gPIndex ++;
                }else if (type == 2){
                    gPIndex ++;
                }
            }
            if (isNtype){
                Log.e("EditActivity","drawSubFountainPen-- gPIndex-->"+gPIndex+" ntype "+type+" isNtype "+
                        isNtype+" color "+ lineColor);
            }else {
                Log.i("EditActivity","drawSubFountainPen-- gPIndex-->"+gPIndex+" ntype "+type+" isNtype "+
                        isNtype+" color "+ lineColor);
            }

            // The first point draws a 0.5 px dot so that a tap with no movement still leaves a
            // mark.
            if (gPIndex == 0) {
                g_x0 = x * scale + offsetX + 0.1f;
                g_y0 = y * scale + offsetY;
                g_p0 = curLineWidth;
                view.canvas.drawCircle(g_x0, g_y0, 0.5f, view.paint);
            } else if (gPIndex == 1) {
                g_x1 = x * scale + offsetX + 0.1f;
                g_y1 = y * scale + offsetY;
                g_p1 = curLineWidth;

                g_vx01 = g_x1 - g_x0;
                g_vy01 = g_y1 - g_y0;
                g_norm = (float) Math.sqrt(g_vx01 * g_vx01 + g_vy01 * g_vy01 + 0.0001f) * 2f;
                g_vx01 = g_vx01 / g_norm * g_p0;
                g_vy01 = g_vy01 / g_norm * g_p0;

                g_n_x0 = g_vy01;
                g_n_y0 = -g_vx01;

            } else if ((gPIndex > 1) && (gPIndex < 10000)) {
                g_x3 = x * scale + offsetX + 0.1f;
                g_y3 = y * scale + offsetY;
                g_p3 = curLineWidth;

                g_x2 = (g_x1 + g_x3) / 2;
                g_y2 = (g_y1 + g_y3) / 2;
                g_p2 = (g_p1 + g_p3) / 2;
                LogUtils.d("EditActivity"," drawSubFountainPen3  g_p2 ="+g_p2);

                g_vx21 = g_x1 - g_x2;
                g_vy21 = g_y1 - g_y2;
                g_norm = (float) Math.sqrt(g_vx21 * g_vx21 + g_vy21 * g_vy21 + 0.0001f) * 2f;
                g_vx21 = g_vx21 / g_norm * g_p2;
                g_vy21 = g_vy21 / g_norm * g_p2;
                g_n_x2 = -g_vy21;
                g_n_y2 = g_vx21;

                mDrawPath.rewind();

                mDrawPath.moveTo(g_x0 + g_n_x0, g_y0 + g_n_y0);
                mDrawPath.cubicTo(g_x1 + g_n_x0, g_y1 + g_n_y0, g_x1 + g_n_x2, g_y1 + g_n_y2, g_x2 + g_n_x2, g_y2 + g_n_y2);
                mDrawPath.cubicTo(g_x2 + g_n_x2 - g_vx21, g_y2 + g_n_y2 - g_vy21, g_x2 - g_n_x2 - g_vx21, g_y2 - g_n_y2 - g_vy21, g_x2 - g_n_x2, g_y2 - g_n_y2);
                mDrawPath.cubicTo(g_x1 - g_n_x2, g_y1 - g_n_y2, g_x1 - g_n_x0, g_y1 - g_n_y0, g_x0 - g_n_x0, g_y0 - g_n_y0);
                mDrawPath.cubicTo(g_x0 - g_n_x0 - g_vx01, g_y0 - g_n_y0 - g_vy01, g_x0 + g_n_x0 - g_vx01, g_y0 + g_n_y0 - g_vy01, g_x0 + g_n_x0, g_y0 + g_n_y0);

                view.canvas.drawPath(mDrawPath, view.paint);
                // On pen up, a straight line of the last width joins the last point to the lift
                // point, and the index resets.
                if (type == 2) {
                    view.paint.setStrokeWidth(g_p3);
                    view.canvas.drawLine(g_x1, g_y1, g_x3, g_y3, view.paint);
                    gPIndex = -1;
                }

                // The end of this segment becomes the start of the next, and the direction is
                // reversed so the outline stays joined.
                g_x0 = g_x2;
                g_y0 = g_y2;
                g_p0 = g_p2;
                g_x1 = g_x3;
                g_y1 = g_y3;
                g_p1 = g_p3;
                g_vx01 = -g_vx21;
                g_vy01 = -g_vy21;
                g_n_x0 = g_n_x2;
                g_n_y0 = g_n_y2;

            } else if (gPIndex >= 10000) {
                g_x2 = x * scale + offsetX + 0.1f;
                g_y2 = y * scale + offsetY;
                g_p2 = curLineWidth;

                g_vx21 = g_x1 - g_x2;
                g_vy21 = g_y1 - g_y2;
                g_norm = (float) Math.sqrt(g_vx21 * g_vx21 + g_vy21 * g_vy21 + 0.0001f) * 2f;
                g_vx21 = g_vx21 / g_norm * g_p2;
                g_vy21 = g_vy21 / g_norm * g_p2;
                g_n_x2 = -g_vy21;
                g_n_y2 = g_vx21;

                mDrawPath.rewind();
                mDrawPath.moveTo(g_x0 + g_n_x0, g_y0 + g_n_y0);
                mDrawPath.cubicTo(g_x1 + g_n_x0, g_y1 + g_n_y0, g_x1 + g_n_x2, g_y1 + g_n_y2, g_x2 + g_n_x2, g_y2 + g_n_y2);
                mDrawPath.cubicTo(g_x2 + g_n_x2 - g_vx21, g_y2 + g_n_y2 - g_vy21, g_x2 - g_n_x2 - g_vx21, g_y2 - g_n_y2 - g_vy21, g_x2 - g_n_x2, g_y2 - g_n_y2);
                mDrawPath.cubicTo(g_x1 - g_n_x2, g_y1 - g_n_y2, g_x1 - g_n_x0, g_y1 - g_n_y0, g_x0 - g_n_x0, g_y0 - g_n_y0);
                mDrawPath.cubicTo(g_x0 - g_n_x0 - g_vx01, g_y0 - g_n_y0 - g_vy01, g_x0 + g_n_x0 - g_vx01, g_y0 + g_n_y0 - g_vy01, g_x0 + g_n_x0, g_y0 + g_n_y0);

                view.canvas.drawPath(mDrawPath, view.paint);

                if (type == 2) {
                    view.paint.setStrokeWidth(g_p3);
                    view.canvas.drawLine(g_x1, g_y1, g_x3, g_y3, view.paint);
                    gPIndex = -1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 纸上坐标映射到背景图上的坐标
     */
    private float getPoint(float value, int bgSize, double paperSize, double distPerUnit, int offset) {
        return value * bgSize / (float) (paperSize / distPerUnit) + offset;
    }

    private void showPlayRecord(){

    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_edit;
    }
}
