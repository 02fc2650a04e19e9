package com.fenteto.smartpen.activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import butterknife.BindView;
import com.google.common.collect.ArrayListMultimap;
import com.fenteto.smartpen.base.BaseActivity;
import com.fenteto.smartpen.bean.DotBean;
import com.fenteto.smartpen.bean.LineBean;
import com.fenteto.smartpen.bean.PageBean;
import com.fenteto.smartpen.bean.RecordBean;
import com.fenteto.smartpen.bean.RecordDots;
import com.fenteto.smartpen.bean.ShotScreenBean;
import com.fenteto.smartpen.fragment.ReplayFragment;
import com.fenteto.smartpen.interfaces.EraserTouchEvent;
import com.fenteto.smartpen.interfaces.StopReplayCallBack;
import com.fenteto.smartpen.presenter.EditPresenter;
import com.fenteto.smartpen.presenter.EditRecordPresenter;
import com.fenteto.smartpen.t_one.R;
import com.fenteto.smartpen.utils.FileUtil;
import com.fenteto.smartpen.utils.LogUtils;
import com.fenteto.smartpen.utils.sqlite.MySQLiteCommonDao;
import com.fenteto.smartpen.widget.DrawView;
import com.fenteto.smartpen.widget.PenView;
import com.fenteto.smartpen.widget.PopupMenu;
import com.fenteto.smartpen.widget.ScriptEditorDialog;
import com.fenteto.smartpen.widget.zoomview.view.ZoomDragView;
import com.tqltech.tqlpencomm.PenCommAgent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * 书写编辑页
 */
public class EditActivity extends BaseActivity {
    // 当前的本ID与页ID
    public int mCurBookID, mCurPageID;
    // 进入本页面的类型
    public String mIntEntType;
    @BindView(R.id.zoom_view)
    ZoomDragView zoomView;
    @BindView(R.id.rl_progressbar)
    public RelativeLayout rlProgressbar;
    @BindView(R.id.iv_bottom_button)
    ImageView getIvFloatButton;
    @BindView(R.id.rl_synchronization_offline_data)
    public RelativeLayout rlSynchronizationOfflineData;
    @BindView(R.id.penview)
    PenView mPenView;
    //进度动画的控制
    private AnimationDrawable animationDrawable;
    private int gPIndex = 0;
    // 书写路径动作
    protected Path mDrawPath = new Path();
    // 图面缩放比例
    public float gScale = 1f;
    // drawView 的水平偏移
    public float gOffsetX = 0f;
    // drawView 的垂直偏移
    public float gOffsetY = 0f;
    //笔记尺寸
    public double A5_WIDTH = 182.86;
    public double A5_HEIGHT = 256;
    private double XDIST_PERUNIT = 1.524; //书写x尺寸换算比例
    private double YDIST_PERUNIT = 1.524; //書寫y尺寸换算比例
    /**
     * The eraser uses its own conversion factors, so they can be changed apart from the writing
     * factors.
     */
    private double XDIST_PERUNIT_ERASER = 1.524; //橡皮擦x尺寸换算比例
    private double YDIST_PERUNIT_ERASER = 1.524; //橡皮擦y尺寸换算比例
    private int page_number = -1;
    // 画笔颜色
    public String mColor = "#000000";
    // 绘制视图
    private DrawView[] bDrawl = new DrawView[2];
    // 笔画宽度
    public int gWidth = 1;
    private ArrayList<CheckBox> cbList = new ArrayList<>();
    /**
     * Read by both touch handlers. When false, a touch only closes the open pop.
     */
    public boolean isEraser = false;
    public Boolean isRecord = false;
    public boolean isRunning = false;
    public boolean isTouchSeekBar = false;
    public boolean isShowPause = false;

    //当前回放的进度
    public int mSeekbarProgress = 0;
    public ArrayList<ShotScreenBean> mShotScreenBeans = new ArrayList<>();

    //录音标记
    public int mRecordFlag = 0;
    //实现seekbar拖动与回放点动画同步效果
    public Runnable updateSeekbarRunnable = null;
    public Handler baseHandler = null;
    public StopReplayCallBack mStopReplayCallBack = null;
    /**
     * Playback starts in COMMON, meaning it is neither playing nor paused.
     */
    public States playStates = States.COMMON;
    private ReplayFragment mReplayFragment;


    //当前的时间进度
    public int mMPosition = 0;
    //离线数据的BookID， PageID
    public volatile int mOfflineBookId = -1;
    public volatile int mOfflinePageId = -1;
    //把当前页临时赋值给全局变量
    private int mTmpPage = -1;
    //手指擦除半径
    private float fingerRadius = 35.0f;

    public ArrayList<DotBean> mOffDotBeanList = new ArrayList<>();

    private int mPindex;
    //临时存放的DotBean
    public ArrayList<DotBean> mTemporaryDotBeanList = new ArrayList<>();
    private int recordBeaIndex = 0;
    //离线数据同步状态
    private String hasMeasured = "0";
    //每页的dot数据
    private ArrayListMultimap<Integer, DotBean> mDotListData = ArrayListMultimap.create();
    //从数据库查到的所有dot的集合， 存取当前页的dots
    private ArrayListMultimap<Integer, DotBean> mDotBeanSQLRecord = ArrayListMultimap.create();
    private Dialog mDeleteDotDialog;  // 清屏 dialog
    //从数据库获取到的本的所有截屏图
    public HashMap<Integer, ShotScreenBean> mDotBitmapBeans = new HashMap<>();
    //保存离线数据页的所有截屏
    public HashMap<Integer, ShotScreenBean> mTmpDotBitmapBeans = new HashMap<>();
    //录音附属数据存取集合
    public List<RecordDots> mRecordDots = Collections.synchronizedList(new ArrayList<RecordDots>());
    //每次找到DotBean都存这一个集合里面去
    public List<RecordBean> mRecordDotBeans = Collections.synchronizedList(new ArrayList<RecordBean>());
    //手指触摸点集合
    private HashSet<PointF> fingerTouchSet = new HashSet<>();
    private MySQLiteCommonDao mSQLiteCommonDao;
    private List<DotBean> mDots;  // 当前页的所有dots
    private EditPresenter mEditPresenter;
    private EditRecordPresenter mEditRecordPresenter;
    //卡片每页集合
    private ArrayList<PageBean> mPageTableList;
    private PopupWindow pw;
    private View bottomLayout;
    private View eraserLayout;
    private int eraserListSize;
    private List<LineBean> mLineBeans;
    //画笔设置Dialog
    private ScriptEditorDialog mScriptEditorDialog;
    //录音清单是否已查询完成
    private boolean mIsRecordList;
    //录音pop集合
    private ArrayListMultimap<Integer, RecordBean> mRecordBeanArrayListMultimap;
    private Dialog mSealSinglePageDialog;
    private View recordLayout;
    //识别Dialog
    private Dialog recognitionDialog;
    public ArrayList<Integer> mIntegerArrayList = new ArrayList<>();
    public ArrayList<List<Integer>> mIntegerArrayList2 = new ArrayList<>();
    //离线数据页的集合
    public ArrayList<Integer> mPagerIdList = new ArrayList<>();
    public HashSet<Integer> mOfflinePagerIdList = new HashSet<>();
    private PenCommAgent penCommAgent;
    private PopupMenu mPopupMenu;
    public String gCurFuntion = "";
    private String mEraserState = "";
    private int mJ = 0;
    private Boolean isOfflineData = false;
    public boolean mIsInit = false;
    //标识是否已经使用了离线功能
    public boolean mStartOffline = false;
    //pop的打开和关闭标记
    private Boolean isOpen = true;
    //默认的擦除范围
    private int eraseRange = 1;
    //可撤销的擦除次数
    private int clearCount = 0;
    //从橡皮擦滑动开始到结束的eraserList
    private ArrayList<ArrayList<DotBean>> eraserList = new ArrayList<>();
    boolean isIntersect = false;
    //2010-01-01 00:00:00 (UTC+8)
    Long time2010 = 1262275200000L;
    //擦除范围选项
    private RadioButton rbSmallCircle, rbMiddleCircle, rbLargeCircle;
    //日期转换
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
    //离线数据的bookIDlast
    public volatile int offlineLastBookId = -1;

    //设置回放数据
    public static List<DotBean> sWrtingReplayList = new ArrayList<>();
    public boolean gbReplay;
    public static int gSpeed = 25;

    /**
     * Message codes for this handler: 0 shows the recognition loading dialog, 1 hides it, 2 shows
     * a toast that nothing was captured. Other codes are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    showLoading(getResources().getString(R.string.identifying_data), EditActivity.this);
                    break;
                case 1:
                    dismissLoading();
                    break;
                case 2:
                    showToast(getString(R.string.no_data_intercepted));
                    break;
                default:
                    break;
            }
        }
    };

    private EraserTouchEvent mEraserTouchEvent = new EraserTouchEvent() {
        @Override
        public void onTouch(MotionEvent event) {
            if (isEraser) {
                // getAction is compared unmasked, so only single-pointer DOWN, MOVE and UP match.
                // Other actions do nothing here.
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
                        // Erased dots are only recorded when erasing was allowed at the moment
                        // eraser mode was entered. They are appended to the end of the page data,
                        // which is what lets undo remove them from the end.
                        if (!isIntersect) {
                            // One count per finished gesture, however many dot lists that gesture
                            // added.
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
                        // Cleared whether or not the dots were kept, so every gesture starts from
                        // an empty list.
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

    /**
     * Same eraser handling as mEraserTouchEvent, but it returns true for the handled actions so
     * this view keeps getting the rest of the gesture. Any other action, or eraser mode being off,
     * returns false so the event goes on to other handlers.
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
                case R.id.iv_withdraw://橡皮擦撤销
                    Log.i("EditActivity", "clearCount2======" + clearCount);
                    if (clearCount > 0) {
                        // ArrayListMultimap.get returns a live view, so the removals below change
                        // the stored page data directly. For a page with no dots it is an empty
                        // list.
                        List<DotBean> dotBeans = mDotListData.get(mCurPageID);
                        LogUtils.e("EditActivity", "dotBeans dotBeans" + dotBeans.size());
                        // 从末尾删除最后一笔，直到落笔点为止
                        for (int i = dotBeans.size() - 1; i >= 0; i--) {
                            // Walks back from the last dot and removes each one up to and
                            // including the first dot of type 0 it meets, so one undo takes off
                            // one trailing stroke. If no dot has type 0, the whole page list is
                            // emptied.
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
                case R.id.iv_close_eraser://橡皮擦关闭
                    // Closing the eraser also drops all pending undos.
                    clearCount = 0;
                    isEraser = false;
                    mPenView.setIsEraser(isEraser);
                    break;
                case R.id.iv_record_list: // 录音清单
                    if (!mIsRecordList) {
                        showCenterToast(getString(R.string.the_recording_is_under_inquiry_please_wait_for_a_moment));
                        return;
                    }
                    // An empty key set means the query finished and found no recordings.
                    if (mRecordBeanArrayListMultimap.keySet().size() == 0) {
                        showCenterToast("" + getString(R.string.no_recording));
                        return;
                    }
                    // The popup is built once. setData plus notifyDataSetChanged refresh it before
                    // each show, so it reflects later queries.
                    if (mPopupMenu == null) {
                        mPopupMenu = new PopupMenu(EditActivity.this, mRecordBeanArrayListMultimap);
                    }
                    if (mPopupMenu.isShowing()) {
                        mPopupMenu.dismiss();
                    } else {
                        mPopupMenu.setData(mRecordBeanArrayListMultimap);
                        mPopupMenu.mSwitchDialogAdapter.notifyDataSetChanged();
                        // Offsets come from measured sizes, which are 0 until the views have been
                        // laid out.
                        mPopupMenu.show(getIvFloatButton, recordLayout.getMeasuredWidth(), recordLayout.getMeasuredHeight() + getIvFloatButton.getMeasuredHeight());
                    }
                    break;
                case R.id.btn_interrupt_synchronization: // 中断同步
                    // Sync state values: "0" initial, "2" transfer started, "1" interrupted by the
                    // user.
                    hasMeasured = "1";
                    mStartOffline = false;
                    // The pen is told to stop first, then the cached dots and in-memory lists are
                    // dropped, so no more dots get added to a cache that is being cleared.
                    penCommAgent.ReqOfflineDataTransfer(false);
                    mSQLiteCommonDao.delete("cacheDotTable", null, null);
                    mTemporaryDotBeanList.clear();
                    mOffDotBeanList.clear();
                    animationDrawable.stop();

                    rlProgressbar.setVisibility(View.GONE);
                    getPageTablePrimaryKey(mPageTableList, mCurPageID, mCurBookID);
                    mTmpDotBitmapBeans.clear();
                    // Asks the pen for its offline list again after the interruption.
                    penCommAgent.getPenOfflineDataList();
                    FileUtil.deleteOffline();
                    break;
                case R.id.ll_sequestration: // 封存
                    // Entry types "1" and "2" make this action a no-op. mIntEntType must be
                    // non-null here.
                    if (mIntEntType.equals("1") || mIntEntType.equals("2")) {
                        return;
                    }
                    // This entry checks for handwriting with judgeLineIsIntersect. The
                    // tv_sequestration entry below checks the dot count instead.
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
                    // pw must already exist here, because isShowing is called without a null
                    // check.
                    if (pw.isShowing()) {
                        dismissPw();
                    }
                    // The dialog is created once and reused. The current color and width are
                    // applied after show on each open.
                    if (mScriptEditorDialog == null) mScriptEditorDialog = new ScriptEditorDialog(EditActivity.this);
                    mScriptEditorDialog.show();
                    mScriptEditorDialog.setColorEndWidth(mColor, gWidth);
                    break;
                case R.id.ll_recognition:
                    recognitionDialog.show();
                    break;
                case R.id.ll_more:
                    Log.i("EditActivity", "isOpenPop:" + String.valueOf(isOpen));
                    if (isOpen) {
                        Log.i("EditActivity", "isOpenPop====true");
                        showPw();
                    } else {
                        Log.i("EditActivity", "isOpenPop====flase");
                        dismissPw();
                    }
                    // Opening or closing the more menu drops all pending eraser undos.
                    clearCount = 0;
                    break;
                case R.id.ll_share:
                    share();
                    break;
                case R.id.ll_wrting_replay: // 书写回放
                    LogUtils.e("EditActivity", "mDotListData.size =   " + mDotListData.get(mCurPageID).size() + " mDotListData .size = " + mDotListData.size());
                    // The list is static, so every instance shares it. Dots are appended without
                    // clearing, and the size check runs after appending.
                    sWrtingReplayList.addAll(mDotListData.get(mCurPageID));
                    if (sWrtingReplayList.size() > 0) {
                        // Every replay started from here begins at speed 25.
                        gSpeed = 25;
                        Intent intent = new Intent(EditActivity.this, ChirographyReplayActivity.class);
                        intent.putExtra("pageID", mCurPageID);
                        intent.putExtra("bookID", mCurBookID);
                        intent.putExtra("A5_WIDTH", A5_WIDTH);
                        intent.putExtra("A5_HEIGHT", A5_HEIGHT);
                        // 55 is the request code that tells this launch apart in the result
                        // callback.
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
                    try {
                        mEditRecordPresenter.finishRecording();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.btn_clear_handwriting:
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
                    // Computed once when the mode starts. The ACTION_UP handlers then use it to
                    // decide whether to keep the erased dots.
                    isIntersect = judgeLineIsIntersect();
                    Log.i("EditActivity", "isIntersect: " + isIntersect);
                    isEraser = true;
                    mPenView.setIsEraser(isEraser);
                    if (isEraser) {
                        if (mLineBeans != null) {
                            mLineBeans.clear();
                        }
                        // Positions and groups are reset before spellLine rebuilds mLineBeans, so
                        // the new lines do not mix with the previous session.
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
                    // 0, 1 and 2 map to the small, middle and large circle. The default is 1. Any
                    // other value leaves the buttons unchanged.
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

                    mStartOffline = true;
                    //重置离线点集合
                    mOffDotBeanList = new ArrayList<>();
                    mShotScreenBeans = mSQLiteCommonDao.queryBitmapList(mCurBookID, 0);
                    Log.i("EditActivity", "onClick: 截屏数据=" + mShotScreenBeans.size());

                    // The offline target is set to the current book and page before the transfer
                    // is requested. These fields are volatile so other threads see the new values.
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
    boolean isInsert = false;

    private int saveBookId = -1;
    private int savePageId = -1;
    boolean isReadCode = false;

    public enum States {
        PLAYING, PAUSE, COMMON, END
    }

    private long time = 0;

    /**
     * 是否开始拖动回放进度
     */
    private boolean isStartTrackTouch = false;

    /**
     * Redraws only when the user has dragged the seekbar. The flag is reset on every run, so each
     * drag redraws once.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (isStartTrackTouch) {
                // Page dots are loaded on the first drag only. mDots then stays bound to the page
                // that was current at that moment.
                if (mDots == null) {
                    drawInit();
                    LogUtils.d("EditActivity", "第一次获取 Dots 数据~~~~~~~");
                    mDots = mDotListData.get(mCurPageID);
                }
                setReplay(mDots, mSeekbarProgress);
            }
            isStartTrackTouch = false;
            // Resumes playback after a drag if the pause control was showing.
            if (mReplayFragment != null && isShowPause) {
                mReplayFragment.PlayStart();
            }
        }
    };

    private long stopTime = 0;

    /**
     * Does the same cleanup as the interrupt button, but it shows the sync button again instead of
     * asking the pen for a new list. It does not change hasMeasured and does not message the pen.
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

}
