package com.fenteto.smartpen.activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import com.google.common.collect.ArrayListMultimap;
import com.fenteto.smartpen.base.BaseActivity;
import com.fenteto.smartpen.bean.DotBean;
import com.fenteto.smartpen.bean.Record;
import com.fenteto.smartpen.bean.RecordBean;
import com.fenteto.smartpen.bean.RecordDots;
import com.fenteto.smartpen.bean.ShotScreenBean;
import com.fenteto.smartpen.interfaces.StopReplayCallBack;
import com.fenteto.smartpen.t_one.R;
import com.fenteto.smartpen.utils.BitmapUtils;
import com.fenteto.smartpen.utils.LogUtils;
import com.fenteto.smartpen.utils.TimeTaskUtil;
import com.fenteto.smartpen.utils.sqlite.MySQLiteCommonDao;
import com.fenteto.smartpen.widget.DrawView;
import com.fenteto.smartpen.widget.PenView;
import com.tqltech.tqlpencomm.Dot;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class EditActivity extends BaseActivity {

    public StopReplayCallBack mStopReplayCallBack;
    public List<RecordDots> mRecordDots;
    public String gCurFuntion;
    public Boolean isRecord;
    public int mMPosition;
    public int mRecordFlag;
    public boolean isEraser;
    public ArrayList<List<Integer>> mIntegerArrayList2;
    public Runnable updateSeekbarRunnable;
    public int mK;
    public boolean mStartOffline;
    @BindView(R.id.penview)
    PenView mPenView;
    @BindView(R.id.tv_download_progress)
    TextView tvDownloadProgress;
    @BindView(R.id.progressbar)
    ProgressBar progressbar;
    @BindView(R.id.rl_synchronization_offline_data)
    public RelativeLayout rlSynchronizationOfflineData;
    @BindView(R.id.rl_progressbar)
    public RelativeLayout rlProgressbar;
    public int gWidth;
    public int mCurPageID;
    public int mCurBookID;
    public int mPageTablePrimaryKey;
    public HashMap<Integer, ShotScreenBean> mDotBitmapBeans;
    public float gScale;
    public float gOffsetX;
    public float gOffsetY;
    public float g_x0;
    public float g_y0;
    public float g_x1;
    public float g_y1;
    public double A5_WIDTH;
    public double A5_HEIGHT;
    public String[] mBookTableArray;
    private ArrayListMultimap<Integer, RecordBean> mRecordBeanArrayListMultimap;
    private int recordBeaIndex;
    public List<RecordBean> mRecordDotBeans;
    public TextView timeText;
    public Handler baseHandler;
    @BindView(R.id.mylayout)
    RelativeLayout gLayout;
    private ImageView mIvcancel;
    private ImageView mIvstartRecord;
    private ImageView mIvRecordList;
    private Dialog mPromptSealDialog;
    private String gCurSaveFileName;
    private int gPIndex;
    private double XDIST_PERUNIT;
    private double YDIST_PERUNIT;
    private int A5_X_OFFSET;
    private int A5_Y_OFFSET;
    private int BG_HEIGHT;
    private int BG_WIDTH;
    private float mPenWidthso;
    private int mRecordSize;
    private MySQLiteCommonDao mSQLiteCommonDao;
    private TextView mTvRecordCancel;
    private TextView mTvFinish;
    private TextView mTvRecordSize;
    private AnimationDrawable animationDrawable;
    private ArrayListMultimap<Integer, DotBean> mDotListData;
    private ArrayListMultimap<Integer, DotBean> mDotBeanSQLRecord;
    private View bottomLayout;
    private long time;
    private boolean recordFlag;
    private String mEraserState;
    private Boolean isOfflineData;

    /**
     * 绘制当前页的笔迹
     */
    public void DrawExistingStroke(int strokeID, int pageID, ArrayListMultimap<Integer, DotBean> dotListData) {
        LogUtils.e("EditActivity", "DrawExistingStroke" + strokeID + "  PageID =" + pageID + " mDotListData ="
                + mDotListData.size());
        // With no stored dots this returns before invalidating, leaving the canvas and gPIndex as
        // they were.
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
            // Unboxing makes this a value comparison, so page IDs outside the Integer cache still
            // match.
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

                    // Raw and view coordinates and the width are written back onto the stored
                    // bean, so later redraws and saves see them.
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
    public void DrawExistingStroke(int strokeID) {
        // Clearing first removes strokes that are no longer stored; when the page has no dots the
        // cleared canvas is what remains.
        mPenView.canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        mPenView.invalidate();
        float xt;
        float yt;
        // Guava's get returns an empty list for an absent key, never null, so an unknown page ends
        // at the size check.
        List<DotBean> dotListData = mDotListData.get(strokeID);
        LogUtils.e("EditActivity", "dotBeans dots = " + dotListData.size());

        if (dotListData == null || dotListData.size() == 0) {
            return;
        }
        LogUtils.d("EditActivity", "DrawExistingStroke  key = " + strokeID + " dots "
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

    private void setViewDot(DotBean dot, float xt, float yt) {

        float gpointX;
        float gpointY;
        // 压力值 1024 表示橡皮擦
        if (dot.getPressValue() == 1024) {
            gpointX = getPoint(xt, BG_WIDTH, A5_WIDTH, XDIST_PERUNIT, A5_X_OFFSET);
            gpointY = getPoint(yt, BG_HEIGHT, A5_HEIGHT, YDIST_PERUNIT, A5_Y_OFFSET);
            // Eraser dots use the pen width already stored on the bean; saveData and the
            // three-argument DrawExistingStroke set it.
            mPenView.drawEraserPath(gpointX, gpointY, dot.getDotType(), dot.getPenWidth());
        } else {


            // Dots from book 168 are shifted by 30 and 36 raw units before mapping; other books
            // map unshifted, and eraser dots above are never shifted.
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

    private void drawSubFountainPen1(DrawView drawView, float gpressValue, float x, float y, int pageID, int type, String lineColor, float
            offsetX, float offsetY) {
        // A pen down puts both ends on the point, so its line has zero length; each call then
        // draws from the previous end to the new point and carries that end forward.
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
        // The value passed as pressure is used directly as the stroke width.
        drawView.paint.setStrokeWidth(gpressValue);

        setPenColor(lineColor);
        drawView.canvas.drawLine(g_x0, g_y0, g_x1, g_y1, drawView.paint);
        g_x0 = g_x1;
        g_y0 = g_y1;

    }

    private void screenshot(int mCurPageID, int mCurBookID, String[] tableName, int mEraserState) {
        LogUtils.d("EditActivity", "截图当前页面 = " + mCurPageID);
        // Pages with negative IDs and layouts with no height yet are skipped, since a bitmap with
        // zero height cannot be created.
        if (mCurPageID < 0 || gLayout.getHeight() <= 0) {
            return;
        }

        gLayout.setBackgroundColor(getResources().getColor(R.color.white));
        gLayout.setDrawingCacheEnabled(true);
        gLayout.buildDrawingCache();
        // RGB_565 has no alpha channel; the white background set above fills the areas without
        // strokes.
        final SoftReference<Bitmap> softReference = new SoftReference<>(Bitmap.createBitmap(gLayout.getWidth(),
                gLayout.getHeight(), Bitmap.Config.RGB_565));
        Bitmap bitmap = softReference.get();
        Canvas canvas = new Canvas();
        canvas.setBitmap(bitmap);
        // Offsetting by the scroll position puts the visible area at the bitmap origin.
        canvas.translate(-gLayout.getScrollX(), -gLayout.getScrollY());
        gLayout.draw(canvas);
        if (bitmap != null) {
            // tableName must hold at least one element, and its first entry must parse as an
            // integer, or the constructor call below throws.
            if (tableName == null) {
                return;
            }
            byte[] bytes = BitmapUtils.Bitmap2Bytes(bitmap, Bitmap.CompressFormat.PNG, 50);

            ShotScreenBean shotScreenBean = new ShotScreenBean(mCurBookID, mCurPageID, System.currentTimeMillis(),
                    bytes, mEraserState, mPageTablePrimaryKey, Integer.parseInt(tableName[0]), 0);
            // Shots are keyed by the sum of book and page IDs, e.g. book 3 page 5 gives 8; a later
            // shot with the same sum replaces the earlier one.
            mDotBitmapBeans.put(mCurBookID + mCurPageID, shotScreenBean);
            LogUtils.e("EditActivity", "保存截图添加到集合 " + mDotBitmapBeans.size() + " mPageTablePrimaryKey = " + mPageTablePrimaryKey);
            // The bytes have already been taken, so the pixel memory is freed at once rather than
            // left to the soft reference.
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
            // This variant writes the shot straight to the database instead of the in-memory map.
            mSQLiteCommonDao.insertOrUpdateBitmap("shotScreenTable", shotScreenBean);
            LogUtils.e("EditActivity", "保存截图添加到集合 " + mDotBitmapBeans.size());
            bitmap.recycle();
        }
    }

    /**
     * 保存点数据
     */
    public void saveData(int sectionId, int ownerId, int bookid, int pageId, String colour, int width, int dt, int
            pressure, int fx, int x, int fy, long stroketime, long dTime, float xPoint, float yPoint, boolean ifLast,
                         Dot dot, float mStrokeWidth, float mPenWidthso) {
        Log.i("EditActivity", "saveData: bookId=" + sectionId + "//pageId=" + ownerId);
        // isRecord is a Boolean, so it must be assigned before the first dot arrives. Dots are
        // kept for a recording only while isRecord is true and mRecordFlag is 1.
        if (isRecord && mRecordFlag == 1) {
            if (dot.PageID == 17) {
                Log.i("EditActivity", "saveData: dots.PageID == 17");
            }
            RecordDots r = new RecordDots(dot, mPageTablePrimaryKey, colour);
            mRecordDots.add(r);
        }
        LogUtils.i("EditActivity", "======savaData pageID======" + pageId + "========bookId  " + sectionId + TimeTaskUtil
                .getTime(stroketime));

        DotBean dotBean = new DotBean(sectionId, ownerId, bookid, pageId, colour, width, dt, pressure, fx, x, fy,
                stroketime, dTime, 0, mPageTablePrimaryKey, 0, xPoint, yPoint, mStrokeWidth, mPenWidthso);

        // The stored width is the activity field mPenWidthso, which replaces the parameter of the
        // same name passed to the constructor.
        dotBean.setPenWidth(this.mPenWidthso);

        // The same bean goes into both maps under ownerId, so later setters on it show through
        // both; clearing one map leaves the other as it is.
        mDotListData.put(ownerId, dotBean);
        mDotBeanSQLRecord.put(ownerId, dotBean);

    }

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
     * Turning the eraser off redraws the page from stored dots and resets the replay position, the
     * index list and the bottom bar.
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

    public void onStopRecord(String firstName, long s, long fileLength, String path, String title) {
        LogUtils.d("EditActivity", "完成录音 path = " + path);
        String s1 = TimeTaskUtil.getTime(s);
        LogUtils.d("EditActivity", "完成录音  s = " + s1 + "  mRecordDots.size() " + mRecordDots.size());
        LogUtils.d("EditActivity", "完成录音 firstName s = " + firstName + "  mRecordDots.size() " + mRecordDots.size());

        isRecord = false;
        mRecordFlag = 0;

        // recordSave reads mRecordDots, so it has to run before recordClear below empties that
        // list; the beans are likewise saved and copied into the multimap before mRecordDotBeans
        // is cleared.
        recordSave(s, false, s1, path, title);

        // 保存录音笔迹，并按录音下标添加到集合
        mSQLiteCommonDao.saveRecordDotData("recordTable", mRecordDotBeans);
        // Each finished recording gets its own key, so the key count equals the number of
        // recordings kept in this session.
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

        // The number of distinct recording keys drives the count prompt.
        mRecordSize = mRecordBeanArrayListMultimap.keySet().size();
        setRecordNumPrompt(mRecordSize);

    }

    private void recordSave(long recordTime, boolean mRecordFlag, String startTime, String mCurSaveFileName, String
            title) {
        RecordBean rb;

        int sizeRecordDots = mRecordDots.size();
        // A recording with no strokes still yields one placeholder bean with page ID -1, so the
        // recording is saved and counted.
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
                // Dot types other than down, move and up are stored as move (1).
                dotType = 1;
            }

            Log.i("EditActivity", "recordSave: " + dot.toString());
            rb = new RecordBean(dot.BookID, dot.PageID, dot.force, dotType, lineColor, gWidth, dot.x, dot.fx, dot.y,
                    dot.fy, recordType, dot.timelong, startTime, recordTime, mCurSaveFileName, title);
            if (rb.getPageId() == 17) {
                Log.i("EditActivity", "recordSave: 有17");
            }
            mRecordDotBeans.add(rb);
            // After the loop this holds the page-table key bound to the last recorded dot.
            mPageTablePrimaryKey = dots.getBindPageTableId();

        }

    }

    /**
     * 取消录音
     */
    public void cancelRecord() {
        LogUtils.d("EditActivity", "取消录音");

        // Only the dots captured for the current recording are dropped; recordings saved earlier
        // and their count stay.
        mRecordFlag = 0;
        isRecord = false;
        recordClear();

        mIvstartRecord.setVisibility(View.VISIBLE);
        mIvcancel.setVisibility(View.VISIBLE);


        // The count label is shown only when at least one recording was saved before.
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

    private void recordClear() {
        isRecord = false;
        mRecordFlag = 0;
        gCurFuntion = "";
        mRecordDots.clear();
    }

    public void onReceiveOIDSize(int size) {
        LogUtils.d("EditActivity", " onReceiveOIDSize " + size);
        // Only codes 32904 and 300 are handled; every other code returns here.
        if (size != 32904 && size != 300) {
            return;
        }

        // One timestamp guards both codes. A code within 1000 ms of the last handled one is
        // dropped: codes at 0 ms and 800 ms handle only the first, and a code at 1000 ms is
        // handled again.
        long currentTimeMillis = System.currentTimeMillis();

        // 1 秒内重复收到的码不处理
        if (size == 300) {

            if (currentTimeMillis - time >= 1000) {
                time = currentTimeMillis;
                // Stored dots are cleared only when the current book is 300; redrawing the now
                // empty page leaves the canvas blank.
                if (size == 300 && mCurBookID == 300) {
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
            // A dialog that is already showing is dismissed and shown again.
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
        LogUtils.i("EditActivity", "oidCode===========" + size);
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

    private void setReplay(List<DotBean> dotBeanList, int mMPosition) {
        mPenView.canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        float xt;
        float yt;
        float gpointX;
        float gpointY;
        float penWidth;
        // mMPosition is the number of dots drawn from the start of the list, so it must not exceed
        // the list size.
        for (int i = 0; i < mMPosition; i++) {

            DotBean dot = dotBeanList.get(i);

            xt = joiningTogether(dot.getDx(), dot.getDfx());
            yt = joiningTogether(dot.getDy(), dot.getDfy());

            gpointX = getPoint(xt, BG_WIDTH, A5_WIDTH, XDIST_PERUNIT, A5_X_OFFSET);
            gpointY = getPoint(yt, BG_HEIGHT, A5_HEIGHT, YDIST_PERUNIT, A5_Y_OFFSET);
            // Replay recomputes the width from line width and pressure instead of using the width
            // stored on the bean.
            penWidth = getToWidth(dot.getLineWidth(), dot.getPressValue());

            drawSubFountainPen3(mPenView, dot.getLineColor(), gScale, gOffsetX, gOffsetY, penWidth,
                    gpointX, gpointY, dot.getPressValue(), 0, 0, dot.getDotType(), true);

            mPenView.invalidate();

        }
    }

    public void onOfflineDataNum(int offlineDataNum) {
        Log.i("EditActivity", "onOfflineDataNum: " + offlineDataNum);
        // A count of zero or less leaves the flag and banner as they are.
        if (offlineDataNum > 0) {
            isOfflineData = true;
            rlSynchronizationOfflineData.setVisibility(View.VISIBLE);
        }
    }

    public void onReceiveOfflineProgress(int progress) {
        if (mStartOffline) {
            rlProgressbar.setVisibility(View.VISIBLE);
            tvDownloadProgress.setText(getString(R.string.syncing_offline_notes) + progress + "%");

            animationDrawable.start();
            progressbar.setProgress(progress);
            // At 100 the animation stops, the bar goes back to 0 and the overlay hides, ready for
            // a later sync.
            if (progress == 100) {
                animationDrawable.stop();
                progressbar.setProgress(0);
                rlProgressbar.setVisibility(View.GONE);
            }
        } else {
            // When offline sync has not been started, progress reports only hide the overlay.
            animationDrawable.stop();
            rlProgressbar.setVisibility(View.GONE);
        }
    }



}
