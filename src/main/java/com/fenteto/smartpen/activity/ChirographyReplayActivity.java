/*
 * Replays one page's recorded pen dots onto a transparent DrawView that sits over a background
 * page image. init reads the page and book ids from the intent and sets the background. Layout
 * listeners then build the DrawView in calculatingBackgroundSize once the views have real sizes.
 * Playback runs on a runReplay worker thread that walks the static dot list from index mJ, draws
 * each dot with drawSubFountainPen3 and posts progress back to seekBarHandler on the main thread.
 * Dragging the SeekBar pauses the worker; 700 ms after release, mRunnable synchronously redraws
 * the first N dots and resumes if playing. mJ, mSeekbarProgress, isRunning, gPIndex and the g_*
 * stroke fields are shared by the main thread and the worker.
 */
package com.fenteto.smartpen.activity;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenteto.smartpen.app.App;
import com.fenteto.smartpen.base.BaseActivity;
import com.fenteto.smartpen.bean.DotBean;
import com.fenteto.smartpen.config.Constants;
import com.fenteto.smartpen.t_one.R;
import com.fenteto.smartpen.utils.LogUtils;
import com.fenteto.smartpen.widget.DrawView;

import java.util.List;

/**
 * 笔迹重现页面
 * 处理笔迹页面的重现逻辑，如页面背景的绘制，笔记的重绘；
 *
 */
public class ChirographyReplayActivity extends BaseActivity {

    private static final String TAG = "ChirographyReplayActivity";

    /**
     * Filled from gImageView's measured size in calculatingBackgroundSize, so they stay 0 until
     * the first pre-draw pass.
     */
    private int BG_WIDTH;//背景图片的宽
    private int BG_HEIGHT;//背景图片的高
    /**
     * Half of the horizontal space left beside the background image, computed in
     * calculatingBackgroundSize.
     */
    private int A5_X_OFFSET;//A5 页面的x坐标偏移值
    private int A5_Y_OFFSET;//A5 页面的y坐标偏移值
    /**
     * Derived from the view and image widths in calculatingBackgroundSize and always halved at the
     * end; see the worked example there.
     */
    private float mRatio;//背景缩放比例
    /**
     * Read from the intent with a default of -1 when the extra is absent.
     */
    private double A5_WIDTH;//内容缩放范围的宽
    private double A5_HEIGHT;//内容缩放范围的高

    //点阵笔的x方向物理距离
    private double XDIST_PERUNIT = 1.524;
    //点阵笔的y方向物理距离
    private double YDIST_PERUNIT = 1.524;

    /**
     * Parent of the DrawView; calculatingBackgroundSize removes the old DrawView from it and adds
     * a freshly sized one.
     */
    @BindView(R.id.mylayout)
    RelativeLayout gLayout;
    @BindView(R.id.draw_image_id)
    ImageView gImageView;
    /**
     * Null until the first pre-draw pass creates it, and replaced on every layout size change.
     * Drawing and clearing code uses whichever instance is current.
     */
    private DrawView bDrawl;
    @BindView(R.id.seekBar)
    SeekBar mSeerBar;//播放进度条
    @BindView(R.id.id_page_btn_icon)
    ImageView multipleIcon;//使用x倍播放所需的标志
    @BindView(R.id.id_replay_icon)
    ImageView replayBtn;//播放按钮
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.rl_head)
    RelativeLayout rlHead;
    @BindView(R.id.linearLayout2)
    LinearLayout mLinearLayout2;
    @BindView(R.id.ll_bottom_layout)
    LinearLayout llBottomLayout;
    @BindView(R.id.tv_page_num)
    TextView mTvPageNum;

    private int mCurBookID;//当前笔迹的BookID
    private int mCurPageID;//当前笔迹的PageId
    private int mWidth;//显示控件的宽
    private int mHeight;//显示控件的高
    /**
     * Cycles 1→2→3→4→1 on each tap of the speed button; each value selects an icon and a per-dot
     * delay.
     */
    private int switchCaseId = 1;//根据回放速度，修改图片的编号，1-4
    /**
     * "0" until the first pre-draw pass and "1" afterwards. The global-layout listener only
     * rebuilds the canvas once this is "1", so the first build is left to the pre-draw listener.
     */
    private String hasMeasured = "0";//用于获取View的大小，初始化；
    /**
     * Snapshot of the list size taken in initView. The worker treats reaching this index as the
     * end of playback.
     */
    private int gCurPointCount = 0;//当前笔迹的总点数；
    private boolean isRunning = false;//是否正在回放；
    /**
     * When true, RunReplay keeps the canvas instead of clearing it, so the prefix redrawn after a
     * drag stays visible and playback continues from mJ.
     */
    private boolean isTouchSeekBar = false;//是否跳转过，还没开始执行 Run；
    private List<DotBean> mDots;//当前笔记的点数据；

    /**
     * Current worker thread. A new one is created whenever playback starts while isRunning is
     * false.
     */
    private runReplay mRunThread;
    /**
     * Index of the next dot to draw. The SeekBar listener writes it on the main thread and the
     * worker advances it, so drag position and playback share one cursor.
     */
    private int mJ = 0;//播放的点数；
    /**
     * Position of the current dot within its stroke. It is 0 at a stroke start, grows per dot, and
     * is set to -1 on pen-up or when playback ends.
     */
    private int gPIndex = 0;//当前笔画内的点序号；
    //seekBar播放进度控制标志，由于seekBar值会一直改变，
    // 所以设置一个启动值用来表示，用户拖动的时候锁住该值，
    // 防止被系统改变；在笔迹播放的时候解锁，让系统设置进度值；
    private int mSeekbarProgress = 0;


    // 画笔的缩放比例;
    public float gScale = 1.0f;
    // 画布X轴偏移量
    public float gOffsetX = 0.0f;
    // 画布Y轴偏移量
    public float gOffsetY = 0.0f;
    // 画笔的颜色;
    public String mColor = "#000000";
    // 画笔的宽度
    public int gWidth = 1;

    /**
     * Rolling window of stroke points: 0 is the previous midpoint, 1 the last raw point, 2 the new
     * midpoint, 3 the new raw point. The p fields hold the pen width at each of them.
     */
    public float g_x0, g_x1, g_x2, g_x3;
    public float g_y0, g_y1, g_y2, g_y3;
    public float g_p0, g_p1, g_p2, g_p3;
    /**
     * Normal offsets at points 0 and 2, each half a pen width long. The outline edges are these
     * points plus or minus the normals.
     */
    public float g_n_x0, g_n_x2;
    public float g_n_y0, g_n_y2;
    /**
     * Direction vectors scaled to half the pen width. They are used to push the end caps of the
     * outline past points 0 and 2.
     */
    public float g_vx01, g_vx21;
    public float g_vy01, g_vy21;
    /**
     * Twice the segment length, so dividing by it and multiplying by a width gives a vector of
     * half that width.
     */
    public float g_norm;
    /**
     * Reused for every segment and rewound before each outline, which avoids allocating a Path per
     * dot.
     */
    protected Path mDrawPath = new Path();

    /**
     * A missing "pageID" extra leaves -1, and onReplayCallBack then shows a toast instead of
     * playing.
     */
    @Override
    protected void init() {
        //接受的是一个页面的数据
        mCurPageID = getIntent().getIntExtra("pageID", -1);
        mCurBookID = getIntent().getIntExtra("bookID", -1);
        A5_WIDTH = getIntent().getDoubleExtra("A5_WIDTH", -1);
        A5_HEIGHT = getIntent().getDoubleExtra("A5_HEIGHT", -1);
        // initView must run first because initListener attaches to the SeekBar bound there.
        initView();
        initListener();

    }

    private void initListener() {
        mSeerBar.setOnSeekBarChangeListener(mSeekBarChangelistener);

    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Fixed at this moment; dots appended to the shared list later are not played.
        gCurPointCount = EditActivity.sWrtingReplayList.size();
        // With max equal to the dot count, a progress value is exactly the number of dots to
        // redraw; for example, progress 120 redraws dots 0–119.
        mSeerBar.setMax(EditActivity.sWrtingReplayList.size());//SeekBar的最大进度和当前笔记点数相同；
        multipleIcon.setImageResource(R.mipmap.page_btn_1x);

        final View content = getWindow().getDecorView().findViewById(android.R.id.content);
        // Fires on every layout pass. Once the first measurement is done, a change in content
        // height (for example a rotation) rebuilds the DrawView at the new size and clears it.
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                LogUtils.d(TAG, "x 边距 " + "屏幕发生改变   " + mHeight + " hasMeasured  =" + hasMeasured + "  content.getHeight() =" + content.getHeight());
                if (hasMeasured.equals("1") && content.getHeight() != mHeight) {
                    //屏幕尺寸改变时重新计算背景尺寸并清空画布
                    mHeight = content.getHeight();
                    mWidth = content.getWidth();
                    calculatingBackgroundSize();
                    // bDrawl here is the instance just rebuilt, so this clear wipes the new
                    // canvas.
                    if (bDrawl != null)
                        bDrawl.canvas.drawColor(Color.TRANSPARENT, android.graphics.PorterDuff.Mode.CLEAR);

                }
                // Stored on every pass, including the first, so later passes compare against the
                // latest height and the pre-draw build uses real sizes.
                mHeight = content.getHeight();
                mWidth = content.getWidth();//这里不要写死，每次运行会获取当前屏幕宽高，实现动态改变。
                //屏幕方向改变会在这里获取宽高。
            }
        });        //设置当前笔迹的背景图；
        SetBackgroundImage(mCurBookID, mCurPageID);


        //动态去计算A5大小，所有的控件的初始化完成以后，才有尺寸信息，这里可以通过 ViewTreeObserver 实现在页面初始化完以后实现获取View 的宽高等信息
        gImageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (hasMeasured.equals("0")) {
                    hasMeasured = "1";   //防止会多次调用；
                    LogUtils.e(TAG, "x 边距  onPreDraw方法在view 初始化完成才会调用。");
                    calculatingBackgroundSize();
                }
                return true;
            }
        });
    }

    /**
     * 设置Paint 画笔
     */
    public void drawInit() {
        // Called right after each new DrawView is created, so every rebuilt canvas gets the same
        // width, default color, round cap, fill style and antialiasing. The white color replaces
        // the yellow set just before.
        bDrawl.initDraw();
        bDrawl.setVcolor(Color.WHITE);
        bDrawl.setVwidth(gWidth);
        //* 设置画笔颜色
        setPenColor(mColor);
        bDrawl.paint.setStrokeCap(Paint.Cap.ROUND);
        bDrawl.paint.setStyle(Paint.Style.FILL);
        bDrawl.paint.setAntiAlias(true);
        bDrawl.invalidate();
    }


    /**
     * 重新绘画笔记
     *
     * @param list
     * @param num  绘制的点数
     */
    private void setReplay(List<DotBean> list, int num) {
        // Clears the canvas, then redraws dots 0..num-1 on the calling thread. num comes from the
        // SeekBar progress, whose max is the list size. Stroke state continues through gPIndex,
        // and a dot of type 0 restarts it.
        bDrawl.canvas.drawColor(Color.TRANSPARENT, android.graphics.PorterDuff.Mode.CLEAR);
        for (int i = 0; i < num; i++) {
            DotBean dotBean = list.get(i);
            drawSubFountainPen3(bDrawl, dotBean.getLineColor(), gScale, gOffsetX, gOffsetY, dotBean.getPenWidth(),
                    dotBean.getPointX(), dotBean.getPointY(), dotBean.getPressValue(), 0.0f, 0.0f, dotBean.getDotType(), true);
            // invalidate only schedules a redraw, so calling it per dot still yields one repaint
            // after the loop on the main thread.
            bDrawl.invalidate();
        }
    }

    /**
     * 播放按钮的相应事件
     * 需要判断当前播放状态，是暂停播放状态还是播放中；
     * 做出相应的状态更改；
     */
    public void pressListener() {
        // isShowPause true means playback is active and the pause icon is shown, so a tap pauses;
        // otherwise it starts.
        LogUtils.i(TAG, "=================pressListener =============== isShowPause=" + isShowPause);
        if (!isShowPause) {
            LogUtils.i(TAG, "=================playStart===============");
            playStart();
        } else {
            LogUtils.i(TAG, "=================playStop===============");
            PlayStop();
        }

    }

    /**
     * Runs on the main thread when the worker reports completion. isRunning is already false by
     * then, so the progress resets to 0 and the next play starts from the beginning.
     */
    public void UpDataPlayOrPause() {
        //如果是停止（整个笔记回放完毕后），恢复初始状态；
        if (!isRunning) {
            mSeekbarProgress = 0;
        }
        isShowPause = false;
        replayBtn.setImageResource(R.mipmap.kaishi_bai);
        // Called with false, so the worker is only paused.
        onReplayCallBack(isShowPause);
    }

    /**
     * 计算当前A5高宽的绘制位置；
     */
    public void calculatingBackgroundSize() {
        // Any exception is logged and the remaining fields keep their earlier values.
        try {
            LogUtils.e(TAG, "-----Pixels-----" + mWidth + ", " + mHeight);
            gLayout.removeView(bDrawl);
            // Sized to the full content view. It is added with MATCH_PARENT so it covers the image
            // area.
            bDrawl = new DrawView(ChirographyReplayActivity.this, mWidth, mHeight);
            bDrawl.setVcolor(Color.YELLOW);
            drawInit();
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            gLayout.addView(bDrawl, lp);//加载画布

            BG_WIDTH = gImageView.getMeasuredWidth();
            BG_HEIGHT = gImageView.getMeasuredHeight();
            LogUtils.e(TAG, "-----Pixels----- height = " + BG_HEIGHT + " width = " + BG_WIDTH + " gLayout " + gLayout.getMeasuredHeight());
            // Example: content width 1080 and image width 900 give (1080-900)/2 = 90.
            A5_X_OFFSET = (mWidth - BG_WIDTH) / 2;

            LogUtils.e(TAG, "-----Pixels-----mWidth " + mWidth + " BG_WIDTH " + BG_WIDTH);
            // Integer division before the float assignment. Example: 1080/1000 gives 1;
            // tempScaleHeight equals BG_HEIGHT, the else branch keeps 1.0, and the halving gives
            // 0.5. With 1080/500 = 2, tempScaleHeight is twice BG_HEIGHT, so the ratio becomes 0.5
            // and then 0.25.
            mRatio = mWidth / BG_WIDTH;
            float tempScaleHeight = BG_HEIGHT * mRatio;
            //根据屏幕和图片比较大小
            if (tempScaleHeight > BG_HEIGHT) {
                mRatio = BG_HEIGHT / tempScaleHeight;
            } else {
                mRatio = tempScaleHeight / BG_HEIGHT;
            }
            mRatio = (float) (mRatio / 2.0);
            int measuredHeight = rlHead.getMeasuredHeight();
            //底部的View 高度，每次查询获取；
            int mBottomFrameLayoutMeasuredHeight = llBottomLayout.getMeasuredHeight();
            int statusBarHeight = getStatusBarHeight();
            LogUtils.e(TAG, " x 边距 measuredHeight " + measuredHeight + " stateBar2 " + statusBarHeight + "  BG_HEIGHT = " + BG_HEIGHT + " mBottomFrameLayoutMeasuredHeight " + mBottomFrameLayoutMeasuredHeight);
            //未取到状态栏高度时使用默认值 86
            if (statusBarHeight == 0) statusBarHeight = 86;
            // Vertical space left after the header, bottom bar, status bar and image. Example:
            // 1920-150-200-86-1300 = 184, so A5_Y_OFFSET becomes 92.
            int yOffset = (mHeight - measuredHeight - mBottomFrameLayoutMeasuredHeight - statusBarHeight - BG_HEIGHT);
            LogUtils.e(TAG, "x 边距  yOffset = " + yOffset);
            A5_Y_OFFSET = yOffset / 2;
            LogUtils.i(TAG, " x 边距" + A5_X_OFFSET + "  y 边距= " + A5_Y_OFFSET + ",ratio=" + mRatio
                    + "背景图宽  = " + BG_WIDTH + "  背景图高=" + BG_HEIGHT + " 屏幕高 =" + mHeight + " 屏幕宽 =" + mWidth);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置页面的背景图片；
     *
     * @param BookID 笔记Id
     * @param PageID 页面Id
     */
    private void SetBackgroundImage(int BookID, int PageID) {
        //清空DraView上一次的绘图
        if (bDrawl != null)
            bDrawl.canvas.drawColor(Color.TRANSPARENT, android.graphics.PorterDuff.Mode.CLEAR);
        // Images are looked up by resource name. Book 100 returns early when the name is missing,
        // leaving the previous image. Book 101 uses page-1, so PageID 5 loads book_page4, and it
        // falls back to book_page0 when that name is missing.
        if (BookID == 100) {
            if (getResources().getIdentifier("oid4page" + PageID, "mipmap", this.getPackageName()) == 0)
                return;
            LogUtils.e(TAG, "SetBackgroundImage   " + BookID);
            gImageView.setImageResource(getResources().getIdentifier("oid4page" + PageID, "mipmap", this.getPackageName()));
        } else if (BookID == 300) {
            LogUtils.e(TAG, "SetBackgroundImage   " + BookID);
            gImageView.setImageResource(getResources().getIdentifier("empty_page" + PageID, "mipmap", this.getPackageName()));
        } else if (BookID == 101) {
            if (getResources().getIdentifier("book_page" + (PageID - 1), "drawable", this.getPackageName()) == 0) {
                gImageView.setImageResource(getResources().getIdentifier("book_page" + 0, "drawable", this.getPackageName()));

            } else {

                LogUtils.e(TAG, "SetBackgroundImage   " + BookID);
                gImageView.setImageResource(getResources().getIdentifier("book_page" + (PageID - 1), "drawable", this.getPackageName()));
            }
        } else {
            LogUtils.e(TAG, "SetBackgroundImage   " + BookID);
            gImageView.setImageResource(getResources().getIdentifier("oid4page" + PageID, "mipmap", this.getPackageName()));
        }
    }

    /**
     * 获取状态栏的高度
     *
     * @return 状态栏高度，获取失败时为 0
     */
    private int getStatusBarHeight() {
        // Reads the platform's status_bar_height dimension. It returns 0 when the id is missing or
        // the lookup throws.
        int stateBarHeight = 0;
        try {
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                stateBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stateBarHeight;
    }

    @Override
    public void onBackPressed() {
        // Back goes through close so the worker is stopped before finishing.
        close();
    }

    @OnClick({R.id.iv_back, R.id.id_replay_icon, R.id.id_page_btn_icon})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                close();
                break;
            case R.id.id_replay_icon:
                pressListener();//画笔播放的方法；
                break;
            case R.id.id_page_btn_icon:
                /** 获取当前按钮的标志 ，根据倍数修改图片编号*/
                switchCaseId = switchCaseId < 4 ? switchCaseId + 1 : 1;
                switch (switchCaseId) {
                    case 2:
                        multipleIcon.setImageResource(R.mipmap.page_btn_2x);
                        // gSpeed is the sleep in milliseconds after each dot. At 25 ms, 1000 dots
                        // take about 25 s plus drawing time; at 10 ms, about 10 s.
                        EditActivity.gSpeed = 20;
                        break;
                    case 3:
                        multipleIcon.setImageResource(R.mipmap.page_btn_3x);
                        EditActivity.gSpeed = 15;
                        break;
                    case 4:
                        multipleIcon.setImageResource(R.mipmap.page_btn_4x);
                        EditActivity.gSpeed = 10;
                        break;
                    default:
                        multipleIcon.setImageResource(R.mipmap.page_btn_1x);
                        EditActivity.gSpeed = 25;
                        break;
                }
                break;
        }
    }

    /**
     * Pauses through onReplayCallBack(false), then closes the worker. closeThread sets the close
     * flag and interrupts, and onThreadPause sets isPause so the inner loop also exits.
     */
    private void close() {
        isShowPause = false;
        onReplayCallBack(false);
        isRunning = false;
        isTouchSeekBar = false;
        mSeekbarProgress = 0;
        if (mRunThread != null) {
            mRunThread.closeThread();
            mRunThread.onThreadPause();
        }
        this.finish();
    }

    /**
     * 播放开始；
     */
    public void playStart() {
        // Starting play only flips state and the icon; the actual thread work happens in
        // onReplayCallBack→RunReplay.
        LogUtils.i(TAG, "2222point Count = " + EditActivity.sWrtingReplayList.size() + ",mSeekbarProgress=" + gCurPointCount);

        isShowPause = true;
        replayBtn.setImageResource(R.mipmap.zanting);
        // When the value differs from the current one, SeekBar reports the change to
        // mSeekBarChangelistener, which copies it into mJ.
        mSeerBar.setProgress(mSeekbarProgress);
        onReplayCallBack(isShowPause);//是否进行点位的绘制
    }

    /**
     * @param isResume true 播放，false 暂停
     */
    private void onReplayCallBack(boolean isResume) {
        LogUtils.i(TAG, "gCurPageID= " + mCurPageID);
        // Page id -1 means there is nothing to replay. The toast appears only on a play request,
        // not on a pause.
        if (mCurPageID != -1) {
            RunReplay(isResume);//进行播放或暂停点位
        } else if (isResume) {
            LogUtils.i(TAG, "----------------gCurPageID----------------- = " + mCurPageID);

            showCenterToast(getString(R.string.no_handwriting_editing_yet_no_handwriting_playback));  //当前没有手写内容编辑，没有手写播放

        }

    }

    /**
     * 用新建一个线程，来处理笔记点位的绘制，或暂停。
     * 此处只处理回放时，针对页面笔迹的改变，需要重新绘制，其他时，比如笔记已经绘制好，就只用进行线程的启动或开启就行了，
     * 不用重新加载笔记。
     *
     * @param isResume true 播放，false 暂停
     */
    public void RunReplay(boolean isResume) {
        // Not running plus play: clear the canvas unless a drag already redrew a prefix, then
        // start a fresh worker from mJ. Not running plus pause: just pause any old worker.
        // Running: resume or pause the existing worker, creating one only if none exists.
        if (!isRunning) {//如果画笔的状态 没有处于绘制状态；
            if (isResume) { //如果传一个打的开状态——播放按钮被点击
                if (!isTouchSeekBar)//没滑动 SeekBar;
                    bDrawl.canvas.drawColor(Color.TRANSPARENT, android.graphics.PorterDuff.Mode.CLEAR);

                mRunThread = new runReplay();
                mRunThread.start();
                isRunning = true;
                mRunThread.onThreadResume();
                LogUtils.e(TAG, " 去播放");
            } else {
                if (mRunThread != null) {
                    LogUtils.e(TAG, "暂停线程 ");
                    mRunThread.onThreadPause();
                }
            }
        } else { /**在绘制*/
            if (isResume) {
                if (mRunThread == null) {
                    mRunThread = new runReplay();
                    mRunThread.start();
                    isRunning = true;
                }
                mRunThread.onThreadResume();
            } else {
                if (mRunThread != null) {
                    mRunThread.onThreadPause();
                }
            }
        }
    }


    /**
     * seekBar变化相应；
     */
    public SeekBar.OnSeekBarChangeListener mSeekBarChangelistener = new SeekBar.OnSeekBarChangeListener() {

        /**
         * 拖动过程中;
         */
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            LogUtils.e(TAG, "onProgressChanged " + progress + " j = " + mJ + fromUser);
            // Called for user drags and for the worker's own setProgress posts. Keeping mJ equal
            // to the progress makes a drag move the playback cursor.
            mSeekbarProgress = progress;
            mJ = progress;
        }

        /**
         * 拖动进度条，开始拖动。
         */
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            LogUtils.i(TAG, "=================onStartTrackingTouch================");
            // Cancels a redraw still pending from an earlier drag, so quick successive drags do
            // not stack redraws.
            App.getHandler().removeCallbacks(mRunnable);
            if (mRunThread != null) {
                mRunThread.onThreadPause();
            }
            isStartTrackTouch = true;
            isTouchSeekBar = true;//点击了拖动进度条；

        }

        /**
         * 拖动进度完成；
         */
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            LogUtils.i(TAG, "=================onStopTrackingTouch================");
            App.getHandler().removeCallbacks(mRunnable);
            // The delayed redraw lets the user settle the thumb before the whole prefix is
            // repainted.
            App.getHandler().postDelayed(mRunnable, 700);//延迟 700ms 后按进度重绘
        }

    };
    /** 是否开始拖动进度条*/
    private boolean isStartTrackTouch = false;

    /**
     * 拖动结束后，按当前进度重绘笔迹；
     * 若处于播放状态，则继续播放
     */
    private Runnable mRunnable = new Runnable() {

        // Runs on the main handler. It redraws only if a drag began, fetches the shared list on
        // first use, then resumes when the play state is on. Because isTouchSeekBar is still true,
        // RunReplay keeps this redrawn prefix.
        @Override
        public void run() {
            if (isStartTrackTouch) {
                if (mDots == null) {
                    LogUtils.d(TAG, "第一次获取 Dots 数据~~~~~~~" + Thread.currentThread().getName());
                    mDots = EditActivity.sWrtingReplayList;
                }
                setReplay(mDots, mSeekbarProgress);//模仿写入过程
            }
            isStartTrackTouch = false;
            if (isShowPause) {//如果点击了播放，继续播放;
                playStart();
            }
        }
    };


    /**
     * Worker that draws dots in order. isPause and isClose are its only controls, set from the
     * main thread through the synchronized methods below.
     */
    private class runReplay extends Thread {
        /**
         * 是否为暂停状态
         */
        private boolean isPause = false;

        /**
         * 是否为关闭状态
         */
        private boolean isClose = false;

        /**
         * 构造
         */
        public runReplay() {

        }


        /**
         * 线程暂停，提供主线程调用
         */
        public synchronized void onThreadPause() {
            // Only sets the flag; the inner loop in run exits after finishing the dot it is
            // drawing.
            LogUtils.e(TAG, "暂停线程 ~");
            this.isPause = true;
        }


        /**
         * 线程等待的方法，thread.wait();
         */
        private void onThreadWait() {
            synchronized (this) {
                try {
                    wait();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * 线程重启，对象解锁
         */
        public synchronized void onThreadResume() {
            // Clearing the flag lets the inner loop of run draw again, and notify wakes any thread
            // waiting on this object's monitor.
            this.isPause = false;
            this.notify();
        }


        /**
         * 线程关闭，线程关闭后不可重新启动
         */
        public synchronized void closeThread() {
            // notify, the close flag and interrupt together make the outer loop's condition false.
            // Once closed, playback needs a new thread object.
            try {
                notify();
                this.setClose(true);
                interrupt();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        public boolean isClose() {
            return isClose;
        }

        public void setClose(boolean isStop) {
            this.isClose = isStop;
        }

        @Override
        public void run() {
            // Shares the same list that setReplay and mRunnable use, so a drag redraw and playback
            // read identical data.
            mDots = EditActivity.sWrtingReplayList;

            LogUtils.e(TAG, "dots.size = " + mDots.size() + " isClose = " + isClose + " isInterrupted()" + isInterrupted() + " isPause" + isPause + " gCurPointCount " + gCurPointCount);
            // While paused, the outer loop keeps re-checking the flags until close or interrupt.
            while (!isClose && !isInterrupted()) {
                while (!isPause) {  //未暂停时逐点绘制
                    LogUtils.e(TAG, "isPause = " + isPause);
                    // Draws while the cursor is below the snapshot count; reaching it ends
                    // playback.
                    if (mJ < gCurPointCount) {
                        DotBean dotBean = mDots.get(mJ);  //从当前进度开始顺序点位回放
                        drawSubFountainPen3(bDrawl, dotBean.getLineColor(), gScale, gOffsetX, gOffsetY, dotBean.getPenWidth(),
                                dotBean.getPointX(), dotBean.getPointY(), dotBean.getPressValue(), 0.0f, 0.0f, dotBean.getDotType(), true);
                        // Progress and cursor advance together, keeping the SeekBar position equal
                        // to the number of dots drawn.
                        mSeekbarProgress++;
                        mJ++;
                        // postInvalidate is used because this runs off the main thread.
                        bDrawl.postInvalidate();//重绘制 页面 更新进度条
                        // setProgress must run on the main thread, so the update is posted to the
                        // handler.
                        seekBarHandler.post(updateSeekbarRunnable);
                        SystemClock.sleep(EditActivity.gSpeed);//控制播放速度

                    } else {//播放完成
                        // Clearing isRunning first makes the trailing progress post a no-op. Pause
                        // plus close stop both loops after this pass.
                        isRunning = false;
                        isTouchSeekBar = false;

                        onThreadPause();
                        closeThread();
                        //回放完成，修改图片值
                        Message message = seekBarHandler.obtainMessage();
                        message.what = Constants.upDataPause;
                        seekBarHandler.sendMessage(message);
                        seekBarHandler.post(updateSeekbarRunnable);

                        LogUtils.e(TAG, "  笔迹完成 " + mJ);
                        // -1 keeps a following dot that is not a stroke start from continuing the
                        // old stroke.
                        gPIndex = -1; //重置笔画内的点序号
                    }
                }//end while  (!isPause)
            }
        }
    }

    /**
     * 用于更新 Seekbar的数值；
     */
    public Handler seekBarHandler = new Handler() {
        // Built with the no-argument constructor during activity construction, so it is bound to
        // the main thread's looper.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Constants.upDataPause:
                    isTouchSeekBar = false;
                    UpDataPlayOrPause();//设置回放图标为播放状态
                    break;
                // Handled only while playing, where pressListener takes the pause branch.
                case Constants.onPause:
                    if (isShowPause) //为播放状态时才执行；
                        pressListener();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 更新 seekBar进度条数值的方法
     */
    public Runnable updateSeekbarRunnable = new Runnable() {

        @Override
        public void run() {
            LogUtils.e(TAG, "run" + isRunning);
            // Guard against isRunning so that once playback finishes the progress is not
            // overwritten after it has been reset.
            if (isRunning)//播放完毕屏蔽更新进度条；
                mSeerBar.setProgress(mSeekbarProgress);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 设置画笔的颜色
     *
     * @param color 16进制的颜色
     */
    public void setPenColor(String color) {
        // parseColor throws on a malformed string. The error is logged and the paint keeps its
        // previous color. This runs for every dot, so colors may change mid-stroke.
        try {
            bDrawl.paint.setColor(Color.parseColor(color));
        } catch (Exception e) {
            LogUtils.e(TAG, "setPenColor 异常" + e.getMessage() + "  color " + color);
        }
    }

    /**
     * 开始画笔 (fountainPen3)
     *
     * @param drawl     绘制的 DrawView
     * @param color     画笔颜色
     * @param scale     缩放比例
     * @param offsetX   X轴偏移量
     * @param offsetY   Y轴偏移量
     * @param penWidth  画笔宽度
     * @param x2        点的x坐标
     * @param y2        点的y坐标
     * @param thickness 压力值
     * @param vx
     * @param vy
     * @param ttype     点的类型
     * @param isNtype   是否根据点的类型更新 gPIndex
     */
    private void drawSubFountainPen3(DrawView drawl, String color, float scale, float offsetX,
                                     float offsetY, float penWidth, float x2, float y2, int thickness, float vx,
                                     float vy, int ttype, boolean isNtype) {
        // Builds a variable-width stroke from a sliding window of points. The first point draws a
        // small dot, and the second sets up the first segment's half-width normal. Each later
        // point outlines the span from the previous midpoint through the last raw point to the new
        // midpoint as a filled closed shape with rounded caps, then shifts the window forward.
        try {
            //设置颜色
            setPenColor(color);
            //在每条记录结束时，即ntype=2时，把gPIndex的值重置为-1
            if (isNtype) {
                //辅助ntype跟gPIndex同步：ntype=0 时 gPIndex 归零，其余类型时 gPIndex 递增
                if (ttype == 0) {
                    // Type 0 starts a stroke, and types 1 and 2 advance within it. Other types
                    // leave gPIndex unchanged.
                    gPIndex = 0;
                } else if (ttype == 1) {
                    gPIndex += 1;
                } else if (ttype == 2) {
                    gPIndex += 1;
                }
            }
            if (isNtype) LogUtils.e(TAG, "drawSubFountainPen-- gPIndex-->" + gPIndex + " ntype " + ttype + " isNtype " + isNtype + " color " + color);
            else LogUtils.i(TAG, "drawSubFountainPen-- gPIndex-->" + gPIndex + " ntype " + ttype + " isNtype " + isNtype + " color " + color);


            // Every coordinate is mapped as x*scale+offset with a constant 0.1 added to x only.
            if (gPIndex == 0) {
                g_x0 = x2 * scale + offsetX + 0.1f;
                g_y0 = y2 * scale + offsetY;
                g_p0 = penWidth;
                drawl.canvas.drawCircle(g_x0, g_y0, 0.5f, drawl.paint);
            } else if (gPIndex == 1) {

                // A second point draws nothing itself. It prepares the normal, so a stroke of only
                // two points shows just the starting dot.
                g_x1 = x2 * scale + offsetX + 0.1f;
                g_y1 = y2 * scale + offsetY;
                g_p1 = penWidth;
                g_vx01 = g_x1 - g_x0;
                g_vy01 = g_y1 - g_y0;

                // The 0.0001 keeps the divisor non-zero for repeated points: sqrt(0.0001)=0.01, so
                // g_norm is 0.02. Example: a segment (0,0)→(3,4) with width 2 gives g_norm≈10,
                // vector (0.6,0.8) and normal (0.8,-0.6).
                g_norm = (float) (2 * (Math.sqrt(g_vx01 * g_vx01 + g_vy01 * g_vy01 + 0.0001f)));
                g_vx01 = g_vx01 / g_norm * g_p0;
                g_vy01 = g_vy01 / g_norm * g_p0;
                g_n_x0 = g_vy01;
                g_n_y0 = -g_vx01;
            } else if (gPIndex > 1 && gPIndex < 10000) {
                g_x3 = x2 * scale + offsetX + 0.1f;
                g_y3 = y2 * scale + offsetY;
                g_p3 = penWidth;

                // Using the midpoint between the last two raw points as the curve end lets
                // consecutive outlines join smoothly at shared midpoints.
                g_x2 = (g_x1 + g_x3) / 2;
                g_y2 = (g_y1 + g_y3) / 2;
                g_p2 = (g_p1 + g_p3) / 2;
                LogUtils.d(TAG, " drawSubFountainPen3  g_p2 =" + g_p2);
                g_vx21 = g_x1 - g_x2;
                g_vy21 = g_y1 - g_y2;

                g_norm = (float) (2 * (Math.sqrt(g_vx21 * g_vx21 + g_vy21 * g_vy21 + 0.0001f)));
                g_vx21 = g_vx21 / g_norm * g_p2;
                g_vy21 = g_vy21 / g_norm * g_p2;
                g_n_x2 = -g_vy21;
                g_n_y2 = g_vx21;

                // Four cubics trace the outline: one side to point 2, a cap around point 2, the
                // other side back to point 0, and a cap around point 0 to close the shape.
                mDrawPath.rewind();
                mDrawPath.moveTo(g_x0 + g_n_x0, g_y0 + g_n_y0);
                mDrawPath.cubicTo(g_x1 + g_n_x0, g_y1 + g_n_y0, g_x1 + g_n_x2,
                        g_y1 + g_n_y2, g_x2 + g_n_x2, g_y2 + g_n_y2);
                mDrawPath.cubicTo(g_x2 + g_n_x2 - g_vx21, g_y2 + g_n_y2
                                - g_vy21, g_x2 - g_n_x2 - g_vx21,
                        g_y2 - g_n_y2 - g_vy21, g_x2 - g_n_x2, g_y2 - g_n_y2);
                mDrawPath.cubicTo(g_x1 - g_n_x2, g_y1 - g_n_y2, g_x1 - g_n_x0,
                        g_y1 - g_n_y0, g_x0 - g_n_x0, g_y0 - g_n_y0);
                mDrawPath.cubicTo(g_x0 - g_n_x0 - g_vx01, g_y0 - g_n_y0
                                - g_vy01, g_x0 + g_n_x0 - g_vx01,
                        g_y0 + g_n_y0 - g_vy01, g_x0 + g_n_x0, g_y0 + g_n_y0);
                drawl.canvas.drawPath(mDrawPath, drawl.paint);

                // On pen-up, a straight line at the last width closes the gap from the last raw
                // point to the final point. gPIndex -1 then keeps the next dot from joining this
                // stroke.
                if (ttype == 2) {//ntype 为 2 表示提笔，结束当前笔画
                    drawl.paint.setStrokeWidth(g_p3);
                    drawl.canvas.drawLine(g_x1, g_y1, g_x3, g_y3, drawl.paint);

                    gPIndex = -1;
                }

                // Shifts the window: the new midpoint becomes point 0 and the new raw point
                // becomes point 1, and the reversed vector and normal carry over.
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

                // From 10000 points into a stroke, the raw point itself ends the outline instead
                // of a midpoint, and the window is not shifted afterwards.
                g_x2 = x2 * scale + offsetX + 0.1f;
                g_y2 = y2 * scale + offsetY;
                g_p2 = penWidth;

                g_vx21 = g_x1 - g_x2;
                g_vy21 = g_y1 - g_y2;

                g_norm = (float) (2 * (Math.sqrt(g_vx21 * g_vx21 + g_vy21 * g_vy21 + 0.0001f)));
                g_vx21 = g_vx21 / g_norm * g_p2;
                g_vy21 = g_vy21 / g_norm * g_p2;
                g_n_x2 = -g_vy21;
                g_n_y2 = g_vx21;

                mDrawPath.rewind();
                mDrawPath.moveTo(g_x0 + g_n_x0, g_y0 + g_n_y0);
                mDrawPath.cubicTo(g_x1 + g_n_x0, g_y1 + g_n_y0, g_x1 + g_n_x2,
                        g_y1 + g_n_y2, g_x2 + g_n_x2, g_y2 + g_n_y2);
                mDrawPath.cubicTo(g_x2 + g_n_x2 - g_vx21, g_y2 + g_n_y2
                                - g_vy21, g_x2 - g_n_x2 - g_vx21,
                        g_y2 - g_n_y2 - g_vy21, g_x2 - g_n_x2, g_y2 - g_n_y2);
                mDrawPath.cubicTo(g_x1 - g_n_x2, g_y1 - g_n_y2, g_x1 - g_n_x0,
                        g_y1 - g_n_y0, g_x0 - g_n_x0, g_y0 - g_n_y0);
                mDrawPath.cubicTo(g_x0 - g_n_x0 - g_vx01, g_y0 - g_n_y0
                                - g_vy01, g_x0 + g_n_x0 - g_vx01,
                        g_y0 + g_n_y0 - g_vy01, g_x0 + g_n_x0, g_y0 + g_n_y0);
                drawl.canvas.drawPath(mDrawPath, drawl.paint);

                if (ttype == 2) {
                    drawl.paint.setStrokeWidth(g_p3);
                    drawl.canvas.drawLine(g_x1, g_y1, g_x3, g_y3, drawl.paint);
                    gPIndex = -1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 暂停播放；
     */
    public void PlayStop() {
        // Pauses the worker rather than stopping it, so a later play resumes from the same mJ.
        replayBtn.setImageResource(R.mipmap.kaishi_bai);
        isShowPause = false;
        onReplayCallBack(isShowPause);
    }

    private boolean isShowPause;//播放状态

    /**
     * Leaving the foreground always pauses playback and shows the play icon.
     */
    @Override
    public void onPause() {
        super.onPause();
        LogUtils.i(TAG, "Replay onPause");

        isShowPause = true;
        PlayStop();
    }

    @Override
    protected void onDestroy() {
        // Clears the static list shared with EditActivity, so the replay data does not outlive
        // this screen. It also drops queued progress posts and messages.
        super.onDestroy();
        //清空回放数据及未处理的消息
        EditActivity.sWrtingReplayList.clear();
        if (seekBarHandler != null) {
            seekBarHandler.removeCallbacksAndMessages(null);
            seekBarHandler = null;
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_chirography_replay;
    }


}
