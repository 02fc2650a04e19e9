package com.fenteto.smartpen.activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import butterknife.BindView;
import com.google.common.collect.ArrayListMultimap;
import com.fenteto.smartpen.app.App;
import com.fenteto.smartpen.base.BaseActivity;
import com.fenteto.smartpen.bean.DotBean;
import com.fenteto.smartpen.bean.ShotScreenBean;
import com.fenteto.smartpen.presenter.EditPresenter;
import com.fenteto.smartpen.service.BluetoothLEService;
import com.fenteto.smartpen.t_one.R;
import com.fenteto.smartpen.utils.BitmapUtils;
import com.fenteto.smartpen.utils.FileUtil;
import com.fenteto.smartpen.utils.LogUtils;
import com.fenteto.smartpen.utils.SharedPreferencesUtils;
import com.fenteto.smartpen.utils.SpUtils;
import com.fenteto.smartpen.utils.UserUtil;
import com.fenteto.smartpen.utils.sqlite.MySQLiteCommonDao;
import com.fenteto.smartpen.widget.PenView;
import com.tqltech.tqlpencomm.Dot;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.greenrobot.eventbus.EventBus;

public class EditActivity extends BaseActivity {

    public int gWidth;
    public ArrayList<ShotScreenBean> mShotScreenBeans;
    public String mIntEntType;
    /**
     * The M book table array.
     */
    public String[] mBookTableArray;
    public boolean gbReplay;//播放标记
    public Handler baseHandler;
    /**
     * 当前页 id
     */
    public int mCurPageID;
    public int mCurBookID;
    public int mPageTablePrimaryKey;
    public volatile int mOfflineBookId;//离线数据 bookId
    /**
     * Set to -1 before a book 168 sync so that a blank-board page id is created for it.
     */
    public volatile int mOfflinePageId;//离线数据 PageId
    public ArrayList<DotBean> mOffDotBeanList;//离线保存数据，先暂时保存到 list 在保存到数据库
    public ArrayList<DotBean> mTemporaryDotBeanList;
    /**
     * Keyed by bookId + pageId and filled while offline dots arrive.
     */
    public HashMap<Integer, ShotScreenBean> mTmpDotBitmapBeans;
    public ArrayList<Integer> mPagerIdList;
    public HashSet<Integer> mOfflinePagerIdList;
    public String gCurFuntion;
    public volatile int offlineLastBookId;

    public static List<DotBean> sWrtingReplayList = new ArrayList<>();
    @BindView(R.id.penview)
    PenView mPenView;
    /**
     * 擦除状态  eraserTrue
     */
    private String mEraserState;
    private ExecutorService mThreadPool;
    private Handler mHandler;
    private BluetoothLEService mBluetoothLEService;
    private EditPresenter mEditPresenter;
    private String hasMeasured;

    private int mFloatBtnWidth;
    private int mFloatBtnHeight;
    private RelativeLayout mFloatBtn;
    private ArrayList<CheckBox> cbList;
    private Dialog recognitionDialog;
    private MySQLiteCommonDao mSQLiteCommonDao;

    /**
     * 存储点信息
     */
    private ArrayListMultimap<Integer, DotBean> mDotListData;
    private ArrayListMultimap<Integer, DotBean> mDotBeanSQLRecord;
    /**
     * 放截图
     */
    public HashMap<Integer, ShotScreenBean> mDotBitmapBeans;
    private boolean recordFlag;
    /**
     * 需要加载绑定的book_page 信息
     */
    private int mBindPageTableId;
    private int mBindBookTableId;
    private int mRecordSize;
    /**
     * create time 3 整本截图
     */
    private long mCreatTime;

    private int page_number;
    private PopupWindow pw;

    //get button layout param
    private void getFloatButtonLayoutParam() {
        // Posted so the size is read after layout. Before layout, getWidth() and getHeight()
        // return 0.
        mFloatBtn.post(new Runnable() {
            @Override
            public void run() {
                mFloatBtnWidth = mFloatBtn.getWidth();
                mFloatBtnHeight = mFloatBtn.getHeight();
                LogUtils.i("EditActivity", "mFloatBtn.getWidth()===" + mFloatBtn.getWidth() + "mFloatBtn.getHeight()" + mFloatBtn.getHeight());

            }
        });
    }


    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.e("EditActivity", "  onPause  mIntEntType =" + mIntEntType + " mEraserState " + mEraserState + " gbReplay = " + gbReplay);
        // Nothing is saved during replay, so replayed dots are not written back as new data.
        if (!gbReplay) {
            saveDotData2Database();
        }
        SharedPreferencesUtils.setParam(this, "RecordSize", mRecordSize);
        // Resets the shared read state in MainActivity to -1 whenever this screen leaves the
        // foreground.
        MainActivity.READ_CODE = -1;
        MainActivity.saveBookId = -1;
        MainActivity.savePageId = -1;
    }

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
                // Only rows with isSeal 0 are deleted, so sealed dots for this page survive the
                // rewrite.
                mSQLiteCommonDao.delete("dotTable", "bookId= ? and pageId= ? and isSeal= ?", new String[]{String.valueOf(mCurBookID), String.valueOf(mCurPageID), "0"});
                saveDataSQL(mDotBitmapBeans);
                mEraserState = "";
            } else {
                saveDataSQL(mDotBeanSQLRecord, mDotBitmapBeans);
            }

        }
        // A whole-book screenshot is taken only for entry type 2 when mCreatTime is 3, using the
        // bound table ids instead of the book table array.
        if (mCreatTime == 3 && mIntEntType.equals("2")) {
            LogUtils.d("EditActivity", "整本封存 并且 未截图");
            screenshot(mCurPageID, mCurBookID, mBindPageTableId, mBindBookTableId, 1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.d("EditActivity", "EditActivity onDestroy ");
        if (mBluetoothLEService != null) {
            // The listener is removed only when the service exists, and mEditPresenter must be
            // non-null here.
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
        // The pool is nulled after shutdown, so any later use of mThreadPool in this instance
        // throws.
        mThreadPool.shutdown();
        mThreadPool = null;
        if (baseHandler != null)
            baseHandler.removeCallbacksAndMessages(null);
        mHandler.removeCallbacksAndMessages(null);

        SpUtils.putInt(this, "gWidth", gWidth);

        // Sticky events are global to the default bus, so this also clears events meant for other
        // subscribers.
        EventBus.getDefault().removeAllStickyEvents();// 解除所有粘性事件
        EventBus.getDefault().unregister(this);

        if (pw != null) {
            pw.dismiss();
        }
        if (recognitionDialog != null) {
            recognitionDialog.dismiss();
        }
        // Static list, so it is cleared here to stop replay dots carrying into the next instance.
        sWrtingReplayList.clear();


    }


    private void saveDataSQL(HashMap<Integer, ShotScreenBean> dotBitmapBeans) {
        // After erasing, the whole current page is rewritten from mDotListData. The caller has
        // already deleted the page's unsealed rows.
        List<DotBean> dotBeanList = mDotListData.get(mCurPageID);
        if (dotBeanList != null && dotBeanList.size() > 0) {
            LogUtils.e("EditActivity", "使用过橡皮擦 dotBeanList.size = " + dotBeanList.size());
            //擦除后数据重新存储
            mSQLiteCommonDao.saveDotData("dotTable", dotBeanList);
        }

        for (Map.Entry<Integer, ShotScreenBean> entry : dotBitmapBeans.entrySet()) {
            ShotScreenBean shotScreenBean = entry.getValue();
            LogUtils.e("EditActivity", "getPageId=====" + shotScreenBean.getPageId() + "/////getIsSeal=====" + shotScreenBean.getBindPageTableId() + Thread.currentThread().getName());
            boolean aBoolean = mSQLiteCommonDao.insertOrUpdateBitmap("shotScreenTable", shotScreenBean);
            LogUtils.e("EditActivity", "aBoolean " + aBoolean);
        }

        // Clears the member collections, not the arguments. Both callers pass the members, so
        // after a save both are empty.
        mDotBeanSQLRecord.clear();
        mDotBitmapBeans.clear();
        LogUtils.e("EditActivity", " initQueryBitMap 保存数据库完成~~");

    }

    private void saveDataSQL(ArrayListMultimap<Integer, DotBean> dotBeanSQLRecord,
                             HashMap<Integer, ShotScreenBean> dotBitmapBeans) {

        LogUtils.e("EditActivity", "保存数据到数据库" + mCurBookID + " mDotNumberRecord =" + dotBeanSQLRecord.size() + " dotBitmapBeans  = " + dotBitmapBeans.size());
        if (!dotBeanSQLRecord.isEmpty()) {
            // Only dots stored under mCurPageID are written. Entries under other page ids are
            // discarded by the clear below.
            List<DotBean> dotBeanList = dotBeanSQLRecord.get(mCurPageID);
            if (dotBeanList != null && dotBeanList.size() > 0) {
                mSQLiteCommonDao.saveDotData("dotTable", dotBeanList);
            }
        }

        for (Map.Entry<Integer, ShotScreenBean> entry : dotBitmapBeans.entrySet()) {
            ShotScreenBean shotScreenBean = entry.getValue();
            LogUtils.e("EditActivity", "getPageId=====" + shotScreenBean.getPageId() + "/////getIsSeal=====" + shotScreenBean.getBindPageTableId() + Thread.currentThread().getName());
            boolean aBoolean = mSQLiteCommonDao.insertOrUpdateBitmap("shotScreenTable", shotScreenBean);
            LogUtils.e("EditActivity", "aBoolean " + aBoolean);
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
        // Dots with book 0, negative force or negative page are dropped before any table or list
        // is touched.
        if (BookID == 0) {
            return;
        }
        if (force < 0) {
            return;
        }
        if (pageID < 0) {
            return;
        }
        // Stays 0, which is pen-down, if the dot type matches none of the three below.
        int dotType = 0;
        // Runs on the first dot and whenever the book changes. For book 168, a new page id is
        // created only while mOfflinePageId is still -1, and page 70 uses a different overload
        // than the other pages.
        if (BookID != mOfflineBookId) {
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
        // For book 168, pageID is the raw pen page while mOfflinePageId holds the id chosen for
        // it, so the stored page id is taken from page_number instead of dot.PageID.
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
        // If a screenshot already exists for this page, mark it once with creatTime 3, queue it
        // and record the page so no new background is built for it.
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
        if (!mPagerIdList.contains(mOfflinePageId)) {//是否之前截图
            LogUtils.d("EditActivity", "离线数据 创建 资源文件 PageId " + mOfflinePageId);
            Bitmap bitmap;
            // The resource name uses the raw dot.PageID, not the remapped mOfflinePageId. If no
            // bitmap is decoded, no screenshot entry is queued for this page.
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
                // PNG is lossless, so the quality value 50 has no effect.
                byte[] bytesFromBitmap = BitmapUtils.Bitmap2Bytes(bitmap, Bitmap.CompressFormat.PNG, 50);
                ShotScreenBean shotScreenBean;
                if (mBookTableArray != null) {
                    // The first entry of mBookTableArray must be numeric, or parseInt throws.
                    shotScreenBean = new ShotScreenBean(BookID, mOfflinePageId, Long.valueOf(3),
                            bytesFromBitmap, 0, mPageTablePrimaryKey, Integer.parseInt(mBookTableArray[0]), 0);
                } else {
                    //无书籍章节页
                    shotScreenBean = new ShotScreenBean(BookID, mOfflinePageId, Long.valueOf(3), bytesFromBitmap, 0, mPageTablePrimaryKey, 1, 0);
                    LogUtils.e("EditActivity", "mBookTableArray == null");
                }

                // Key is the sum bookId + pageId. For example, book 100 page 5 gives key 105, the
                // same key used in the loop above.
                mTmpDotBitmapBeans.put(BookID + mOfflinePageId, shotScreenBean);
                LogUtils.e("EditActivity", "离线数据 创建背景图到集合 " + mDotBitmapBeans.size() + " pageID = " + mOfflinePageId + "  bookId =" + dot.BookID);
                // Recycled only after its bytes are copied out. The bitmap must not be used after
                // this.
                bitmap.recycle();
            }
        }
        // Added for every dot, so the contains() check above is true after a page's first dot, and
        // its background is decoded only once per page.
        mPagerIdList.add(mOfflinePageId);
        // Flushes on exactly 30000 buffered dots. The batch is copied first so mOffDotBeanList can
        // keep filling. Fewer than 30000 dots stay in mOffDotBeanList and are not written here.
        if (mOffDotBeanList.size() == 30000) {
            mTemporaryDotBeanList.clear();
            mTemporaryDotBeanList.addAll(mOffDotBeanList);
            mOffDotBeanList.clear();
            mSQLiteCommonDao.saveDotData("cacheDotTable", mTemporaryDotBeanList);
            LogUtils.e("EditActivity", "dotList.size() 等于10万清除  dotList.size() = " + mOffDotBeanList.size() + " mTemporaryDotBeanList.size =" + mTemporaryDotBeanList.size() + Thread.currentThread().getName());
        }
    }

    public void downloadOffline(Dot dot) {
        int BookID = dot.BookID;
        int pageID = dot.PageID;
        int m_nCurForcce = dot.force;
        if (m_nCurForcce < 0) {
            return;
        }
        if (pageID < 0) {
            return;
        }
        // Unlike onOfflineDataReceive, an unknown type is stored as -1, and book 0 is not
        // filtered.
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
        dotBean.setPressValue(m_nCurForcce);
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
        // Each dot is appended to the file as its toString() text. No database write happens here.
        FileUtil.writeOfflineDataToFile(dotBean.toString());
        offlineLastBookId = BookID;
        Log.i("EditActivity", "downloadOffline: " + offlineLastBookId);
    }

//endregion

}
