package com.fenteto.smartpen.activity;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveClient;
import com.google.android.gms.drive.DriveResourceClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.common.collect.ArrayListMultimap;
import com.fenteto.smartpen.app.App;
import com.fenteto.smartpen.base.BaseActivity;
import com.fenteto.smartpen.bean.DotBean;
import com.fenteto.smartpen.bean.PageBean;
import com.fenteto.smartpen.bean.ShotScreenBean;
import com.fenteto.smartpen.config.Constants;
import com.fenteto.smartpen.event.ConnectedStatusEvent;
import com.fenteto.smartpen.presenter.EditPresenter;
import com.fenteto.smartpen.service.BluetoothLEService;
import com.fenteto.smartpen.t_one.R;
import com.fenteto.smartpen.utils.BitmapUtils;
import com.fenteto.smartpen.utils.LogUtils;
import com.fenteto.smartpen.utils.SharedPreferencesUtils;
import com.fenteto.smartpen.utils.SpUtils;
import com.fenteto.smartpen.utils.sqlite.MySQLiteCommonDao;
import com.fenteto.smartpen.widget.BadgeHelper;
import com.fenteto.smartpen.widget.PenView;
import com.tqltech.tqlpencomm.PenCommAgent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditActivity extends BaseActivity {
    @BindView(R.id.mylayout)
    RelativeLayout gLayout;
    @BindView(R.id.penview)
    PenView mPenView;
    @BindView(R.id.iv_pen_connect)
    ImageView ivPenConnect;

    @BindView(R.id.rl_synchronization_offline_data)
    public RelativeLayout rlSynchronizationOfflineData;

    public int mCurPageID;
    public int mCurBookID;

    public String mIntEntType;
    public boolean mStartOffline;


    private int mPageID;


    private static final String TAG = "EditActivity";

    TextView tvRecord;

    private RelativeLayout.LayoutParams floatLayoutParams;
    private RelativeLayout mFloatBtn;
    private ImageView ivFloatButton;
    private int eraseRange;

    private double XDIST_PERUNIT_ERASER;
    private double YDIST_PERUNIT_ERASER;

    public int gWidth;
    private PenCommAgent penCommAgent;
    private View inflate;
    private int mBindBookTableId;
    private int mBindPageTableId;
    private long mCreatTime;

    //删除的范围
    private float fingerRadius;

    public String[] mBookTableArray;
    private ArrayList<PageBean> mPageTableList;
    private MySQLiteCommonDao mSQLiteCommonDao;
    private Dialog mPromptSealDialog;
    private Dialog mSealDialog;
    private ArrayListMultimap<Integer, DotBean> mDotListData;
    private ArrayListMultimap<Integer, DotBean> mDotBeanSQLRecord;
    private ExecutorService mThreadPool;
    private int mRecordSize;
    private BadgeHelper mBadgeHelper;
    private TextView mTvRecordSize;
    private Dialog mSealSinglePageDialog;
    boolean isInsert;


    public Dialog mConnectPenDialog;
    public Dialog mLogoutPenDialog;
    private EditPresenter mEditPresenter;
    private boolean mIsBackstage;



    private BluetoothLEService mBluetoothLEService;

    public int mPageTablePrimaryKey;
    public int mReadCode;
    /**
     * Google云盘
     */
    private DriveClient mDriveClient;
    private DriveResourceClient mDriveResourceClient;


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void init() {
        // The subscriber is sticky, so the last ConnectedStatusEvent posted is delivered as soon
        // as this registers.
        EventBus.getDefault().register(this);
        // The pool has to exist before the book and page lookup is queued on it.
        initThreadPool();
        penCommAgent = PenCommAgent.GetInstance(getApplication());
        // A missing "type" extra makes mIntEntType null, and the equals checks below would throw.
        mIntEntType = getIntent().getStringExtra("type");
        // -1 marks an absent page, book or read-code extra.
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
        mEditPresenter = new EditPresenter(this, penCommAgent, mSQLiteCommonDao);

        LogUtils.e(TAG, "mIsBackstage =" + mIsBackstage);
        LogUtils.e("MainActivity", "MainActivity  mInItDotBeans.size() =" + App.mInItDotBeans.size()
                + " mBindBookTableId = " + mBindBookTableId + " mBindPageTableId =" + mBindPageTableId);
        startOnDataReceiveListener();
        Log.e(TAG, " pageID =" + mCurPageID + " bookID = " + mCurBookID + " type = " + mIntEntType + " mBindPageTableId = " + mBindPageTableId + "  gWidth " + gWidth);

        mConnectPenDialog = mEditPresenter.getConnectPenDialog();
        mLogoutPenDialog = mEditPresenter.getLogoutPenDialog();
        // Types "1" and "2" skip loading book and page rows and the unread badge. For any other
        // type, the runnable's order matters: mBookTableArray, then mPageTableList, then
        // setPageTableData, which needs both.
        if (!mIntEntType.equals("1") && !mIntEntType.equals("2")) {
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
        // The default 1 selects the middle eraser size.
        eraseRange = SpUtils.getInt(this, "eraseRange", 1);


        initView();


        // The offline data list is requested only while the pen is connected.
        if (App.isBluetoothConnected) {
            penCommAgent.getPenOfflineDataList();
        }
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
     * Asks for the Drive file scope on top of the default sign-in.
     */
    private GoogleSignInClient buildGoogleSignInClient() {
        GoogleSignInOptions signInOptions =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestScopes(Drive.SCOPE_FILE)
                        .build();
        return GoogleSignIn.getClient(this, signInOptions);
    }

    /**
     * Both Drive clients come from the same account and stay null until sign-in succeeds. On
     * failure the flag is reset to 0 so later launches skip silent sign-in.
     */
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
     * Runs on the main thread because it changes views. 0 shows the connected icon, 1 the grey
     * one, 2 the low-battery one; other codes are ignored.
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
     * eraseRange 0, 1 and 2 pick the small, middle and large eraser. Per-unit distance and
     * fingerRadius grow together: 35, 62 and 100. Any other value sets no icon and leaves these
     * fields unchanged.
     */
    private void addFloatBtn() {
        // With a null parent the root's XML layout params are dropped. The WRAP_CONTENT params
        // below are used when it is added to gLayout.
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

    private void initThreadPool() {
        // Five threads per core, e.g. 8 cores give 40 threads. It is built once even if init runs
        // again.
        int cpuNum = Runtime.getRuntime().availableProcessors();
        if (mThreadPool == null) {
            mThreadPool = Executors.newFixedThreadPool(cpuNum * 5);
        }
    }

    /**
     * Does nothing until mPageTableList is loaded. An unsealed row for this book and page is
     * reused. Otherwise a row is inserted and the list reread to pick up its key, which needs
     * mBookTableArray with at least two entries.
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

                // parseInt throws NumberFormatException unless element 0 is an integer string.
                mSQLiteCommonDao.insertPageTable(mBookTableArray[1], mCurBookID, pageID, Integer.parseInt(mBookTableArray[0]));
                getPageTableData(pageID, mCurBookID);
            }
        }
    }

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
                        // ArrayListMultimap.get returns an empty list, not null, for a page with
                        // no dots. In that case nothing is saved, but the page rows are still
                        // marked sealed.
                        currentDataList = mDotListData.get(mCurPageID);
                        int listSize = currentDataList.size();
                        LogUtils.i(TAG, "currentDataList.size()====" + listSize);
                        for (int i = 0; i < listSize; i++) {
                            DotBean bean = currentDataList.get(i);
                            // Clones get the seal flag so the beans in the multimap stay unchanged
                            // until both page entries are removed below.
                            DotBean clone = (DotBean) bean.clone();
                            clone.setIsSinglePageSeal(1);
                            sealCurrentDataList.add(clone);
                        }
                        LogUtils.i(TAG, "currentDataList.size(1111)====" + sealCurrentDataList.size());
                        // Unsealed rows of this page are deleted before the marked copies are
                        // saved, so each dot is stored once, carrying isSinglePageSeal 1.
                        mSQLiteCommonDao.delete("dotTable", "bookId= ? and pageId= ? and isSinglePageSeal= ? and isSeal= ? "
                                , new String[]{String.valueOf(mCurBookID), String.valueOf(mCurPageID), String.valueOf(0), String.valueOf(0)});
                        mSQLiteCommonDao.saveDotData("dotTable", sealCurrentDataList);
                        mDotListData.removeAll(mCurPageID);
                        mDotBeanSQLRecord.removeAll(mCurPageID);

                        sealCurrentDataList.clear();

                        // The screenshot, the view reset and the toast need the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Bitmap bmp = screenshot();
                                // PNG is lossless, so the quality value 50 does not change the
                                // output.
                                byte[] bitmap = BitmapUtils.Bitmap2Bytes(bmp, Bitmap.CompressFormat.PNG, 50);
                                mSQLiteCommonDao.insertOrUpdateBitmap("shotScreenTable"
                                        , new ShotScreenBean(mCurBookID, mCurPageID, System.currentTimeMillis(), bitmap, 1, mPageTablePrimaryKey, Integer.parseInt(mBookTableArray[0]), 1));
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("isSeal", 1);
                                // Sets isSeal by primary key, which takes this row out of every
                                // lookup that requires isSeal 0.
                                mSQLiteCommonDao.update("pageTable", contentValues, "id= ?", new String[]{String.valueOf(mPageTablePrimaryKey)});
                                mPenView.reset();
                                showCenterToast(getString(R.string.sealed_successfully));
                                // Recycled only after its bytes are taken. The bitmap must not be
                                // touched after this.
                                bmp.recycle();
                                dismissPw();
                                // Reloads mPageTableList. The row just sealed no longer matches
                                // isSeal 0, so mPageTablePrimaryKey keeps its old value unless
                                // another unsealed row for this page exists.
                                getPageTableData(mCurPageID, mCurBookID);
                                // The sealed page id is kept in mPageID, and -1 in mCurPageID
                                // means no page is current.
                                mPageID = mCurPageID;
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
     * Reloads every page row. When several unsealed rows match, the last one sets
     * mPageTablePrimaryKey; with no match the key keeps its previous value.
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
                // The seal dialog is shown before saving starts, and the prompt is closed
                // afterwards.
                mSealDialog.show();
                saveDotData2Database();
                mPromptSealDialog.dismiss();
            }
        });
    }

}
