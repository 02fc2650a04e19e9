package com.fenteto.smartpen.activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import butterknife.BindView;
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
import com.fenteto.smartpen.base.BaseActivity;
import com.fenteto.smartpen.bean.DotBean;
import com.fenteto.smartpen.bean.LineBean;
import com.fenteto.smartpen.bean.MyScriptBean;
import com.fenteto.smartpen.bean.RecordBean;
import com.fenteto.smartpen.bean.ScreenPointBean;
import com.fenteto.smartpen.fragment.ReplayFragment;
import com.fenteto.smartpen.presenter.EditRecordPresenter;
import com.fenteto.smartpen.t_one.R;
import com.fenteto.smartpen.utils.FileUtil;
import com.fenteto.smartpen.utils.LogUtils;
import com.fenteto.smartpen.utils.sqlite.MySQLiteCommonDao;
import com.fenteto.smartpen.widget.CustomTextView;
import com.fenteto.smartpen.widget.PenView;
import com.fenteto.smartpen.widget.PowerfulLayout;
import com.tqltech.tqlpencomm.PenCommAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class EditActivity extends BaseActivity {
    public static int gSpeed;
    public static ArrayList<MyScriptBean.PenDataBean> sPointList;
    private int A5_X_OFFSET;
    private int A5_Y_OFFSET;
    private int BG_HEIGHT;
    private int BG_WIDTH;
    private AnimationDrawable animationDrawable;
    private View bottomLayout;
    private long exitTime;
    public boolean gbReplay;
    private int llBottomHeight;
    @BindView(R.id.ll_bottom_layout)
    LinearLayout llBottomLayout;
    private int llBottomWidth;
    @BindView(R.id.id_bottom_fragment)
    FrameLayout mBottomFrameLayout;
    public int mCurBookID;
    public int mCurPageID;
    private Dialog mDeleteDotDialog;
    private List<ScreenPointBean> mDotBeanArrayList;
    private DriveResourceClient mDriveResourceClient;
    private EditRecordPresenter mEditRecordPresenter;
    public String mIntEntType;
    private ImageView mIvRecordList;
    private ImageView mIvcancel;
    private ImageView mIvstartRecord;
    private long mLastClickTime;
    private TaskCompletionSource<DriveId> mOpenItemTaskSource;
    @BindView(R.id.penview)
    PenView mPenView;
    @BindView(R.id.powerful_layout)
    PowerfulLayout mPowerfulLayout;
    private int mPowerfulLayoutHeight;
    private int mPowerfulLayoutWidth;
    private ArrayListMultimap<Integer, RecordBean> mRecordBeanArrayListMultimap;
    private ReplayFragment mReplayFragment;
    private MySQLiteCommonDao mSQLiteCommonDao;
    private ExecutorService mThreadPool;
    private TextView mTvFinish;
    private TextView mTvRecordCancel;
    private TextView mTvRecordSize;
    private PenCommAgent penCommAgent;
    private PopupWindow pw;
    private boolean recordFlag;
    private View recordLayout;
    @BindView(R.id.rl_progressbar)
    public RelativeLayout rlProgressbar;
    public double A5_WIDTH;
    public double A5_HEIGHT;
    private double XDIST_PERUNIT;
    private double YDIST_PERUNIT;
    private int page_number;
    public Boolean isRecord;
    private int recordBeaIndex;
    private ArrayListMultimap<Integer, DotBean> mDotListData;
    private ArrayListMultimap<Integer, DotBean> mDotBeanSQLRecord;
    SimpleDateFormat simpleDateFormat;

    static {
        // Default replay speed, also restored by showReplay().
        gSpeed = 25;
        sPointList = new ArrayList<MyScriptBean.PenDataBean>();
    }

    /**
     * Maps a screen coordinate back to pen units. n2 is 0 for x, 1 for y, and anything else gives
     * -1. Example: A5_WIDTH / XDIST_PERUNIT = 100, A5_X_OFFSET = 20, n = 520 and BG_WIDTH = 1000
     * give 100 * 500 / 1000 = 50. A zero BG_WIDTH or BG_HEIGHT makes the float result infinite or
     * NaN.
     */
    private float screenCoordinate2PointCoordinate(final float n, final int n2) {
        int bg_HEIGHT = 0;
        float n3 = 0.0f;

        switch (n2) {
            case 0: {
                n3 = (float) A5_WIDTH / (float) XDIST_PERUNIT;
                bg_HEIGHT = BG_WIDTH;
                return (n3 * (n - A5_X_OFFSET)) / bg_HEIGHT;
            }
            case 1: {
                n3 = (float) A5_HEIGHT / (float) YDIST_PERUNIT;
                bg_HEIGHT = BG_HEIGHT;
                return (n3 * (n - A5_Y_OFFSET)) / bg_HEIGHT;
            }
            default:
                return -1.0f;
        }
    }

    private PointF changeFingerLocation(float n, float n2) {
        return new PointF(n, n2);
    }

    /**
     * Rebuilds strokes from the current page's dots, skipping transparent ones. Type 0 starts a
     * stroke and drops any unfinished one, type 1 appends a point, and type 2 appends a point and
     * closes the stroke into a LineBean. A stroke with no type-2 dot is not returned and stays in
     * mDotBeanArrayList for the next call. An absent page gives an empty list, because the Guava
     * multimap returns an empty collection for a missing key.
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
     * true keeps only the transparent dots and false keeps the rest. Both keep the original order.
     */
    private List<DotBean> splitDotData(final boolean b) {
        final List<DotBean> list = mDotListData.get(mCurPageID);
        final int size = list.size();
        final List<DotBean> list2 = new ArrayList<DotBean>();
        if (b) {
            for (int i = 0; i < size; ++i) {
                final DotBean dotBean = list.get(i);
                if (dotBean.getLineColor().equals("#00000000"))
                    list2.add(dotBean);
            }
        } else {
            for (int j = 0; j < size; ++j) {
                final DotBean dotBean2 = list.get(j);
                if (!dotBean2.getLineColor().equals("#00000000"))
                    list2.add(dotBean2);
            }
        }
        return list2;
    }

    /**
     * Replay speed is reset to 25 each time. The fragment is created only when the current page
     * has dots. Otherwise only a toast is shown.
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
     * Cancels through the presenter, then puts the normal bottom layout back.
     */
    private void closeRecord() {
        mEditRecordPresenter.cancel();
        isRecord = false;
        bottomLayoutReplaceView(bottomLayout);
    }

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
     * Entry types "1" and "2" cannot record, so mIntEntType must not be null here. Start and
     * cancel swap which controls are visible.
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
     * The record list is loaded on the pool thread only when it has not been loaded yet. The
     * layout switches straight away without waiting for that load.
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

        // The presenter is created once and reused for later recordings.
        if (mEditRecordPresenter == null) {
            mEditRecordPresenter = new EditRecordPresenter(this, this);
        }
        isRecord = true;
        bottomLayoutReplaceView(recordLayout);
    }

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
     * The file name is "PenNote" plus the formatted current time, so simpleDateFormat must be set
     * before sharing.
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
            // The authority is the package name plus ".my.provider" and has to match the provider
            // declared for the app. On IOException this method returns null, and share() then
            // sends a null stream.
            Uri uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName()
                    + ".my.provider", file);
            return uri;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private boolean judgeLineIsIntersect() {
        final int size = splitDotData(true).size();
        // Only dots whose colour is not the fully transparent "#00000000" are counted as normal.
        // Since both sizes are never negative, this expression is true exactly when size2 is 0. So
        // it returns true when the page has no normal dots, whatever the number of transparent
        // ones.
        final int size2 = splitDotData(false).size();
        Log.i("EditActivity", "judgeLineIsIntersect: transparentListSize=" + size + ",normalListSize=" + size2);
        return (size == 0 && size2 == 0) || (size > 0 && size2 == 0) || (!(size == 0 && size2 > 0) && !(size > 0 && size2 > 0));
    }

    public void getRecordDialog() {
        // The dialog object is reused. Its content and listeners are set again on every call.
        if (mDeleteDotDialog == null) {
            mDeleteDotDialog = new Dialog(this, R.style.MyDialog);
        }
        mDeleteDotDialog.setContentView(R.layout.dialog_exit_app);
        mDeleteDotDialog.setCanceledOnTouchOutside(false);
        CustomTextView tvTitle1 = (CustomTextView) mDeleteDotDialog.findViewById(R.id.tv_title);
        TextView tvTitle2 = (TextView) mDeleteDotDialog.findViewById(R.id.tv_title2);
        tvTitle1.setText(R.string.do_I_clear_my_handwriting);
        tvTitle2.setVisibility(View.VISIBLE);
        tvTitle2.setText(R.string.the_handwriting_cannot_be_restored_after_it_has_been_cleared);
        // Deletes only unsealed rows (isSeal 0) for this book and page. It then clears the
        // in-memory lists, which are live views into the multimaps, and finally wipes the canvas.
        mDeleteDotDialog.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.e("EditActivity", "确定 点击了");
                mSQLiteCommonDao.delete("dotTable", "bookId= ? and pageId= ? and isSeal= ?",
                        new String[]{String.valueOf(mCurBookID), String.valueOf(mCurPageID), String.valueOf(0)});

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
     * click. exitTime is overwritten on every call.
     */
    private void lastClickTime() {
        exitTime = System.currentTimeMillis();
        if (exitTime - mLastClickTime < 1000) {
            LogUtils.e("EditActivity", "1秒内 不可以点击");
            return;
        }
        mLastClickTime = exitTime;
    }


    /**
     * Offline transfer is switched off before the progress view is hidden. The offline list is
     * then requested again and the local offline files are deleted.
     */
    private void interruptSynchronization() {
        penCommAgent.ReqOfflineDataTransfer(false);
        animationDrawable.stop();
        rlProgressbar.setVisibility(View.GONE);
        penCommAgent.getPenOfflineDataList();
        FileUtil.deleteOffline();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("EditActivity", "onActivityResult" + requestCode + "  resultCode = " + resultCode);
        if (requestCode == 3) {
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
        // This test is on resultCode, not requestCode. Any returning activity that reports 71
        // restarts the record list from index 0.
        if (resultCode == 71) {
            recordBeaIndex = 0;
            getRecordList();
        }
        if (requestCode == 55) {
            gbReplay = false;
        }

        // Runs after every result, whatever the request or result code.
        startOnDataReceiveListener();
    }

    /**
     * Drive title is "book-page" with a one-based page. For example, book 12 at page index 0
     * becomes "12-1".
     */
    private void saveFileToDrive(Bitmap bitmap) {
        searchFolder(bitmap, "FenteTo", mCurBookID + "-" + (mCurPageID + 1));
    }

    /**
     * Only the first title match is examined. If it is not a folder, nothing is uploaded and no
     * folder is created. A failed query falls back to creating the folder.
     */
    private void searchFolder(Bitmap bitmap, String s, String s3) {

        Query query = new Query.Builder().addFilter(Filters.eq(SearchableField.TITLE, s)).build();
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
                        updateFileDrive(driveFolder, bitmap, s3);
                    }

                } else {
                    createFolder(bitmap, s, s3);
                }

            }
        }).addOnFailureListener(this, e -> {
            createFolder(bitmap, s, s3);
            Log.e("EditActivity", "drive===没有搜索到对应的文件=========" + e.getMessage());
        });

    }

    /**
     * The new folder is created under the Drive root and starred. On failure only a log line is
     * written and the bitmap is not saved.
     */
    private void createFolder(Bitmap bitmap, String s, String s3) {
        mDriveResourceClient.getRootFolder().continueWithTask(new Continuation<DriveFolder, Task<DriveFolder>>() {
            @Override
            public Task<DriveFolder> then(@NonNull Task<DriveFolder> task) throws Exception {
                DriveFolder rootFolder = task.getResult();
                MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                        .setTitle(s)
                        .setMimeType("application/vnd.google-apps.folder")
                        .setStarred(true).build();
                return mDriveResourceClient.createFolder(rootFolder, changeSet);
            }

        }).addOnSuccessListener(this, new OnSuccessListener<DriveFolder>() {
            @Override
            public void onSuccess(DriveFolder driveFolder) {
                Log.e("EditActivity", "drive==创建文件夹成功=========");
                updateFileDrive(driveFolder, bitmap, s3);
            }
        }).addOnFailureListener(this, e -> {
            Log.e("EditActivity", "drive==创建文件夹失败=========" + e.getMessage());
        });

    }


    /**
     * searchFileAndDelete is started but not awaited, so deleting same-titled files runs alongside
     * this upload rather than before it.
     */
    private void updateFileDrive(DriveFolder driveFolder, Bitmap bitmap, String s3) {
        searchFileAndDelete(s3);
        Task<DriveContents> driveContentsTask = mDriveResourceClient.createContents();
        // The chain waits for both tasks, but only the contents result is read.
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
                                .setMimeType("image/jpeg")
                                .setTitle(s3)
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
     * Every file with this exact title is deleted, whichever folder it is in.
     */
    private void searchFileAndDelete(String s3) {
        Query query = new Query.Builder().addFilter(Filters.eq(SearchableField.TITLE, s3)).build();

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

        // Only book 168 copies the current page into page_number.
        if (mCurBookID == 168) {
            page_number = mCurPageID;
        }
    }

    private void getChildLayoutParam() {
        // Sizes are read in posted runnables, so they hold the values after layout. Until those
        // runnables run, the fields stay 0.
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

}
