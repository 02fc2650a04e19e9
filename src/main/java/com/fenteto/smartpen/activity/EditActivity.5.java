package com.fenteto.smartpen.activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import com.google.common.collect.ArrayListMultimap;
import com.fenteto.smartpen.app.App;
import com.fenteto.smartpen.base.BaseActivity;
import com.fenteto.smartpen.bean.DotBean;
import com.fenteto.smartpen.bean.MyScriptBean;
import com.fenteto.smartpen.bean.RecordBean;
import com.fenteto.smartpen.config.Constants;
import com.fenteto.smartpen.presenter.EditPresenter;
import com.fenteto.smartpen.service.BluetoothLEService;
import com.fenteto.smartpen.t_one.R;
import com.fenteto.smartpen.utils.LogUtils;
import com.fenteto.smartpen.utils.UserUtil;
import com.fenteto.smartpen.utils.sqlite.MySQLiteCommonDao;
import com.fenteto.smartpen.widget.PenView;
import com.fenteto.smartpen.widget.zoomview.view.ZoomDragView;
import com.tqltech.tqlpencomm.Dot;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class EditActivity extends BaseActivity {
    private static final String TAG = "EditActivity";
    @BindView(R.id.tv_page_num)
    TextView tvPageNum;
    @BindView(R.id.zoom_view)
    ZoomDragView zoomView;
    @BindView(R.id.ll_bottom_layout)
    LinearLayout llBottomLayout;
    @BindView(R.id.iv_pen_connect)
    ImageView ivPenConnect;
    @BindView(R.id.penview)
    PenView mPenView;
    @BindView(R.id.iv_round_progressbar)
    ImageView ivRoundProgressbar;
    public int mCurBookID;
    public int mCurPageID;
    private View bottomLayout, recognitionLayout, eraserLayout, recordLayout;
    ImageView ivEraser;//橡皮擦 虚线 图片
    TextView tvEraser;//橡皮擦title
    LinearLayout llEraser;
    TextView tvRecord;//录音 title
    LinearLayout llRecord;
    ImageView ivCustom;//自定义笔迹 图标
    TextView tvCustom;//自定义笔迹 title
    LinearLayout llCustom;
    ImageView ivMore;//更多 图标
    TextView tvMore;//更多title
    LinearLayout llMore;
    private Button btnCancel;//手写识别 布局:取消按钮
    private Button btnOk;//手写识别 布局:确定按钮
    private ImageView ivCloseEraser;//橡皮擦布局:关闭
    private RadioGroup rgCheckEraser;//橡皮擦布局:选择笔迹粗细
    private RadioButton rbSmallCircle;//橡皮擦布局:小圆
    private RadioButton rbMiddleCircle;//橡皮擦布局:中圆
    private RadioButton rbLargeCircle;//橡皮擦布局:大圆
    private Button btnClearHandwriting;//橡皮擦布局:清除所有笔迹
    private ImageView ivWithdraw;
    private ImageView ivSequestration;//隔离笔迹布局:状态
    private TextView tvSequestration;//隔离笔迹布局:标题
    public TextView timeText;// 录音界面的时间
    private Dialog recognitionDialog;
    private AnimationDrawable animationDrawable;
    // 录音暂停
    private ImageView mIvstartRecord;
    // 点击进入下一界面
    private TextView mTvFinish;
    // 点击取消
    private ImageView mIvcancel;
    // 进入换一个已录音的界面
    private ImageView mIvRecordList;
    private ArrayListMultimap<Integer, DotBean> mDotListData;
    private long mTime2;
    public static MyScriptBean myScriptBean;
    public double A5_WIDTH, A5_HEIGHT;
    /**
     * Static, so it outlives this activity; this class only appends to it.
     */
    public static ArrayList<MyScriptBean.PenDataBean> sPointList = new ArrayList<>();
    private StringBuilder sbX;
    private StringBuilder sbY;
    private ExecutorService mThreadPool;
    private int BG_WIDTH;
    private int BG_HEIGHT;
    private int A5_Y_OFFSET;
    public String mIntEntType;
    private String mCreaTime;
    private int recordBeaIndex;
    private TextView mTvRecordCancel;
    private TextView mTvRecordSize;
    private int mRecordSize;
    public boolean mIsInit;
    private EditPresenter mEditPresenter;
    private ArrayListMultimap<Integer, RecordBean> mRecordBeanArrayListMultimap;
    private boolean mIsRecordList;
    private float writeWidth;
    private PopupWindow pw;
    private float pointX;
    private float pointY;
    private BluetoothLEService mBluetoothLEService;
    /**
     * Message codes sent to mHandler from the crop worker thread.
     */
    private final static int RECORDLIST = 1;
    private final static int CLEARPENPOINT = 2;
    private final static int INITCOMPLETE = 0;
    private MySQLiteCommonDao mSQLiteCommonDao;

    private void getRecordList() {
        // Stays false until the grouped list is published on the UI thread below.
        mIsRecordList = false;
        mRecordBeanArrayListMultimap = ArrayListMultimap.create();
        ArrayList<RecordBean> Beans = mSQLiteCommonDao.queryRecordData(mCurBookID);
        LogUtils.e(TAG, "获取录音集合数据 " + Beans.size());
        mCreaTime = "";
        RecordBean recordBean;
        ArrayList<RecordBean> recordBeans = null;
        String creatName;
        // Groups only consecutive records sharing a creatName, each run under its own integer key.
        // Names A, A, B, A give three groups: {A, A}, {B}, {A}. An empty result stores nothing and
        // shows a count of 0.
        for (int i = 0; i < Beans.size(); i++) {
            recordBean = Beans.get(i);
            creatName = recordBean.getCreatName();
            // The first record opens the group and sets mCreaTime, so the check below sees no name
            // change for it.
            if (i == 0) {
                recordBeans = new ArrayList<>();
                recordBeans.add(recordBean);
                mCreaTime = creatName;
            }
            if (!creatName.equals(mCreaTime)) {
                mCreaTime = creatName;
                // Keys continue from the current recordBeaIndex, which this method does not reset.
                mRecordBeanArrayListMultimap.putAll(recordBeaIndex, recordBeans);
                recordBeaIndex++;
                recordBeans = new ArrayList<>();
                recordBeans.add(recordBean);
            } else {
                // Skips index 0, which was already added above.
                if (i != 0) {
                    recordBeans.add(recordBean);
                }
            }
            // The last group has no following name change to flush it, so it is stored here. A
            // final record that just opened a new group is stored as a one-record group.
            if (i == Beans.size() - 1) {
                mRecordBeanArrayListMultimap.putAll(recordBeaIndex, recordBeans);
                recordBeaIndex++;
            }
        }
        LogUtils.d(TAG, " recordBeanArrayListMultimap .size = " + mRecordBeanArrayListMultimap.keySet().size());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // size() counts records, not groups. get() returns an empty list for a key with no
                // group, so those indices log nothing.
                for (int i = 0; i < mRecordBeanArrayListMultimap.size(); i++) {
                    List<RecordBean> recordBeans1 = mRecordBeanArrayListMultimap.get(i);
                    for (int j = 0; j < recordBeans1.size(); j++) {
                        RecordBean recordBean1 = recordBeans1.get(j);
                        LogUtils.e(TAG, " recordBeans1 getPlayFileName = " + recordBean1.getPlayFileName() + " i ==" + i);
                    }
                }
                // The prompt shows the number of groups, not of records.
                mRecordSize = mRecordBeanArrayListMultimap.keySet().size();
                setRecordNumPrompt(mRecordSize);
                mIsRecordList = true;
            }
        });
    }

    private void listPutInitData() {
        int size = App.mInItDotBeans.size();
        for (int i = 0; i < size; i++) {
            Dot dot = App.mInItDotBeans.get(i);
            // The replay always begins with a pen-down, whatever type the first buffered dot had.
            if (i == 0) {
                dot.type = Dot.DotType.PEN_DOWN;
                Log.e(TAG, "初始化数据 i== 0 =" + dot.type);
            }
            LogUtils.e(TAG, "listPutInitData dot.type = " + dot.type);
            onDataReceive(dot);
        }
        mIsInit = true;
        // Cleared after the replay, so the same dots are not replayed again.
        App.mInItDotBeans.clear();
    }

    private void startOnDataReceiveListener() {
        dismissLoading();
        if (mBluetoothLEService != null) {
            Log.i(TAG, "startOnDataReceiveListener: " + mEditPresenter.mOnDataReceiveListener);
            // With no service, no listener is attached and live pen dots are not delivered here.
            mBluetoothLEService.setOnDataReceiveListener(mEditPresenter.mOnDataReceiveListener);
        } else {
            LogUtils.i(TAG, "bluetoothLEService============null");
        }
    }

    private Handler mHandler;

    private void initView() {
        initPenView();
        initPop();
        Log.i(TAG, "换图片:0 ");
        SetBackgroundImage(mCurBookID, mCurPageID);
        animationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.loading_anim);
        ivRoundProgressbar.setBackground(animationDrawable);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        try {
            // Fixed reference instant, read in the device time zone. If parsing fails, mTime2
            // stays 0.
            mTime2 = sdf.parse("20100101_000000").getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        addFloatBtn();
        // Must run before bottomLayoutReplaceView, which adds the bottomLayout inflated there.
        initChildView();
        bottomLayoutReplaceView(bottomLayout);
        // Books 101 and 168 show the page id as is, and 1681 maps it through filterPageId. All
        // others add 1, so page id 0 is shown as page 1.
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
                // removes itself so they are not redrawn on every later layout pass.
                mPenView.reset();
                queryDotData();
                DrawExistingStroke(mCurBookID, mCurPageID, mDotListData);
                mPenView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }


    private void initChildView() {
        // Inflated with no parent, so the root layout params are not applied;
        // bottomLayoutReplaceView supplies MATCH_PARENT.
        bottomLayout = LayoutInflater.from(this).inflate(R.layout.view_bottom_layout, null, false);
        recognitionLayout = LayoutInflater.from(this).inflate(R.layout.view_recognition_layout, null, false);
        eraserLayout = LayoutInflater.from(this).inflate(R.layout.view_eraser_layout, null, false);
        recordLayout = LayoutInflater.from(this).inflate(R.layout.view_record_layout, null, false);
        ivEraser = (ImageView) bottomLayout.findViewById(R.id.iv_eraser);
        tvEraser = (TextView) bottomLayout.findViewById(R.id.tv_eraser);
        llEraser = (LinearLayout) bottomLayout.findViewById(R.id.ll_eraser);
        tvRecord = (TextView) bottomLayout.findViewById(R.id.tv_record);
        llRecord = (LinearLayout) bottomLayout.findViewById(R.id.ll_record);
        ivCustom = (ImageView) bottomLayout.findViewById(R.id.iv_custom);
        tvCustom = (TextView) bottomLayout.findViewById(R.id.tv_custom);
        llCustom = (LinearLayout) bottomLayout.findViewById(R.id.ll_custom);
        ivMore = (ImageView) bottomLayout.findViewById(R.id.iv_more);
        tvMore = (TextView) bottomLayout.findViewById(R.id.tv_more);
        llMore = (LinearLayout) bottomLayout.findViewById(R.id.ll_more);
        btnCancel = (Button) recognitionLayout.findViewById(R.id.btn_cancel_recognition);
        btnOk = (Button) recognitionLayout.findViewById(R.id.btn_ok_recognition);
        ivCloseEraser = (ImageView) eraserLayout.findViewById(R.id.iv_close_eraser);
        rgCheckEraser = (RadioGroup) eraserLayout.findViewById(R.id.rg_check_eraser);
        rbSmallCircle = (RadioButton) eraserLayout.findViewById(R.id.rb_small_circle);
        rbMiddleCircle = (RadioButton) eraserLayout.findViewById(R.id.rb_middle_circle);
        rbLargeCircle = (RadioButton) eraserLayout.findViewById(R.id.rb_large_circle);
        btnClearHandwriting = (Button) eraserLayout.findViewById(R.id.btn_clear_handwriting);
        ivWithdraw = (ImageView) eraserLayout.findViewById(R.id.iv_withdraw);
        mIvcancel = (ImageView) recordLayout.findViewById(R.id.record_cancel);
        mIvstartRecord = (ImageView) recordLayout.findViewById(R.id.record_start);
        timeText = (TextView) recordLayout.findViewById(R.id.record_time_text);
        mTvFinish = (TextView) recordLayout.findViewById(R.id.record_finish);
        mIvRecordList = (ImageView) recordLayout.findViewById(R.id.iv_record_list);
        mTvRecordCancel = (TextView) recordLayout.findViewById(R.id.tv_record_cancel);
        mTvRecordSize = (TextView) recordLayout.findViewById(R.id.tv_record_size);
        // mIntEntType must be non-null here. Types "1" and "2" show the tools greyed out.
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

    private void bottomLayoutReplaceView(View view) {
        // The container holds one panel at a time. Removing first also detaches a panel that is
        // being added again, since a view may have only one parent.
        if (llBottomLayout.getChildCount() > 0) {
            llBottomLayout.removeAllViews();
        }
        llBottomLayout.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void cropDataToHandWritingRecognize() {
        recognitionDialog.dismiss();
        zoomView.setVisibility(View.GONE);
        bottomLayoutReplaceView(bottomLayout);
        if (pw.isShowing())
            dismissPw();
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Fresh buffers for each crop; they are set back to null at the end.
                sbX = new StringBuilder();
                sbY = new StringBuilder();
                // Width of the 1dp selection frame in pixels.
                float borderWidth = dip2px(EditActivity.this, 1);
                Float[] selectionData = zoomView.getCroppedImage();
                Log.i(TAG, "borderWidth===" + borderWidth + "/selectionData[0]=" + selectionData[0] + "/selectionData[1]=" + selectionData[1]);
                final float originX = selectionData[0] + borderWidth;
                // The top is shifted by A5_Y_OFFSET, so the Y bounds are in the same frame as the
                // stored dot Y values.
                final float originY = selectionData[1] + borderWidth - A5_Y_OFFSET;
                screenCoordinate2PointCoordinate(originX, 0);
                screenCoordinate2PointCoordinate(originY, 1);
                // selectionData holds left, top, width, height. The bounds are pulled in by the
                // frame border, e.g. left 100, width 200, border 3 gives originX 103 and
                // boundRight 200 + 103 - 3 = 300.
                final float boundRight = selectionData[2] + originX - borderWidth;
                final float boundBottom = selectionData[3] + originY - borderWidth;
                myScriptBean = new MyScriptBean();
                List<DotBean> dotBeans1 = new ArrayList<>();
                List<DotBean> dotBeans = splitDotData(true);
                int signSize = dotBeans.size();
                List<DotBean> realDotBeans;
                realDotBeans = splitDotData(false);
                int size = realDotBeans.size();
                // With no sign points, every real point inside the selection is kept. Points stay
                // buffered in sbX/sbY until a pen-up point (type 2) inside the selection flushes
                // them as one stroke.
                if (signSize == 0 && size > 0) {
                    mHandler.sendEmptyMessage(INITCOMPLETE);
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

                                if (sbX.length() > 0 && sbY.length() > 0) {
                                    // Each coordinate was appended with a leading comma, so
                                    // substring(1) drops only the first one: ",1.5,2.0" becomes
                                    // "1.5,2.0".
                                    MyScriptBean.PenDataBean p = new MyScriptBean.PenDataBean(sbX.substring(1, sbX.length()),
                                            sbY.substring(1, sbY.length()));
                                    sPointList.add(p);

                                    sbX.delete(0, sbX.length());
                                    sbY.delete(0, sbY.length());
                                }
                            }
                        }
                    }
                } else if (signSize > 0 && size > 0) {
                    mHandler.sendEmptyMessage(INITCOMPLETE);
                    for (int i = 0; i < size; i++) {
                        DotBean realDotBean = realDotBeans.get(i);
                        float realX = realDotBean.getPointX();
                        float realY = realDotBean.getPointY();
                        double minDis = 1000;
                        double disSample = 0;
                        for (int j = 0; j < signSize; j++) {
                            DotBean signDotBean = dotBeans.get(j);
                            disSample = getIntersect(signDotBean, realDotBean);
                            // A real point counts as erased only when some sign point created
                            // after it lies at distance 0 (or less) from it by getIntersect;
                            // earlier sign points are ignored, and with none later minDis stays at
                            // 1000 and the point is kept.
                            if ((realDotBean.creatTime) < (signDotBean.creatTime) && minDis > disSample) {
                                minDis = disSample;
                            }
                        }
                        Log.i(TAG, "minDis=" + minDis + "/writeWidth=" + writeWidth);
                        if (minDis > 0) {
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
                                if (realX >= originX && realX <= boundRight && realY >= originY && realY <= boundBottom) {
                                    if (sbX == null)
                                        sbX = new StringBuilder();
                                    if (sbY == null)
                                        sbY = new StringBuilder();
                                    sbX.append(",").append(realX);
                                    sbY.append(",").append(realY);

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
                    }
                } else if ((signSize == 0 && size == 0) || (signSize > 0 && size == 0)) {
                    mHandler.sendEmptyMessage(CLEARPENPOINT);
                    return;
                }

                // The point list and bean reach HandWritingRecognizeActivity through static
                // fields; the intent only carries identifyType 0.
                if (sPointList.size() > 0) {
                    myScriptBean.setApplicationKey(Constants.MY_SCRIPT_KEY);
                    myScriptBean.setPenData(sPointList);
                    myScriptBean.setViewSizeWidth(BG_WIDTH);
                    myScriptBean.setViewSizeHeight(BG_HEIGHT);
                    Log.i(TAG, "sPointList.size2:" + sPointList.size());
                    Intent intent = new Intent(EditActivity.this, HandWritingRecognizeActivity.class);
                    intent.putExtra("identifyType", 0);
                    startActivity(intent);
                } else if (sPointList.size() == 0) {
                    mHandler.sendEmptyMessage(CLEARPENPOINT);
                }
                sbY = null;
                sbX = null;
                mHandler.sendEmptyMessage(RECORDLIST);
            }
        });
    }
}
