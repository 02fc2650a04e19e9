package com.fenteto.smartpen.activity;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import com.google.android.gms.drive.DriveClient;
import com.google.android.gms.drive.DriveResourceClient;
import com.fenteto.smartpen.app.App;
import com.fenteto.smartpen.base.BaseActivity;
import com.fenteto.smartpen.bean.DotBean;
import com.fenteto.smartpen.config.Constants;
import com.fenteto.smartpen.event.PageViewEvent;
import com.fenteto.smartpen.interfaces.EraserTouchEvent;
import com.fenteto.smartpen.presenter.EditPresenter;
import com.fenteto.smartpen.t_one.R;
import com.fenteto.smartpen.utils.LogUtils;
import com.fenteto.smartpen.utils.SpUtils;
import com.fenteto.smartpen.widget.PenView;
import com.fenteto.smartpen.widget.PowerfulLayout;
import java.util.ArrayList;
import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;

public class EditActivity extends BaseActivity {
    private float fingerRadius;
    public double A5_HEIGHT;
    public double A5_WIDTH;
    private int BG_HEIGHT;
    private int BG_WIDTH;
    private double XDIST_PERUNIT_ERASER;
    private double YDIST_PERUNIT_ERASER;
    private int eraseRange;
    private HashSet<PointF> fingerTouchSet;
    public boolean gbReplay;
    public float gOffsetX;
    public float gOffsetY;
    @BindView(R.id.draw_image_id)
    ImageView gImageView;
    LinearLayout llCustom;
    LinearLayout llEraser;
    LinearLayout llRecord;
    LinearLayout llMore;
    @BindView(R.id.mylayout)
    RelativeLayout gLayout;
    @BindView(R.id.rl_synchronization_offline_data)
    public RelativeLayout rlSynchronizationOfflineData;
    @BindView(R.id.rl_head)
    RelativeLayout rlHead;
    @BindView(R.id.ll_bottom_layout)
    LinearLayout llBottomLayout;
    @BindView(R.id.powerful_layout)
    PowerfulLayout mPowerfulLayout;
    public Dialog mConnectPenDialog;
    private TextView mTvFinish;
    private ImageView mIvstartRecord, mIvRecordList;
    private TextView mTvRecordCancel;
    private ImageView mIvcancel;
    private LinearLayout llWrtingReplay, llShare, llSequestration, llRecognition;
    public int mHeight;
    public int mWidth;
    private EditPresenter mEditPresenter;
    public String mIntEntType;
    @BindView(R.id.penview)
    PenView mPenView;
    public String gCurFuntion;
    public int mCurBookID;
    private int A5_X_OFFSET;
    private int A5_Y_OFFSET;
    private int mBindBookTableId;
    @BindView(R.id.btn_interrupt_synchronization)
    Button btnInterruptSynchronization;
    @BindView(R.id.btn_check_documents)
    Button btnCheckDocuments;
    private int lastX, lastY;
    private float mov_x;
    private float mov_y;
    public int mPageTablePrimaryKey;
    public String mColor;
    public int gWidth;
    public boolean isEraser;
    private ArrayList<ArrayList<DotBean>> eraserList;
    private ArrayList<DotBean> eraserLineList;
    private Button btnCancel, btnOk, btnClearHandwriting;
    private RadioGroup rgCheckEraser;
    private ImageView ivCloseEraser, ivWithdraw, ivFloatButton;
    static int cycleRadius = 30;
    public int mCurPageID;
    private int mPageID;
    Long time2010;
    private float mRatio;
    private boolean mIsBackstage;
    private long mCreatTime;
    private DriveClient mDriveClient;
    private DriveResourceClient mDriveResourceClient;
    private EraserTouchEvent mEraserTouchEvent;
    private int saveBookId;
    private int savePageId;
    private View.OnClickListener mOnClickListener;

    /**
     * 计算背景图的尺寸
     */
    public void calculatingBackgroundSize() {
        // Must run after layout, since the measured sizes read below are 0 before then. The pen
        // view gets the image view's own layout params so that it covers the background exactly. A
        // second call finds mPenView already attached, so addView throws, and the catch below
        // swallows it.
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

            // Horizontal margin that centres the background. For example, a 1080 px screen and a
            // 1000 px image give 40.
            A5_X_OFFSET = (mWidth - BG_WIDTH) / 2;
            LogUtils.e("EditActivity", "-----Pixels-----" + "mWidth " + mWidth + " BG_WIDTH " + BG_WIDTH);
            mRatio = mWidth / BG_WIDTH;
            float ratio = mRatio * BG_HEIGHT;
            if (ratio > BG_HEIGHT) {
                mRatio = BG_HEIGHT / ratio;
            } else {
                mRatio = ratio / BG_HEIGHT;
            }
            mRatio = mRatio / 2;
            int measuredHeight = rlHead.getMeasuredHeight();
            int mBottomFrameLayoutMeasuredHeight = llBottomLayout.getMeasuredHeight();

            int stateBar2 = getStateBar3();
            LogUtils.e("EditActivity", " x 边距" + " measuredHeight " + measuredHeight + " stateBar2 "
                    + stateBar2 + "  BG_HEIGHT = " + BG_HEIGHT
                    + " mBottomFrameLayoutMeasuredHeight " + mBottomFrameLayoutMeasuredHeight);

            if (stateBar2 == 0) {
                // Used only when the platform dimension lookup returns 0.
                stateBar2 = 86; //systemStatusHeight
            }

            int yOffset = (mHeight - measuredHeight - mBottomFrameLayoutMeasuredHeight
                    - stateBar2 - BG_HEIGHT);
            LogUtils.e("EditActivity", "x 边距  yOffset = " + yOffset);

            // The vertical offset is always 0 here; yOffset above is only logged.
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
     * Reads the platform status_bar_height dimension. Returns 0 when it is not defined or the
     * lookup throws.
     */
    private int getStateBar3() {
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
     * The pen colour is applied after the width; the stroke uses round caps with anti-aliasing.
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
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Clears eraser mode first. While recording, playing back or editing, the key is consumed
        // with a toast and the screen stays open. gCurFuntion and mIntEntType must be non-null
        // here.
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
            // Result 99 hands back the book, page and binding ids to the previous screen; result
            // 98 is a plain exit with no data.
            if (mIntEntType.equals("editor") || mIsBackstage) { //进入预览
                toActivity(PreviewActivity.class, mCurBookID, mCurPageID);
                finish();
                LogUtils.d("EditActivity", "mIntEntType  editor = " + mIntEntType);
            } else if (mIntEntType.equals("preview") || mCreatTime == 3L) {//返回预览页
                intent.putExtra("bookID", mCurBookID);
                // A page id of -1 means no current page, so the stored mPageID is returned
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

    @OnClick({R.id.iv_back, R.id.iv_pen_connect})
    public void onViewClicked(View view) {

        // When the presenter reports a blocking state, the click is ignored entirely.
        if (!mEditPresenter.statusCheck(view.getId())) return;
        switch (view.getId()) {
            case R.id.iv_back:
                // Auto-upload to Drive happens only when the saved login flag is 1 and both Drive
                // clients exist.
                int isLogin = (int) SpUtils.getInt(this, Constants.GoogleLogin);
                if (isLogin == 1 && mDriveClient != null && mDriveResourceClient != null) {
                    Bitmap screenshot = screenshot();
                    saveFileToDrive(screenshot);
                } else {
                    Log.i("EditActivity", "不需要自动同步" + isLogin);
                }
                Intent intent = new Intent();
                // Same navigation as the back key, so the two branches must be kept in step.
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
                // Entry types "1" and "2" ignore the pen button.
                if(mIntEntType.equals("1") || mIntEntType.equals("2")){

                }else {
                    checkEraser(isEraser);
                    if (App.isBluetoothConnected) {
                        mEditPresenter.getPenPowerStatus();
                        // A cached model and address are shown directly; an empty or null value
                        // triggers a request to the pen instead.
                        if (App.mPenType == null || App.mPenType.equals("")) {
                            mEditPresenter.getPenType();
                        } else
                            mEditPresenter.mTvPenModel.setText(Html.fromHtml(getString(R.string.model) + "<font color='#007AFF'>" + App.mPenType + "</font>"));
                        if (App.mPenMac == null || App.mPenMac.equals("")) {
                            mEditPresenter.getPenMac();
                        } else
                            mEditPresenter.mTvPenAddress.setText(Html.fromHtml(getString(R.string.number) + "<font color='#007AFF'>" + App.mPenMac + "</font>"));

                        // The presenter's battery reading is preferred; a reading of 0 falls back
                        // to the app-wide value.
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
     * For editor or backstage entry, the saved book and page are posted so other screens can
     * refresh that page.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mIntEntType.equals("editor") || mIsBackstage) {
            EventBus.getDefault().post(new PageViewEvent(saveBookId, savePageId));
        }
    }

    /**
     * Rotates the view from v to v1 degrees over 200 ms at constant speed.
     */
    private void startObjectAnimator(View view, float v, float v1) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", v, v1);
        animator.setDuration(200);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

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
        // Dismissing the pen status dialog stops the wave animation that the pen button started.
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
     * There are three presets. The eraser paint width always equals fingerRadius, and the unit
     * distance rises in steps of 0.3048: 4, 5 and 6 times that step. The choice is saved under
     * "eraseRange". Any other value changes nothing and keeps the previous preset.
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
     * Records one finger-eraser dot for each touch event. DOWN, MOVE and UP are stored as dot type
     * 0, 1 and 2. Other actions, such as CANCEL, add nothing. Only UP closes the line, so if no UP
     * arrives, the next DOWN keeps appending to the still-open list.
     */
    public void clearFormFingerAndShowButton(MotionEvent event) {
        DotBean dotBean;
        // time2010 must be set before the first touch; a null Long fails when unboxed here.
        long t = System.currentTimeMillis() - time2010;
        float x = event.getX();
        float y = event.getY();
        int[] xIntArray = splitFloat(x, 0);
        int[] yIntArray = splitFloat(y, 1);

        float convertX = joiningTogether(xIntArray[0], xIntArray[1]);
        float convertY = joiningTogether(yIntArray[0], yIntArray[1]);

        Log.i("EditActivity", "clearFormFingerAndShowButton: event.getX()" + x + "/event.getY()" + y);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (eraserLineList == null) {
                eraserLineList = new ArrayList<>();
            }
            // The fully transparent colour and a width of fingerRadius (truncated to int) mark
            // this as an eraser dot rather than ink.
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
            // eraserList must already exist. Resetting eraserLineList to null makes the next DOWN
            // start a new line.
            eraserList.add(eraserLineList);
            eraserLineList = null;
        }

        lastX = (int) x;
        lastY = (int) y;
    }


    /**
     * Splits a converted screen coordinate into an integer part and hundredths. Type 0 converts it
     * as x and type 1 as y; any other type yields [0, 0].
     */
    private int[] splitFloat(float x, int type) {
        int[] result = new int[2];
        float currentX;
        if (type == 0) { //x坐标
            currentX = (float) screenCoordinate2PointCoordinate(x, 0);
        } else if (type == 1) { //y坐标
            currentX = (float) screenCoordinate2PointCoordinate(x, 1);
        } else {
            currentX = 0;
        }
        result[0] = (int) currentX;
        // The cast applies to the product before the modulo, so the second slot holds two decimal
        // digits. For example, 12.345 gives [12, 34]. A negative value keeps its sign in both
        // slots: -1.25 gives [-1, -25].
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
     * The hit test is a square, not a circle: a dot counts when both axis distances are at most
     * 1.524, boundary included. The size is fixed and does not follow the selected eraser range.
     */
    private boolean setDotIsDelete(PointF fp, DotBean dotBean) {
        if (Math.abs(fp.x - dotBean.getGpointX()) <= 1.524 && Math.abs(fp.y - dotBean.getGpointY()) <= 1.524) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * The touch is stored in point coordinates in fingerTouchSet, while the clearing itself
     * happens in screen pixels on the pen canvas.
     */
    private void clearFromFinger(float x, float y) {
        LogUtils.i("EditActivity", "x===========" + x + "y=========" + y);
        float gpointX = (float) screenCoordinate2PointCoordinate(x, 0);
        float gpointY = (float) screenCoordinate2PointCoordinate(y, 1);
        PointF pointF = new PointF(gpointX, gpointY);
        fingerTouchSet.add(pointF);
        PointF withoutMoving = changeFingerLocation(x, y);
        try {
            clearFountainPen(mPenView, fingerRadius, gOffsetX, gOffsetY, withoutMoving);
            // Redraws only the rectangle spanning the previous and current touch, padded by
            // cycleRadius (30 px). For example, from (100, 200) to (140, 180) it redraws 70,150 to
            // 170,230.
            mPenView.invalidate((int) Math.min(mov_x, x) - cycleRadius, (int) Math.min(mov_y, y) - cycleRadius, (int) Math.max(mov_x, x) + cycleRadius, (int) Math.max(mov_y, y) + cycleRadius);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * CLEAR mode makes the pixels under the circle transparent whatever the paint colour, so the
     * colour set here has no visible effect. The radius is fingerR in screen pixels.
     */
    private void clearFountainPen(PenView penView, float fingerR, float xOffset, float yOffset, PointF withoutMoving) {
        Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clearPaint.setColor(Color.parseColor("#" + "FFFFFF"));
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        penView.canvas.drawCircle(withoutMoving.x, withoutMoving.y, fingerR, clearPaint);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    }

}
