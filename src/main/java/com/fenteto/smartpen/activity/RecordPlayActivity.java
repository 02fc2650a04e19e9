/*
 * Replays a recorded audio file and redraws the pen strokes captured during it over a page
 * background. Startup reads the book and page IDs, paper size and file name from the intent, takes
 * the recording start time from the file name and the audio length from its metadata, then loads
 * the stroke points from the database. At the first pre-draw it sizes a DrawView overlay to the
 * content view and draws every point of the current page. During playback a 100 ms Timer posts to
 * a main-thread Handler that moves the SeekBar; each such progress change draws the points whose
 * recorded time has been reached, flagging them so they are drawn once. A seek-bar drag clears the
 * overlay and, 700 ms after release, redraws up to the new position and resumes if the state is
 * still PLAYING; the delete dialog removes the audio file and its rows.
 */
package com.fenteto.smartpen.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenteto.smartpen.app.App;
import com.fenteto.smartpen.base.BaseActivity;
import com.fenteto.smartpen.bean.RecordBean;
import com.fenteto.smartpen.t_one.R;
import com.fenteto.smartpen.utils.AudioUtil;
import com.fenteto.smartpen.utils.CacheUtil;
import com.fenteto.smartpen.utils.LogUtils;
import com.fenteto.smartpen.utils.sqlite.MySQLiteCommonDao;
import com.fenteto.smartpen.widget.CustomTextView;
import com.fenteto.smartpen.widget.DrawView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 录音回放
 */
public class RecordPlayActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener {
    private static final String TAG = "RecordPlayActivity";
    @BindView(R.id.rl_head)
    RelativeLayout rlHead;  // 顶部布局
    @BindView(R.id.mylayout)
    RelativeLayout gLayout;   // 内容布局
    @BindView(R.id.draw_image_id)
    ImageView gImageView;    //背景画布

    /**
     * Created by startRecordPlayTime and set back to null by stopRecordPlayTime after cancel; a
     * non-null value stops startRecordPlayTime from scheduling a second task.
     */
    private Timer mTimer;
    /**
     * Pixel margins added by getPoint to every converted x and y so strokes line up with the
     * centred background image; recomputed by calculatingBackgroundSize whenever the overlay is
     * rebuilt.
     */
    private int A5_X_OFFSET;  // 纸张边距
    private int A5_Y_OFFSET;
    /**
     * Paper extent in pen units from the intent, or -1 when the extra is missing; getPoint divides
     * it by the per-unit factor to get the span that maps onto the background image.
     */
    private double A5_WIDTH;  // 纸张长
    private double A5_HEIGHT; // 纸张高
    private DrawView bDrawl;  //画布

    /**
     * getPoint divides the paper extent by this factor, so with an extent of 152.4 the image spans
     * 100 pen units.
     */
    private double XDIST_PERUNIT = 1.524; // 坐标单位换算系数
    private double YDIST_PERUNIT = 1.524;

    @BindView(R.id.ll_bottom_layout)
    LinearLayout llBottomLayout;  //底部布局
    @BindView(R.id.id_replay_icon)
    ImageView start;  //开始
    @BindView(R.id.seekBar)
    SeekBar seekBar;   //进度条

    @BindView(R.id.record_time_text)
    TextView timeText;  //进度
    @BindView(R.id.linearLayout2)
    LinearLayout mLinearLayout2;
    @BindView(R.id.iv_back)
    ImageView mIvBack;  // 返回
    @BindView(R.id.tv_page_num)
    TextView mTvPageNum;
    @BindView(R.id.iv_delete)
    ImageView mIvDelete; //删除

    /**
     * Every drawn point becomes coord * gScale + gOffset, so with the defaults 1 and 0 points land
     * exactly where getPoint put them.
     */
    public float gScale = 1f; // 画布的缩放因子
    public float gOffsetX = 0, gOffsetY = 0; //画布的移动偏移量
    /**
     * Parsed by setPenColor during drawInit; each replayed point then sets the colour stored with
     * it.
     */
    public String mColor = "#000000";   //笔画的颜色
    public int gWidth = 1;
    /**
     * Reused for every stroke segment and rewound before each one, so no path state carries over
     * between segments.
     */
    protected Path mDrawPath = new Path(); // 画笔路径.

    /**
     * Stroke points loaded in initData; null when the query returns null, which every draw method
     * checks before use. Each bean's draw flag marks it as already painted in the timed pass.
     */
    private ArrayList<RecordBean> mRecordBeans; // 录音记录笔迹类
    private MySQLiteCommonDao mSQLiteCommonDao; // 数据库
    private String mRecordName;  //录音名称
    private int mCurBookID;//记录对应节点的bookID
    private int mCurPageID;//记录对应节点的pageID
    /**
     * Playback position in milliseconds, updated from every SeekBar change; play() and the resume
     * branch of pause() seek the player to it.
     */
    public int mCurProgress = 0; // 当前进度
    /**
     * Audio length in milliseconds from the file metadata, left at 0 when that cannot be read.
     * DrawExistingStroke treats a position equal to it as the end of playback and draws every
     * point.
     */
    private int mCurrent; //总时间
    /**
     * play() is entered from state 0 through the button or from mRunnable; pause() toggles between
     * 1 and 2.
     */
    private int goOrPause = 0;  // 0 刚进来换成播放状态 进度条没开始 1 播放状态 2暂停状态
    private MediaPlayer mediaplayer = null; // 音频
    /**
     * While true, MyTimerTask posts nothing, so the handler cannot move the bar away from the
     * user's finger.
     */
    private boolean isChanging = false; // 标志当前SeekBar是否被用户拖动中
    /**
     * Kept as fields so that when the player is null the handler redisplays the last computed time
     * instead of zero.
     */
    private int second = 0;
    private int minute = 0;
    private int hour = 0;
    /**
     * Directory holding the recordings, from CacheUtil; joined with the file name and ".amr" to
     * form playFileName.
     */
    private String path = "";
    /**
     * Size of the content view, stored by the global layout listener and used as the DrawView size
     * and for the margin maths.
     */
    private int mHeight;
    private int mWidth;
    /**
     * Built once in initView so the delete button only has to show it.
     */
    private Dialog mExitDialog; //删除笔迹

    /**
     * Epoch milliseconds parsed from the file name; stays 0 if the name does not parse.
     */
    private long mRecordStartTime;  // 音频产生时间
    /**
     * Added to each point's stored time before it is compared with mRecordStartTime plus the
     * playback position, so a point is due when storedTime + mDotTimeBase <= mRecordStartTime +
     * position.
     */
    private long mDotTimeBase;  // 笔迹时间基准
    private String mFileName; // 录音文件名
    /**
     * Full audio path, e.g. directory D and name N give "D/N.amr".
     */
    private String playFileName = null; // 播放文件路径

    /**
     * "0" until the first pre-draw, then "1"; the layout listener rebuilds the overlay only once
     * it is "1".
     */
    private String hasMeasured = "0";//是否第一次加载
    /**
     * Measured size of the background ImageView, read in calculatingBackgroundSize; getPoint
     * scales paper units onto these pixels.
     */
    private int BG_WIDTH;  // 背景图宽
    private int BG_HEIGHT; // 背景图的高
    private float mRatio;
    /**
     * Page whose background was last set; -1 at start. Any point on a different page sets the
     * background again, which also clears the overlay.
     */
    private int mTmpPage = -1;
    private AudioUtil mAudioUtil; //扬声器

    /**
     * Smoothing state kept between drawSubFountainPen3 calls: p0 is the start of the current
     * segment, p1 the pending control point, p3 the newest point and p2 the midpoint of p1 and p3;
     * the v and n pairs are direction and normal vectors scaled to half the pen width.
     */
    public float g_norm;
    public float g_x0, g_y0, g_p0;
    public float g_x1, g_y1, g_p1;
    public float g_x2, g_y2, g_p2;
    public float g_x3, g_y3, g_p3;
    public float g_vx01, g_vy01;
    public float g_vx21, g_vy21;
    public float g_n_x0, g_n_y0;
    public float g_n_x2, g_n_y2;
    /**
     * Reset to 0 by a pen-down point and incremented by move and up points; selects the branch in
     * drawSubFountainPen3.
     */
    private int gPIndex = 0; // 当前笔画中的点序号
    /**
     * mRunnable restarts playback after a seek only when this is PLAYING; END and PAUSE keep it
     * stopped.
     */
    public States playStates = States.COMMON;

    /**
     * PLAYING and PAUSE follow the play button, COMMON is set after playback completes, END when
     * the screen is left or the recording deleted.
     */
    public enum States {
        PLAYING, PAUSE, COMMON, END;
    }

    /**
     * 初始化
     */
    @Override
    protected void init() {
        // All intent values, the start time and the duration are read before initView and
        // initData, because the view setup and the later stroke drawing depend on them.
        mAudioUtil = AudioUtil.getInstance(this);
        mSQLiteCommonDao = MySQLiteCommonDao.getMySQLiteCommonDao(this);
        // Missing extras give -1, which matches no stored page in the full-page draw.
        mCurPageID = getIntent().getIntExtra("pageID", -1);
        mCurBookID = getIntent().getIntExtra("bookID", -1);
        A5_WIDTH = getIntent().getDoubleExtra("A5_WIDTH", -1);
        A5_HEIGHT = getIntent().getDoubleExtra("A5_HEIGHT", -1);
        mRecordName = getIntent().getStringExtra("recordName");
        path = CacheUtil.getRecordFilePath();
        mFileName = getIntent().getStringExtra("playFileName");
        playFileName = path + "/" + mFileName + ".amr";


        // The same formatter parses mRecordStartTime and mDotTimeBase, so both use the device time
        // zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        LogUtils.e(TAG, "mCurPageID   = " + mCurPageID);
        try {
            // The file name is the recording start time in yyyyMMdd_HHmmss. If it does not parse,
            // mRecordStartTime stays 0.
            mRecordStartTime = sdf.parse(mFileName).getTime();
            LogUtils.e(TAG, "playFileName " + mFileName + " time2 " + mRecordStartTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }


        // Returns the duration in milliseconds as text, or null when the file cannot be read.
        String time = getRingDuring(playFileName);
        if (time != null && !time.equals("")) {
            // Example: 3725000 ms gives second 3725 % 60 = 5, minute 62 % 60 = 2, hour 1, shown as
            // "01:02:05".
            mCurrent = Integer.parseInt(time);
            LogUtils.e(TAG, "current = " + mCurrent);
            seekBar.setMax(mCurrent);
            int second = mCurrent / 1000 % 60;
            int minute = (mCurrent / 1000 / 60) % 60;
            int hour = mCurrent / (1000 * 60 * 60);
            timeText.setText(String.format("%1$02d:%2$02d:%3$02d", hour, minute, second));
        } else {
            // With no readable duration mCurrent stays 0 and the bar keeps its default maximum
            // until play() sets it from the player.
            timeText.setText(String.format("%1$02d:%2$02d:%3$02d", 0, 0, 0));
        }
        try {
            // Fixed reference instant parsed with the same formatter; each point's stored time is
            // an offset from it.
            mDotTimeBase = sdf.parse("20100101_000000").getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The pre-draw listener registered in initView fires on a later frame, so initData has
        // loaded mRecordBeans before the first full stroke draw.
        initView();
        initListener();
        initData();
    }

    /**
     * 初始化 数据
     */
    private void initData() {
        // Loads the points recorded with this book ID and bare file name; the result may be null.
        mRecordBeans = mSQLiteCommonDao.queryRecordData(mCurBookID, mFileName);
        // Routes audio to the speaker; onDestroy turns it back off.
        mAudioUtil.setSpeakerStatus(true);
    }

    /**
     * 获取播放的文件总时间毫秒
     */
    public String getRingDuring(String mUri) {
        // Any exception from setting the source or reading the key leaves the result null; the
        // retriever is released in every case.
        String duration = null;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            if (mUri != null) {
                mmr.setDataSource(mUri);
            }
            duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (Exception ex) {
            // 读取失败时返回 null
        } finally {
            // release() declares IOException on the SDK this builds against
            try {
                mmr.release();
            } catch (Exception e) {
            }
        }
        Log.i(TAG, "duration " + duration);
        return duration;
    }

    private void initListener() {
        // This activity handles the bar's callbacks itself: user drags pause playback,
        // programmatic changes draw due strokes.
        seekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * 初始化view
     */
    private void initView() {
        // Builds the delete dialog up front so the delete button only shows it.
        getRecordDialog();
        if (mRecordName != null) { //录音名称
            mTvPageNum.setText(mRecordName);
        }
        final View content = this.getWindow().getDecorView().findViewById(android.R.id.content);
        // Runs after every layout pass. Once the first pre-draw has set hasMeasured to "1", a
        // change in content height rebuilds the overlay at the new size and clears it; strokes are
        // not redrawn here.
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                LogUtils.d(TAG, "x 边距 屏幕发生改变   " + mHeight + " hasMeasured  =" + hasMeasured + "  content.getHeight() =" + content.getHeight());
                if (hasMeasured.equals("1")) {
                    if (content.getHeight() != mHeight) {  // 布局高度发生变化
                        mHeight = content.getHeight();
                        mWidth = content.getWidth();
                        calculatingBackgroundSize();
                        if (bDrawl != null) {
                            bDrawl.canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        }
                    }

                }
                // Stored after the comparison, so the check above compares against the previous
                // layout; a rebuild stores the new size before it sizes the canvas.
                mHeight = content.getHeight();
                mWidth = content.getWidth();
            }
        });

        // Set before measurement so the ImageView measures with the page's drawable; bDrawl is
        // still null here, so no overlay is cleared.
        SetBackgroundImage(mCurBookID, mCurPageID);

        // The first pre-draw happens after layout, when the global layout listener has stored the
        // content size and the ImageView is measured, so the overlay can be sized and the page's
        // strokes drawn once. Returning true lets the frame draw.
        gImageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                //activiy 初始化完成
                if (hasMeasured.equals("0")) {
                    hasMeasured = "1";
                    LogUtils.e(TAG, "x 边距  onPreDraw方法在view 初始化完成才会调用。");


                    calculatingBackgroundSize();

                    onRecordDrawStroke();
                }

                return true;
            }
        });
    }

    /**
     * 计算大小
     */
    public void calculatingBackgroundSize() {
        // Any exception is printed and the previous offsets are kept.
        try {
            //——计算背景图和存储的笔记的坐标系关系。
            LogUtils.e(TAG, "-----Pixels-----" + mWidth + ", " + mHeight);
            // Each call replaces the DrawView in gLayout, and bDrawl refers to the newest one.
            gLayout.removeView(bDrawl);
            // The overlay bitmap matches the content view size, so its coordinates are
            // content-view pixels.
            bDrawl = new DrawView(RecordPlayActivity.this, mWidth, mHeight);
            bDrawl.setVcolor(Color.YELLOW);
            // Must run after construction and before any stroke is drawn, since it configures the
            // paint every stroke uses.
            drawInit(); // 画笔颜色设置

            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            gLayout.addView(bDrawl, rlp); // 第一个参数是要添加的View、第二个就是所添加View的布局

            // Measured size of the background image; 0 if it has not been measured yet.
            BG_WIDTH = gImageView.getMeasuredWidth();
            BG_HEIGHT = gImageView.getMeasuredHeight();
            LogUtils.e(TAG, "-----Pixels-----" + " height = " + BG_HEIGHT + " width = " + BG_WIDTH + " gLayout " + gLayout.getMeasuredHeight());
            // Centres horizontally: a 1080 px content width and a 1000 px image give a 40 px left
            // margin.
            A5_X_OFFSET = (mWidth - BG_WIDTH) / 2;// 边距.如果你背景图片尺寸有变化.需要重新计算这样的边距.
            LogUtils.e(TAG, "-----Pixels-----" + "mWidth " + mWidth + " BG_WIDTH " + BG_WIDTH);
            mRatio = mWidth / BG_WIDTH;
            mRatio = (BG_HEIGHT * mRatio > BG_HEIGHT) ? (BG_HEIGHT / (BG_HEIGHT * mRatio)) : ((BG_HEIGHT * mRatio) / BG_HEIGHT);
            mRatio = mRatio / 2;
            // The vertical margin is half the space left after the header, bottom bar, status bar
            // and image: 1920 - 150 - 200 - 60 - 1400 = 110 gives 55. A status bar height of 0 is
            // replaced by 86.
            int measuredHeight = rlHead.getMeasuredHeight();
            int mBottomFrameLayoutMeasuredHeight = llBottomLayout.getMeasuredHeight();
            int statusBarHeight = getStatusBarHeight();
            LogUtils.e(TAG, " x 边距 measuredHeight " + measuredHeight + " stateBar2 " + statusBarHeight + "  BG_HEIGHT = " + BG_HEIGHT + " mBottomFrameLayoutMeasuredHeight " + mBottomFrameLayoutMeasuredHeight);
            //计算纵向边距
            int yOffset = mHeight - measuredHeight - mBottomFrameLayoutMeasuredHeight - (statusBarHeight == 0 ? 86 : statusBarHeight) - BG_HEIGHT;
            LogUtils.e(TAG, "x 边距  yOffset = " + yOffset);
            A5_Y_OFFSET = yOffset / 2;
            LogUtils.i(TAG, " x 边距" + A5_X_OFFSET + "  y 边距= " + A5_Y_OFFSET + ",ratio=" + mRatio + "背景图宽  = " + BG_WIDTH + "  背景图高=" + BG_HEIGHT + " 屏幕高 =" + mHeight + " 屏幕宽 =" + mWidth);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取顶部状态栏的高度
     */
    private int getStatusBarHeight() {
        // Looks up the platform dimension named "status_bar_height"; returns 0 when it is not
        // found or the lookup throws.
        int result = 0;
        try {
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return result;
    }

    /**
     * 画笔颜色
     */
    public void drawInit() {
        // Resets the DrawView's drawing state, then sets width gWidth and colour mColor with round
        // caps, fill style and anti-aliasing; the closed outlines built by drawSubFountainPen3 are
        // filled with this paint.
        bDrawl.initDraw(); // 初始化笔画
        bDrawl.setVcolor(Color.WHITE);
        bDrawl.setVwidth(gWidth);
        setPenColor(mColor);//笔画颜色
        bDrawl.paint.setStrokeCap(Paint.Cap.ROUND); // 线条结束后保留圆形轮廓.
        bDrawl.paint.setStyle(Paint.Style.FILL); // 填充类型样式
        bDrawl.paint.setAntiAlias(true); //抗锯齿功能
        bDrawl.invalidate();
    }

    /**
     * 设置背景图
     */
    private void SetBackgroundImage(int BookID, int PageID) {
        // Clearing the overlay here means every page change erases strokes drawn before it.
        if (bDrawl != null) {
            bDrawl.canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
        // Each known book ID picks a fixed drawable and any other ID gets the blank board.
        if (BookID == 100) {
            LogUtils.e(TAG, "SetBackgroundImage   " + BookID);
            gImageView.setImageResource(R.drawable.pager_positive);
        } else if (BookID == 300) {
            LogUtils.e(TAG, "SetBackgroundImage   " + BookID);
            // Resolves a mipmap named "empty_page" plus the page number; getIdentifier returns 0
            // when no such resource exists.
            int res = getResources().getIdentifier("empty_page" + PageID, "mipmap", getPackageName());
            gImageView.setImageResource(res);
        } else if (BookID == 101) {
            gImageView.setImageResource(R.drawable.new_paper_row);
        } else if (BookID == 168) {
            gImageView.setImageResource(R.drawable.book_168);
        } else {
            LogUtils.e(TAG, "SetBackgroundImage   " + BookID);
            gImageView.setImageResource(R.drawable.blank_board_16);
        }
    }

    /**
     * 把两个值合在一起
     *
     * @param dx  >=0 x的坐标
     * @param xfx 相对于x的坐标值
     */
    private float joiningTogether(int dx, int xfx) {
        // Integer part plus hundredths: dx 12 and xfx 34 give 12.34.
        float bitFloat = (float) xfx;
        return bitFloat / 100 + dx;
    }

    /**
     * @param lineWidth  0 min,1 thin, 2normal, 3 bold,4 max
     * @param press_data 压力值
     * @return
     */
    private float getToWidth(int lineWidth, int press_data) {
        // Maps the stored width level 0 to 4 onto a pressure table; any other level gives a fixed
        // width of 3.
        float toWidth = 0;
        switch (lineWidth) {
            case 0:
                toWidth = getPenWidth1(press_data);
                break;
            case 1:
                toWidth = getPenWidth2(press_data);
                break;
            case 2:
                toWidth = getPenWidth3(press_data);
                break;
            case 3:
                toWidth = getPenWidth4(press_data);
                break;
            case 4:
                toWidth = getPenWidth5(press_data);
                break;
            default:
                toWidth = 3;
                break;
        }
        return toWidth;
    }

    /**
     * 最粗
     *
     * @param press_data
     * @return
     */
    public float getPenWidth5(int press_data) {
        // Pressure bands give widths from 4 up to 11.5; e.g. 100 falls in 90 to 110 and gives 9.
        // Negative pressure matches no band and returns 0.
        float mPenWidth = 0.0f;
        if (press_data >= 0 && press_data <= 30) {
            mPenWidth = 4f;
        } else if (press_data > 30 && press_data <= 40) {
            mPenWidth = 5f;
        } else if (press_data > 40 && press_data <= 50) {
            mPenWidth = 6f;
        } else if (press_data > 50 && press_data <= 70) {
            mPenWidth = 7f;
        } else if (press_data > 70 && press_data <= 90) {
            mPenWidth = 8f;
        } else if (press_data > 90 && press_data <= 110) {
            mPenWidth = 9f;
        } else if (press_data > 110 && press_data <= 170) {
            mPenWidth = 10f;
        } else if (press_data > 170 && press_data <= 190) {
            mPenWidth = 10.5f;
        } else if (press_data > 190 && press_data <= 210) {
            mPenWidth = 11f;
        } else if (press_data > 210) {
            mPenWidth = 11.5f;
        }
        LogUtils.d(TAG, " 压力值 = mPenWidth =" + mPenWidth);
        return mPenWidth;
    }

    /**
     * 最细
     *
     * @param press_data
     * @return
     */
    public float getPenWidth1(int press_data) {
        // The first band starts at 1, so pressure 0 or below returns 0; e.g. 150 gives 2 and
        // anything above 210 gives 3.
        float mPenWidth = 0.0f;
        if (press_data >= 1 && press_data <= 70) {
            mPenWidth = 1f;
        } else if (press_data > 70 && press_data <= 120) {
            mPenWidth = 1.5f;
        } else if (press_data > 120 && press_data <= 170) {
            mPenWidth = 2f;
        } else if (press_data > 170 && press_data <= 210) {
            mPenWidth = 2.5f;
        } else if (press_data > 210) {
            mPenWidth = 3f;
        }
        LogUtils.d(TAG, " 压力值 = mPenWidth =" + mPenWidth);
        return mPenWidth;
    }

    /**
     * 细
     *
     * @param press_data
     * @return
     */
    public float getPenWidth2(int press_data) {
        // Widths run from 1.5 to 5.5; e.g. pressure 95 falls in 80 to 110 and gives 3.
        float mPenWidth = 0.0f;
        if (press_data >= 0 && press_data <= 30) {
            mPenWidth = 1.5f;
        } else if (press_data > 30 && press_data <= 80) {
            mPenWidth = 2f;
        } else if (press_data > 80 && press_data <= 110) {
            mPenWidth = 3f;
        } else if (press_data > 110 && press_data <= 170) {
            mPenWidth = 4f;
        } else if (press_data > 170 && press_data <= 190) {
            mPenWidth = 4.5f;
        } else if (press_data > 190 && press_data <= 210) {
            mPenWidth = 5f;
        } else if (press_data > 210) {
            mPenWidth = 5.5f;
        }
        LogUtils.d(TAG, " 压力值 = mPenWidth =" + mPenWidth);
        return mPenWidth;
    }

    /**
     * 粗
     *
     * @param press_data
     * @return
     */
    public float getPenWidth3(int press_data) {
        // Widths run from 3 to 7.5; e.g. pressure 180 falls in 170 to 190 and gives 6.5.
        float mPenWidth = 0.0f;
        if (press_data >= 0 && press_data <= 30) {
            mPenWidth = 3f;
        } else if (press_data > 30 && press_data <= 80) {
            mPenWidth = 4f;
        } else if (press_data > 80 && press_data <= 110) {
            mPenWidth = 5f;
        } else if (press_data > 110 && press_data <= 170) {
            mPenWidth = 6f;
        } else if (press_data > 170 && press_data <= 190) {
            mPenWidth = 6.5f;
        } else if (press_data > 190 && press_data <= 210) {
            mPenWidth = 7f;
        } else if (press_data > 210) {
            mPenWidth = 7.5f;
        }
        LogUtils.d(TAG, " 压力值 = mPenWidth =" + mPenWidth);
        return mPenWidth;
    }

    /**
     * 极粗
     *
     * @param press_data
     * @return
     */
    public float getPenWidth4(int press_data) {
        // Widths run from 4 to 9.5; e.g. pressure 60 falls in 30 to 70 and gives 5.
        float mPenWidth = 0.0f;
        if (press_data >= 0 && press_data <= 30) {
            mPenWidth = 4f;
        } else if (press_data > 30 && press_data <= 70) {
            mPenWidth = 5f;
        } else if (press_data > 70 && press_data <= 90) {
            mPenWidth = 6f;
        } else if (press_data > 90 && press_data <= 110) {
            mPenWidth = 7f;
        } else if (press_data > 110 && press_data <= 170) {
            mPenWidth = 8f;
        } else if (press_data > 170 && press_data <= 190) {
            mPenWidth = 8.5f;
        } else if (press_data > 190 && press_data <= 210) {
            mPenWidth = 9f;
        } else if (press_data > 210) {
            mPenWidth = 9.5f;
        }
        LogUtils.d(TAG, " 压力值 = mPenWidth =" + mPenWidth);
        return mPenWidth;
    }

    /**
     * 笔画的颜色
     *
     * @param color
     */
    public void setPenColor(String color) {
        try {
            // Color.parseColor throws for text it cannot read; the catch keeps the previous paint
            // colour.
            bDrawl.paint.setColor(Color.parseColor(color));
        } catch (Exception e) {
            LogUtils.e(TAG, "setPenColor 异常" + e.getMessage() + "  color " + color);
        }

    }


    /**
     * 显示录音笔迹
     */
    public void onRecordDrawStroke() {
        // Draws every stored point of the current page regardless of time and ignores the draw
        // flags; used once at the first pre-draw.
        Log.i(TAG, "onRecordDrawStroke: ");
        if (mRecordBeans == null) {
            showToast(getResources().getString(R.string.data_error));
            return;
        }
        LogUtils.e(TAG, " 显示的  关闭");
        //画笔更替
        int count = mRecordBeans.size();
        Log.i(TAG, "onRecordDrawStroke: " + count);
        for (int i = 0; i < count; i++) {
            RecordBean recordBean = mRecordBeans.get(i);
            Log.i(TAG, "onRecordDrawStroke: " + recordBean.toString());
            // Only this pass filters by page; the timed passes draw points from any page.
            if (mCurPageID == recordBean.getPageId()) {
                // The first matching point sets the page background, which clears the overlay
                // before any stroke is drawn.
                if (mTmpPage != recordBean.getPageId()) {
                    mTmpPage = recordBean.getPageId();
                    SetBackgroundImage(recordBean.getBookId(), recordBean.getPageId());

                }
                float value = 0;
                float value1 = 0;
                value = joiningTogether(recordBean.getDx(), recordBean.getDfx());
                value1 = joiningTogether(recordBean.getDy(), recordBean.getDfy());

                // Book 168 coordinates are shifted by 30 and 36 pen units before conversion.
                if (recordBean.getBookId() == 168) {
                    value = value - 30;
                    value1 = value1 - 36;
                }
                float nx = getPoint(value, BG_WIDTH, A5_WIDTH, XDIST_PERUNIT, A5_X_OFFSET);
                float ny = getPoint(value1, BG_HEIGHT, A5_HEIGHT, YDIST_PERUNIT, A5_Y_OFFSET);
                // Width comes from the stored level and pressure; the pressure is also passed on
                // but only the width affects drawing.
                float toValue = getToWidth(recordBean.getLineWidth(), recordBean.getPressValue());
                drawSubFountainPen3(bDrawl, recordBean.getLineColor(), gScale, gOffsetX, gOffsetY, toValue,
                        nx, ny,
                        recordBean.getPressValue(), 0, 0, recordBean.getDotType(), true);
            }
        }
        // Leaves the page marker at 0, so the next timed pass whose page differs sets the
        // background again and clears the overlay.
        mTmpPage = 0;
    }

    /**
     * A5坐标转像素坐标
     *
     * @param p        A5坐标
     * @param bgLen    背景图长度
     * @param a5Len    纸张长度
     * @param dpu      坐标单位换算系数
     * @param a5Offset 边距
     * @return
     */
    private float getPoint(float p, int bgLen, double a5Len, double dpu, int a5Offset) {
        // Pixel = p * bgLen / (a5Len / dpu) + a5Offset; e.g. p 50, bgLen 1000, a5Len 152.4, dpu
        // 1.524 and offset 40 give 50 * 1000 / 100 + 40 = 540.
        return (p * bgLen / (float) (a5Len / dpu) + a5Offset);
    }

    /**
     * 画笔笔画的路径
     *
     * @param drawl     画布
     * @param color     颜色
     * @param gScale    缩放因子
     * @param gOffsetX  移动偏移量
     * @param gOffsetY
     * @param gWidth    线条大小
     * @param x_coord   坐标
     * @param y_coord
     * @param Press
     * @param X_Tilt
     * @param Y_Tilt
     * @param dotType
     * @param isRecord
     */
    private void drawSubFountainPen3(DrawView drawl, String color, float gScale, float gOffsetX, float gOffsetY, float gWidth, float x_coord, float y_coord, int Press,
                                     float X_Tilt, float Y_Tilt, int dotType, boolean isRecord) {
        // Builds a variable-width stroke from successive points: each new point makes the midpoint
        // between it and the previous point the end of a filled curved segment whose outline lies
        // half a width to each side. The g_ fields carry points between calls, so points must
        // arrive in stroke order, one stroke at a time.
        Log.i(TAG, "drawSubFountainPen3: -------------");
        try {
            // Colour is set per point, so a stroke's segments use the colour stored with each
            // point.
            setPenColor(color);
            if (isRecord) {
                // Down starts a stroke at index 0; move and up advance it; any other type leaves
                // the index unchanged.
                if (dotType == 0) {
                    //down
                    gPIndex = 0;
                } else if (dotType == 1) {
                    //move
                    gPIndex++;
                } else if (dotType == 2) {
                    //up
                    gPIndex++;
                }
            }
            if (isRecord) {
                LogUtils.e(TAG, "drawSubFountainPen-- gPIndex-->" + gPIndex + " ntype " + dotType + " isNtype " + isRecord + " color " + color);
            } else {
                LogUtils.i(TAG, "drawSubFountainPen-- gPIndex-->" + gPIndex + " ntype " + dotType + " isNtype " + isRecord + " color " + color);
            }
            // First point: stored as the segment start and drawn as a dot of radius 0.5.
            if (gPIndex == 0) { //gpIndex == 0  还只是个点
                g_x0 = (x_coord) * gScale + gOffsetX + (float) 0.1;
                g_y0 = y_coord * gScale + gOffsetY;
                g_p0 = gWidth;

                drawl.canvas.drawCircle(g_x0, g_y0, 0.5f, drawl.paint);

            } else if (gPIndex == 1) { //两个点就可以绘制线段

                // Second point: nothing is drawn yet. The direction from p0 to p1 is divided by
                // twice its length and multiplied by p0's width, giving a vector of half that
                // width; 0.0001 keeps the divisor non-zero when both points coincide. Its
                // perpendicular is the start-side offset.
                g_x1 = (x_coord) * gScale + gOffsetX + (float) 0.1;
                g_y1 = y_coord * gScale + gOffsetY;
                g_p1 = gWidth;

                g_vx01 = g_x1 - g_x0;
                g_vy01 = g_y1 - g_y0;
                g_norm = (float) (Math.sqrt(g_vx01 * g_vx01 + g_vy01 * g_vy01 + (float) 0.0001) * 2);
                g_vx01 = (g_vx01 / g_norm) * g_p0;
                g_vy01 = (g_vy01 / g_norm) * g_p0;
                g_n_x0 = g_vy01;
                g_n_y0 = -g_vx01;
                return;//这里及时返回，不对p1进行缓存
            } else if (gPIndex > 1 && gPIndex < 10000) { // down的n-1点和up的0点，这个分支也不会进去。
                // Third and later points: the segment runs from p0 to the midpoint p2 of p1 and
                // the new point, curving through p1. Example: p1 (10,0), p3 (20,0) and widths 4
                // give p2 (15,0), vx21 -5 / 10 * 4 = -2 and normal (0,-2), i.e. half the width.
                g_x3 = (x_coord) * gScale + gOffsetX + (float) 0.1;
                g_y3 = y_coord * gScale + gOffsetY;
                g_p3 = gWidth;

                g_x2 = (g_x1 + g_x3) / 2;
                g_y2 = (g_y1 + g_y3) / 2;
                g_p2 = (g_p1 + g_p3) / 2;
                LogUtils.d(TAG, " drawSubFountainPen3  g_p2 =" + g_p2);
                g_vx21 = g_x1 - g_x2;
                g_vy21 = g_y1 - g_y2;
                g_norm = (float) (Math.sqrt(g_vx21 * g_vx21 + g_vy21 * g_vy21 + (float) 0.0001) * 2);
                g_vx21 = (g_vx21 / g_norm) * g_p2;
                g_vy21 = (g_vy21 / g_norm) * g_p2;
                g_n_x2 = -g_vy21;
                g_n_y2 = g_vx21;

                // The closed outline goes along one side from p0 to p2, rounds past p2 using the
                // reversed end direction, returns along the other side and rounds behind p0;
                // filling it draws the segment.
                mDrawPath.rewind(); //和连续调用lineto()相比较，可一次性闭合并不一定能画出圆润的角。
                mDrawPath.moveTo(g_x0 + g_n_x0, g_y0 + g_n_y0);
                mDrawPath.cubicTo(g_x1 + g_n_x0, g_y1 + g_n_y0, g_x1 + g_n_x2, g_y1 + g_n_y2, g_x2 + g_n_x2, g_y2 + g_n_y2);
                mDrawPath.cubicTo(g_x2 + g_n_x2 - g_vx21, g_y2 + g_n_y2 - g_vy21, g_x2 - g_n_x2 - g_vx21, g_y2 - g_n_y2 - g_vy21, g_x2 - g_n_x2, g_y2 - g_n_y2);
                mDrawPath.cubicTo(g_x1 - g_n_x2, g_y1 - g_n_y2, g_x1 - g_n_x0, g_y1 - g_n_y0, g_x0 - g_n_x0, g_y0 - g_n_y0);
                mDrawPath.cubicTo(g_x0 - g_n_x0 - g_vx01, g_y0 - g_n_y0 - g_vy01, g_x0 + g_n_x0 - g_vx01, g_y0 + g_n_y0 - g_vy01, g_x0 + g_n_x0, g_y0 + g_n_y0);
                drawl.canvas.drawPath(mDrawPath, drawl.paint);
                // 抬笔时补画最后一段并结束当前笔画
                if (dotType == 2) {
                    drawl.paint.setStrokeWidth(g_p3);
                    drawl.canvas.drawLine(g_x1, g_y1, g_x3, g_y3, drawl.paint);
                    gPIndex = -1; //gpIndex = 0-->1-->2-->-1，下次gPIndex++，变为0
                }
                // The end of this segment becomes the next start and the newest point the next
                // control; the end direction is negated so the next start cap faces backward, and
                // the normal is kept so both segments meet edge to edge.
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
                return;//这里及时返回，上面对p1进行了缓存
            } else if (gPIndex >= 10000) { // up的后续点，这里暂时用不上。
                // At index 10000 and above the new point itself is the segment end and the stored
                // points are not advanced.
                g_x2 = (x_coord) * gScale + gOffsetX + (float) 0.1;
                g_y2 = y_coord * gScale + gOffsetY;
                g_p2 = gWidth;

                g_vx21 = g_x1 - g_x2;
                g_vy21 = g_y1 - g_y2;
                g_norm = (float) (Math.sqrt(g_vx21 * g_vx21 + g_vy21 * g_vy21 + (float) 0.0001) * 2);
                g_vx21 = (g_vx21 / g_norm) * g_p2;
                g_vy21 = (g_vy21 / g_norm) * g_p2;
                g_n_x2 = -g_vy21;
                g_n_y2 = g_vx21;

                mDrawPath.rewind();
                mDrawPath.moveTo(g_x0 + g_n_x0, g_y0 + g_n_y0);
                mDrawPath.cubicTo(g_x1 + g_n_x0, g_y1 + g_n_y0, g_x1 + g_n_x2, g_y1 + g_n_y2, g_x2 + g_n_x2, g_y2 + g_n_y2);
                mDrawPath.cubicTo(g_x2 + g_n_x2 - g_vx21, g_y2 + g_n_y2 - g_vy21, g_x2 - g_n_x2 - g_vx21, g_y2 - g_n_y2 - g_vy21, g_x2 - g_n_x2, g_y2 - g_n_y2);
                mDrawPath.cubicTo(g_x1 - g_n_x2, g_y1 - g_n_y2, g_x1 - g_n_x0, g_y1 - g_n_y0, g_x0 - g_n_x0, g_y0 - g_n_y0);
                mDrawPath.cubicTo(g_x0 - g_n_x0 - g_vx01, g_y0 - g_n_y0 - g_vy01, g_x0 + g_n_x0 - g_vx01, g_y0 + g_n_y0 - g_vy01, g_x0 + g_n_x0, g_y0 + g_n_y0);
                drawl.canvas.drawPath(mDrawPath, drawl.paint);

                if (dotType == 2) {
                    drawl.paint.setStrokeWidth(g_p3);
                    drawl.canvas.drawLine(g_x1, g_y1, g_x3, g_y3, drawl.paint);
                    gPIndex = -1;
                }
            }
        } catch (Exception e) {
            // A failure drops this point's drawing; the smoothing state stays as it was.
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The super call finishes the activity; marking END and releasing the player stop
        // mRunnable and the timer from continuing playback.
        super.onBackPressed();
        onCancelCallBack();
        stop();
    }

    @OnClick({R.id.iv_back, R.id.id_replay_icon, R.id.iv_delete})
    public void onViewClicked(View view) {
        // Runs on the main thread from the bound views.
        switch (view.getId()) {
            case R.id.iv_back:   // 返回
                onCancelCallBack();
                stop();
                finish();
                break;
            case R.id.id_replay_icon:  //开始
                // State 0 covers both the first press and any press after completion or error, and
                // starts a fresh player from mCurProgress.
                if (goOrPause == 0) {
                    playStates = States.PLAYING;
                    play();
                    goOrPause = 1;
                } else if (goOrPause == 1 || goOrPause == 2) {
                    // playStates records the intended state before pause() toggles, so a pending
                    // mRunnable after a seek knows whether to resume.
                    if (goOrPause == 1) {
                        playStates = States.PAUSE;
                    } else {
                        playStates = States.PLAYING;
                    }
                    pause();
                }
                break;
            case R.id.iv_delete:  // 删除
                mExitDialog.show();
                break;
        }
    }


    public void getRecordDialog() {
        // The dialog object is created once; its content and listeners are set on each call.
        if (mExitDialog == null) {
            mExitDialog = new Dialog(this, R.style.MyDialog);
        }
        mExitDialog.setContentView(R.layout.dialog_exit_app);
        mExitDialog.setCanceledOnTouchOutside(false);
        CustomTextView tv_delete_all = mExitDialog.findViewById(R.id.tv_title);
        TextView tv_delete_all2 = mExitDialog.findViewById(R.id.tv_title2);
        tv_delete_all.setText(R.string.whether_to_erase_the_recording_handwriting);
        tv_delete_all2.setVisibility(View.VISIBLE);
        tv_delete_all2.setText(R.string.will_erase_the_entire_recording_and_recording_files);
        mExitDialog.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.e(TAG, "确定 点击了");
                // The player stops on the main thread, where the timer's handler reads it; the file
                // and the row are deleted off the main thread; the toast and finishing go back to it.
                stop();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Marks END so a pending seek callback cannot restart playback while the
                        // files are removed.
                        onCancelCallBack();
                        deleteRecord(playFileName);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showCenterToast(getResources().getString(R.string.delete_record_success));
                                // Result code 71 tells the calling screen that the recording was
                                // deleted.
                                setResult(71);
                                finish();
                                mExitDialog.dismiss();
                            }
                        });

                    }
                }).start();

            }
        });
        mExitDialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing only closes the dialog; playback state is unchanged.
                mExitDialog.dismiss();
            }
        });

    }


    /**
     * 删除录音
     *
     * @param fileName
     */
    private void deleteRecord(String fileName) {
        // Deletes the audio file if present, then the table rows whose bookId matches and whose
        // playFileName equals the full path in playFileName.
        File file = new File(fileName);
        if (file.exists()) {
            LogUtils.e(TAG, "录音文件存在删除");
            file.delete();
        } else {
            LogUtils.e(TAG, "TimeTaskUtil =  文件不存在");
        }
        mSQLiteCommonDao.delete("recordTable",
                "bookId= ? and playFileName= ?",
                new String[]{String.valueOf(mCurBookID), String.valueOf(playFileName)}); // 删除对应记录
    }

    /**
     * 取消回放
     */

    public void onCancelCallBack() {
        // Any state other than PLAYING keeps mRunnable from restarting playback.
        playStates = States.END;
    }

    private void stop() {
        // Releasing the player, removing the pending seek callback and nulling the field together
        // stop playback and keep the handler and completion listener from touching a released
        // player.
        if (mediaplayer != null) {
            LogUtils.e(TAG, "stop  ! 关闭");
            mediaplayer.stop();
            mediaplayer.release();
        }
        App.getHandler().removeCallbacks(mRunnable);
        mediaplayer = null;
        stopRecordPlayTime();
    }

    private void pause() {
        Log.e(TAG, "stop  pause goOrPause = " + goOrPause);

        // Resume: start, then seek to the position last set from the bar, restart the timer and
        // draw the points due up to it. The pause branch stops the timer so the bar stops moving.
        if (goOrPause == 2) {
            mediaplayer.start();
            mediaplayer.seekTo(mCurProgress);
            startRecordPlayTime();
            goOrPause = 1;
            start.setImageResource(R.mipmap.zanting);
            onPlayEndCallBack();
            onRecordDrawStroke(mCurProgress, mRecordStartTime, mCurrent);
        } else if (goOrPause == 1) {

            // Pressing pause when nothing is playing only shows a toast and leaves the state at 1.
            if (mediaplayer != null && mediaplayer.isPlaying()) {
                mediaplayer.pause();
                LogUtils.e(TAG, "stopRecordPlayTime   pause");
                stopRecordPlayTime();
                goOrPause = 2;
                start.setImageResource(R.mipmap.kaishi_bai);
            } else {
                Toast.makeText(this, R.string.please_play_the_audio_first, Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // mCurProgress follows every change. A user drag pauses playback into state 2 without
        // changing playStates and shows the dragged time, e.g. 65000 ms as "00:01:05"; the redraw
        // happens later in mRunnable.
        LogUtils.e(TAG, " onProgressChanged " + fromUser + " progress = " + progress);
        mCurProgress = progress;
        if (fromUser) { //由用户完成，而不是程序变化系统本身所导致的。
            if (goOrPause == 1) {
                if (mediaplayer != null && mediaplayer.isPlaying()) {
                    mediaplayer.pause();
                    stopRecordPlayTime();
                    goOrPause = 2;
                }
            }
            int second = mCurProgress / 1000 % 60;
            int minute = (mCurProgress / 1000 / 60) % 60;
            int hour = mCurProgress / (1000 * 60 * 60);
            timeText.setText(String.format("%1$02d:%2$02d:%3$02d", hour, minute, second));
        }

        // Programmatic changes (timer ticks and play()) draw the newly due points; a programmatic
        // change to 0 draws nothing.
        if (!fromUser && progress == 0) {  //程序自己变化的
            LogUtils.e(TAG, "初始化");
        } else if (!fromUser) {
            onRecordDrawStroke(mCurProgress, mRecordStartTime, mCurrent);
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Cancels any pending redraw and, through isChanging, stops timer updates while the finger
        // is down.
        App.getHandler().removeCallbacks(mRunnable);
        isChanging = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Debounces the redraw: each release restarts the 700 ms delay.
        App.getHandler().removeCallbacks(mRunnable);
        App.getHandler().postDelayed(mRunnable, 700);
    }

    // 拖动结束后按新进度重绘笔迹，原先在播放则继续播放
    private Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            // Clears the overlay and the draw flags, then draws every point due by the new
            // position with the four-argument pass, which neither reads nor sets the flags.
            canvasTransparency();
            clearRecordBeans();
            onRecordDrawStroke(mCurProgress, mRecordStartTime, mCurrent, true);

            isChanging = false;
            // Playback resumes with a new player at mCurProgress only if the button state was
            // PLAYING before the drag.
            if (playStates.equals(States.PLAYING)) {
                goOrPause = 1;
                play();
            }
        }
    };

    /**
     * 清除 标志位
     */
    public void clearRecordBeans() {
        // Resetting the flags lets the next timed pass draw points again from the start.
        LogUtils.e(TAG, "clearRecordBeans");
        if (mRecordBeans != null) {
            for (RecordBean recordBean : mRecordBeans) {
                recordBean.setDraw(false);
            }
        }
    }

    /**
     * 播放录音
     */
    private void play() {
        Log.i(TAG, "Record play start mCurProgress=" + mCurProgress);
        // Any previous player is released first so only one plays at a time.
        if (mediaplayer != null) {
            mediaplayer.pause();
            mediaplayer.stop();
            mediaplayer.release();
            mediaplayer = null;
        }
        mediaplayer = new MediaPlayer();
        mediaplayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mediaplayer.setDataSource(playFileName);
            // prepare() is synchronous, so the duration and seek below act on a ready player.
            mediaplayer.prepare();
            startRecordPlayTime();
            mediaplayer.start();
            // The bar's maximum comes from the player, replacing the metadata value; setting the
            // progress can trigger the programmatic draw in onProgressChanged.
            seekBar.setMax(mediaplayer.getDuration()); //获取总时间设置进度条
            seekBar.setEnabled(true);
            seekBar.setProgress(mCurProgress);

            mediaplayer.seekTo(mCurProgress);

            start.setImageResource(R.mipmap.zanting);
            mediaplayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // At the end every point is drawn through the current == mCurrent path, then
                    // the flags are cleared and the state returns to 0 and COMMON.
                    if (mediaplayer != null) {
                        goOrPause = 0;
                        mCurProgress = 0;
                        LogUtils.e(TAG, "stopRecordPlayTime   onCompletion");
                        onRecordDrawStroke(mCurrent, mRecordStartTime, mCurrent);
                        clearRecordBeans();
                        stopRecordPlayTime();
                        start.setImageResource(R.mipmap.kaishi_bai);
                        onPlayEndCallBack();
                        playStates = States.COMMON;
                    } else {
                        Log.e(TAG, "stop onCompletion  == null ");
                    }
                }
            });
            mediaplayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning false means MediaPlayer also calls the completion listener after
                    // this reset.
                    if (mediaplayer != null) {
                        mediaplayer.reset();

                    }
                    goOrPause = 0;
                    LogUtils.e(TAG, "stopRecordPlayTime   onError");
                    stopRecordPlayTime();
                    start.setImageResource(R.mipmap.kaishi_bai);
                    onPlayEndCallBack();
                    return false;
                }
            });
            // After clearing, the timed pass draws the unflagged points already due at
            // mCurProgress.
            canvasTransparency();
            onRecordDrawStroke(mCurProgress, mRecordStartTime, mCurrent);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the player is released and nulled so the handler and stop() skip it.
            if (mediaplayer != null) {
                mediaplayer.release();
                mediaplayer = null;
            }
            Toast.makeText(this, R.string.playback_failed, Toast.LENGTH_SHORT).show();
            start.setImageResource(R.mipmap.kaishi_bai);
        }
    }

    public void onPlayEndCallBack() {
        // Only logs; called at resume, completion and error.
        Log.i(TAG, "====================onPlayEndCallBack==================");
    }

    public void canvasTransparency() {
        // Clears the overlay bitmap and requests a redraw; bDrawl must already exist.
        bDrawl.canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        bDrawl.invalidate();
    }


    /**
     * Null-checks the bean list, then hands the timed, flag-based drawing to DrawExistingStroke.
     */
    public void onRecordDrawStroke(int current, long mTimeLong, int totalTime) {
        if (mRecordBeans == null) {
            showToast(getResources().getString(R.string.data_error));
            return;
        }
        DrawExistingStroke(mRecordBeans, current, mTimeLong);
    }

    /**
     * Draws, in list order and from any page, every point whose stored time plus mDotTimeBase is
     * at or before mTimeLong + current; e.g. a point due at start + 4000 is drawn for current 5000
     * but not 3000. Draw flags are ignored and the view is invalidated after each point.
     */
    public void onRecordDrawStroke(int current, long mTimeLong, int totalTime, boolean isTrue) {
        if (mRecordBeans == null) {
            showToast(getResources().getString(R.string.data_error));
            return;
        }
        int count = mRecordBeans.size();
        long tempTime = mTimeLong + current;
        for (int i = 0; i < count; i++) {
            RecordBean recordBean = mRecordBeans.get(i);
            if ((recordBean.getTimeBetweenStartRecordTime() + mDotTimeBase) <= tempTime) {
                LogUtils.e(TAG, "录音  符合 ~");
                if (mTmpPage != recordBean.getPageId()) {
                    mTmpPage = recordBean.getPageId();
                    SetBackgroundImage(recordBean.getBookId(), recordBean.getPageId());

                }
                float value = 0;
                float value1 = 0;
                value = joiningTogether(recordBean.getDx(), recordBean.getDfx());
                value1 = joiningTogether(recordBean.getDy(), recordBean.getDfy());

                if (recordBean.getBookId() == 168) {
                    value = value - 30;
                    value1 = value1 - 36;
                }

                float nx = getPoint(value, BG_WIDTH, A5_WIDTH, XDIST_PERUNIT, A5_X_OFFSET);  //求x 边距
                float ny = getPoint(value1, BG_HEIGHT, A5_HEIGHT, YDIST_PERUNIT, A5_Y_OFFSET);
                float toValue = getToWidth(recordBean.getLineWidth(), recordBean.getPressValue());

                drawSubFountainPen3(bDrawl, recordBean.getLineColor(), gScale, gOffsetX, gOffsetY, toValue, nx, ny,
                        recordBean.getPressValue(), 0, 0, recordBean.getDotType(), true);
                bDrawl.invalidate();
            }
        }

    }

    public void DrawExistingStroke(List<RecordBean> TempPaintBeanList, int current, long mTimeLong) {
        // When current equals the duration, every point is drawn whatever its time or flag and
        // mCurProgress returns to 0. Otherwise only unflagged points that are due are drawn and
        // flagged, so each 100 ms tick adds just the new points.
        int count = TempPaintBeanList.size();
        long tempTime = mTimeLong + current;
        if (current == mCurrent) {
            for (int i = 0; i < count; i++) {
                RecordBean recordBean = TempPaintBeanList.get(i);
                if (mTmpPage != recordBean.getPageId()) {
                    mTmpPage = recordBean.getPageId();
                    SetBackgroundImage(recordBean.getBookId(), mTmpPage);

                }

                float value = 0;
                float value1 = 0;
                value = joiningTogether(recordBean.getDx(), recordBean.getDfx());
                value1 = joiningTogether(recordBean.getDy(), recordBean.getDfy());

                if (recordBean.getBookId() == 168) {
                    value = value - 30;
                    value1 = value1 - 36;
                }
                float nx = getPoint(value, BG_WIDTH, A5_WIDTH, XDIST_PERUNIT, A5_X_OFFSET);
                float ny = getPoint(value1, BG_HEIGHT, A5_HEIGHT, YDIST_PERUNIT, A5_Y_OFFSET);
                float toValue = getToWidth(recordBean.getLineWidth(), recordBean.getPressValue());
                drawSubFountainPen3(bDrawl, recordBean
                        .getLineColor(), gScale, gOffsetX, gOffsetY, toValue, nx, ny,
                        recordBean.getPressValue(), 0, 0, recordBean.getDotType(), true);
            }
            mCurProgress = 0;
        } else { //小于总时长的
            for (int i = 0; i < count; i++) {
                RecordBean recordBean = TempPaintBeanList.get(i);
                long timeBetweenStartRecordTime = (recordBean.getTimeBetweenStartRecordTime() + mDotTimeBase);
                if (!recordBean.isDraw()) {
                    if (timeBetweenStartRecordTime <= tempTime) {
                        recordBean.setDraw(true);
                        if (mTmpPage != recordBean.getPageId()) {
                            mTmpPage = recordBean.getPageId();
                            SetBackgroundImage(recordBean.getBookId(), mTmpPage);

                        }

                        float value = 0;
                        float value1 = 0;
                        value = joiningTogether(recordBean.getDx(), recordBean.getDfx());
                        value1 = joiningTogether(recordBean.getDy(), recordBean.getDfy());

                        if (recordBean.getBookId() == 168) {
                            value = value - 30;
                            value1 = value1 - 36;
                        }
                        float nx = getPoint(value, BG_WIDTH, A5_WIDTH, XDIST_PERUNIT, A5_X_OFFSET);
                        float ny = getPoint(value1, BG_HEIGHT, A5_HEIGHT, YDIST_PERUNIT, A5_Y_OFFSET);

                        float toValue = getToWidth(recordBean.getLineWidth(), recordBean.getPressValue());
                        drawSubFountainPen3(bDrawl, recordBean.getLineColor(), gScale, gOffsetX, gOffsetY, toValue, nx, ny,
                                recordBean.getPressValue(), 0, 0, recordBean.getDotType(), true);
                        bDrawl.invalidate();
                    }
                }
            }

        }
    }

    private void startRecordPlayTime() {
        // One Timer at a time, first run at once and then every 100 ms.
        Log.d(TAG, "startRecordPlayTime timer==" + mTimer);
        if (mTimer == null) {
            mTimer = new Timer(); //创建定时任务
            mTimer.schedule(new MyTimerTask(), 0, 100);
        }
    }

    private void stopRecordPlayTime() {
        // A cancelled Timer cannot be rescheduled, so the field is nulled and the next start
        // creates a new one.
        Log.d(TAG, "stopRecordPlayTime");
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Runs on the Timer's background thread, so it only posts a message; the Handler does the UI
     * work on the main thread.
     */
    public class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            if (isChanging == true) {   //拖动进度条中不更新
                return;
            }
// 发送一个空消息到消息队列
            handler.sendEmptyMessage(1);
        }
    }

    // handler接收到消息后就会执行此方法
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main thread. Setting the bar's progress triggers onProgressChanged with
            // fromUser false, so each tick also draws the newly due points; e.g. 125500 ms shows
            // "00:02:05".
            if (mediaplayer != null) {
                int position = mediaplayer.getCurrentPosition(); // 当前播放位置，毫秒
                LogUtils.e(TAG, "handleMessage");
                seekBar.setProgress(position);
                second = (position / 1000) % 60;
                minute = (position / 1000 / 60) % 60;
                hour = position / (1000 * 60 * 60);
            }
            timeText.setText(String.format("%1$02d:%2$02d:%3$02d", hour, minute, second));
            super.handleMessage(msg);
        }
    };

    /**
     * 页面不可见时暂停播放
     */
    @Override
    public void onStop() {
        // When the screen is hidden mid-playback, playStates becomes PAUSE so a pending seek
        // callback does not resume it.
        super.onStop();
        if (mediaplayer != null && mediaplayer.isPlaying()) {
            // Forcing 1 makes pause() take the pausing branch.
            goOrPause = 1;
            playStates = States.PAUSE;
            pause();
        }
    }

    /**
     * 停止播放, 关闭扬声器
     */
    @Override
    protected void onDestroy() {
        // Releases the player and timer and turns the speaker back off, undoing initData.
        super.onDestroy();
        stop();
        mAudioUtil.setSpeakerStatus(false);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_record_play;
    }

}
