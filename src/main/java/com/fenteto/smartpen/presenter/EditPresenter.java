/*
 * Bridges the pen SDK and the edit screen. The public listener gets pen callbacks and posts most
 * of them to the UI thread; from there it hands live dots to EditActivity, runs the offline sync,
 * and fills the pen status dialog. Most of the state lives in EditActivity's fields and in static
 * App fields, which this class reads and writes directly. getConnectPenDialog must run before the
 * battery, model and mac callbacks can touch the dialog views, because it is the only code that
 * assigns them. The rest are helpers: page size, pressure-to-width and LED colour mapping, a
 * busy-state check, and the pen replace flow.
 */
package com.fenteto.smartpen.presenter;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenteto.smartpen.activity.ConnectSmartPenActivity;
import com.fenteto.smartpen.activity.EditActivity;
import com.fenteto.smartpen.app.App;
import com.fenteto.smartpen.bean.DotBean;
import com.fenteto.smartpen.bean.ShotScreenBean;
import com.fenteto.smartpen.interfaces.OnDataReceiveListener;
import com.fenteto.smartpen.t_one.R;
import com.fenteto.smartpen.utils.BitmapUtils;
import com.fenteto.smartpen.utils.FileUtil;
import com.fenteto.smartpen.utils.LogUtils;
import com.fenteto.smartpen.utils.SpUtils;
import com.fenteto.smartpen.utils.UserUtil;
import com.fenteto.smartpen.utils.sqlite.MySQLiteCommonDao;
import com.fenteto.smartpen.widget.WaveLoadingView;
import com.tqltech.tqlpencomm.Dot;
import com.tqltech.tqlpencomm.PenCommAgent;
import com.tqltech.tqlpencomm.PenStatus;

import java.util.Map;

public class EditPresenter {
    private static final String TAG = "EditActivity";
    private EditActivity mEditActivity;
    private PenCommAgent mPenCommAgent;
    public TextView mTvPenModel;
    public TextView mTvPenAddress;
    public WaveLoadingView mWaveLoadingView;
    /**
     * Starts as App.mPenMac when the presenter is built. replaceSmartpen overwrites it with the
     * address stored in SpUtils, so it does not stay in step with App.mPenMac.
     */
    private String address;
    private MySQLiteCommonDao mMySQLiteCommonDao;
    private int mBookId;

    /**
     * Takes a snapshot of the pen mac and the activity's current book id at construction time.
     * Later changes to App.mPenMac or mCurBookID do not reach these copies.
     */
    public EditPresenter(EditActivity editActivity, PenCommAgent penCommAgent, MySQLiteCommonDao mySQLiteCommonDao) {
        mEditActivity = editActivity;
        mPenCommAgent = penCommAgent;
        address = App.mPenMac;
        mMySQLiteCommonDao = mySQLiteCommonDao;
        mBookId = mEditActivity.mCurBookID;
    }

    public Dialog getConnectPenDialog() {
        // The power status is requested before the dialog is built. The battery reply comes back
        // through onReceivePenBattery, which only draws into the wave view while mConnectPenDialog
        // is showing.
        getPenPowerStatus();
        final Dialog dialog = new Dialog(mEditActivity, R.style.customDialog);
        dialog.setContentView(R.layout.dialog_pen_status);
        // These three views are public fields because the listener callbacks below write into
        // them. They are only non-null after this method has run.
        mTvPenAddress = dialog.findViewById(R.id.tv_pen_address);
        mTvPenModel = dialog.findViewById(R.id.tv_pen_model);
        mWaveLoadingView = dialog.findViewById(R.id.waveLoadingView);

        dialog.setCanceledOnTouchOutside(true);
        Button btnReplace = dialog.findViewById(R.id.btn_replace_smartpen);
        btnReplace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When no Bluetooth connection is flagged, the replace button does nothing.
                // Otherwise it opens the logout confirmation, which leads on to replaceSmartpen.
                if (App.isBluetoothConnected) {
                    mEditActivity.mLogoutPenDialog.show();
                }
            }
        });
        ImageView ivClose = dialog.findViewById(R.id.iv_close_dialog);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    public void getPenPowerStatus() {
        if (mPenCommAgent != null) {
            mPenCommAgent.getPenPowerStatus();
        } else {
            Log.i(TAG, "mPenCommAgent======null");
        }
    }

    public void getPenMac() {

        if (mPenCommAgent != null) {
            mPenCommAgent.getPenMac();
        } else {
            Log.i(TAG, "mPenMac======null");
        }
    }

    public void getPenType() {
        if (mPenCommAgent != null) {
            mPenCommAgent.getPenType();
        } else {
            Log.i(TAG, "mPenType======null");
        }
    }

    /**
     * Reuses the generic exit layout and replaces its title and confirm label with the pen logout
     * wording.
     */
    public Dialog getLogoutPenDialog() {
        final Dialog dialog = new Dialog(mEditActivity, R.style.customDialog);
        dialog.setContentView(R.layout.dialog_exit_app);

        TextView tvTitle = dialog.findViewById(R.id.tv_title);
        TextView tvConfirm = dialog.findViewById(R.id.tv_confirm);
        tvConfirm.setText(R.string.replace);
        TextView tvCancel = dialog.findViewById(R.id.tv_cancel);
        tvTitle.setText(R.string.are_you_sure_to_log_out_of_the_currently_connected_pen);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // replaceSmartpen runs first so the pen is disconnected and the connect screen is
                // launched. Both the status dialog and this confirmation are then dismissed, so
                // neither is left over the new screen.
                replaceSmartpen();
                mEditActivity.mConnectPenDialog.dismiss();
                dialog.dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        return dialog;


    }

    /**
     * Receives the pen SDK callbacks. Work that touches views or activity drawing state is posted
     * through runOnUiThread so it runs on the main thread. The other callbacks update App fields
     * or log on whatever thread delivered them.
     */
    public OnDataReceiveListener mOnDataReceiveListener = new OnDataReceiveListener() {

        @Override
        public void onDataReceive(final Dot dot) {
            mEditActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // During an offline sync, live dots are dropped, so they do not mix with
                        // the downloaded strokes.
                        if (mEditActivity.mStartOffline)
                            return;

                        Log.e(TAG, "=======222draw dot=======" + dot.toString() + ",mEditActivity=" + mEditActivity);
                        // mIntEntType "1" drops the dot and "2" does nothing with it. Any other
                        // value takes the normal drawing path. If mIntEntType is null, equals
                        // throws, and the catch below logs it.
                        if (mEditActivity.mIntEntType.equals("1")) {
                            return;
                        } else if (mEditActivity.mIntEntType.equals("2")) {

                        } else {
                            // Dots that arrive before the activity has finished initialising are
                            // queued in App.mInItDotBeans rather than drawn. The eraser state is
                            // applied before each drawn dot.
                            if (!mEditActivity.mIsInit) {
                                LogUtils.e(TAG, "初始化还没完成 进来的数据 " + dot.toString());
                                App.mInItDotBeans.add(dot);
                                return;
                            }
                            mEditActivity.checkEraser(mEditActivity.isEraser);
                            mEditActivity.onDataReceive(dot);

                        }

                    } catch (Exception e) {
                        // Any exception from drawing a single dot is caught and logged, so one bad
                        // dot does not end the runnable or the activity.
                        LogUtils.e(TAG, "dot 异常" + e.getMessage());
                    }
                }
            });
        }

        @Override
        public void onOfflineDataReceive(final Dot dot) {
            // Offline dots are ignored unless the activity has started an offline sync. The check
            // runs before posting, so dropped dots never reach the UI queue.
            if (mEditActivity.mStartOffline == false)
                return;

            mEditActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mEditActivity.downloadOffline(dot);
                }
            });

        }

        @Override
        public void onFinishedOfflineDown(final boolean success) {
            LogUtils.e(TAG, "onFinishedOfflineDown  success =" + success +
                    ",mEditActivity.mStartOffline=" + mEditActivity.mStartOffline + " mEditActivity.mOffDotBeanList.size() = " + mEditActivity.mOffDotBeanList.size() +
                    "mEditActivity.mTemporaryDotBeanList.size()" + mEditActivity.mTemporaryDotBeanList.size());
            // There are three outcomes. A failed download, or one that finished while no sync was
            // active, resets the sync state and shows the sync panel again. A successful download
            // with a recorded book id runs processOfflineData. A successful download with
            // offlineLastBookId still -1 is treated as corrupted.
            if (!success || mEditActivity.mStartOffline == false) {
                mEditActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mEditActivity.onFinishedOfflineDown(false);
                        mEditActivity.rlSynchronizationOfflineData.setVisibility(View.VISIBLE);
                        mEditActivity.mStartOffline = false;
                        FileUtil.deleteOffline();
                        mEditActivity.offlineLastBookId = -1;
                    }
                });
            } else if (mEditActivity.offlineLastBookId != -1) {
                mEditActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        processOfflineData();
                        FileUtil.deleteOffline();
                        mEditActivity.offlineLastBookId = -1;

                    }
                });
            } else {
                mEditActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // In the corrupted case the data is also removed from the pen. The
                        // progress bar is hidden, an error dialog is shown, and offlineLastBookId
                        // goes back to -1.
                        mPenCommAgent.RemoveOfflineData();
                        mEditActivity.rlProgressbar.setVisibility(View.GONE);
                        mEditActivity.showDialog(mEditActivity.getString(R.string.offline_data_is_corrupted_sync_failed));
                        mEditActivity.mStartOffline = false;
                        FileUtil.deleteOffline();
                        mEditActivity.offlineLastBookId = -1;
                    }
                });

            }
        }

        @Override
        public void onOfflineDataNum(final int num) {
            Log.i(TAG, "EditPresenteronOfflineDataNum: " + num);
            mEditActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mEditActivity.onOfflineDataNum(num);
                }
            });

        }

        @Override
        public void onConnectSuccess() {
            LogUtils.e(TAG, "onConnectSuccess: ");
        }

        @Override
        public void onConnectFailed() {
        }

        @Override
        public void onDisconnect() {
            LogUtils.e(TAG, "onDisconnect: ");
        }

        @Override
        public void onReceivePenType(String penType) {
            // The upper-cased type is stored in App even when the dialog is hidden. Only the
            // on-screen model text depends on the dialog being visible.
            App.mPenType = penType.toUpperCase();
            // The model text is built as HTML: the localized label followed by the type wrapped in
            // a font colour tag.
            if (mEditActivity.mConnectPenDialog.isShowing()) {
                mEditActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mTvPenModel.setText(Html.fromHtml(mEditActivity.getString(R.string.model) + "<font color='#007AFF'>" + App.mPenType + "</font>"));
                    }
                });
            }
        }

        @Override
        public void onReceiveOIDSize(final int OIDSize) {
            Log.i(TAG, "onReceiveOIDSize: " + OIDSize);
            mEditActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mEditActivity.onReceiveOIDSize(OIDSize);
                }
            });
        }

        @Override
        public void onReceiveOfflineProgress(final int progress) {
            mEditActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mEditActivity.onReceiveOfflineProgress(progress);
                }
            });
        }

        @Override
        public void onReceivePenBattery(int battery, boolean bCharging) {
            // Only the low 8 bits of the battery value are kept, which gives 0 to 255. For
            // example, -1 becomes 255 and 300 becomes 44. The masked value is stored both here and
            // in App.
            mPenBattery = battery & 0xff;
            App.mPenBattery = mPenBattery;
            if (mEditActivity.mConnectPenDialog.isShowing()) {
                mEditActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.e(TAG, "当前显示弹框");
                        mWaveLoadingView.setAnimDuration(2000);
                        mWaveLoadingView.setProgressValue(mPenBattery);
                        mWaveLoadingView.startAnimation();
                    }
                });
            }
        }

        @Override
        public void onReceivePenLED(int colorID) {
            Log.i(TAG, "onReceivePenLED: " + colorID);
            // The LED colour is applied directly on the callback thread, with no UI posting,
            // because convertColor only sets a string field.
            convertColor(colorID);
        }

        @Override
        public void onReceivePenMac(String mac) {
            // As with the pen type, the upper-cased mac is always saved to App. The address text
            // view is only refreshed while the status dialog is showing.
            App.mPenMac = mac.toUpperCase();
            if (mEditActivity.mConnectPenDialog.isShowing()) {
                mEditActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mTvPenAddress.setText(Html.fromHtml(mEditActivity.getString(R.string.number) + "<font color='#007AFF'>" + App.mPenMac + "</font>"));
                    }
                });

            }
        }

        @Override
        public void onReceivePenBtFirmware(String version) {
        }

        @Override
        public void onWriteCmdResult(int progress) {
        }

        @Override
        public void onReceivePenAllStatus(PenStatus penStatus) {
        }
    };
    /**
     * The last masked battery level, from 0 to 255. It is read by the posted runnable above and
     * reset to 0 by replaceSmartpen.
     */
    public int mPenBattery;
    private boolean mIsBattery;


    /**
     * Rebuilds the offline file into dots, each for the book it was written in. Book and page rows are created
     * when the book or page changes, a background screenshot is added per new page, and everything
     * is persisted in onCompleted.
     */
    private void processOfflineData() {
        Log.i(TAG, "processOfflineData: ");

        // readResult runs once per dot in the offline file, and onCompleted runs after the last
        // one. The activity fields offlineLastBookId, mOfflineBookId and mOfflinePageId carry the
        // current book and page from one dot to the next.
        FileUtil.readOfflineFile(new FileUtil.ReadFileCallBack() {
            @Override
            public void readResult(DotBean dotBean1) {
                //动态设置笔迹数据的bookID，需要判断当前bookID与mOfflineBookId是否一致，pageId同理
                DotBean dotBean = (DotBean) dotBean1.clone();
                // Each dot keeps the notebook it was written in.
                mEditActivity.offlineLastBookId = dotBean.getBookId();
                // Each dot is cloned before any changes, so setting its page binding does not
                // alter the bean handed over by FileUtil.
                int tmpPageId = dotBean.getPageId();
                // A book row is saved only when the book changes from the previous dot. For book
                // 168, the page id comes from UserUtil.createBlankBoradID, is generated only while
                // mOfflinePageId is -1, and then kept. For other books, mOfflinePageId is reset to
                // -1 so the page check below always creates a page row for the new book.
                if (mEditActivity.offlineLastBookId != mEditActivity.mOfflineBookId) {
                    if (mEditActivity.offlineLastBookId == 168) {
                        if (mEditActivity.mOfflinePageId == -1) {
                            mEditActivity.mOfflinePageId = UserUtil.createBlankBoradID(tmpPageId);
                        }
                        mEditActivity.saveBookTable(mEditActivity.offlineLastBookId, 0, 0, mEditActivity.mOfflinePageId);
                        mEditActivity.mOfflineBookId = mEditActivity.offlineLastBookId;
                    } else {
                        mEditActivity.saveBookTable(mEditActivity.offlineLastBookId, 0, 0, tmpPageId);
                        mEditActivity.mOfflineBookId = mEditActivity.offlineLastBookId;
                        mEditActivity.mOfflinePageId = -1;
                    }
                }
                // A page row is created whenever the dot's page differs from mOfflinePageId. Book
                // 168 uses the generated id and does not set mOfflinePageId to tmpPageId. Other
                // books store the page and set mOfflinePageId to tmpPageId, so later dots on the
                // same page skip this block.
                if (tmpPageId != mEditActivity.mOfflinePageId) {
                    if (mEditActivity.offlineLastBookId == 168) {
                        if (mEditActivity.mOfflinePageId == -1) {
                            mEditActivity.mOfflinePageId = UserUtil.createBlankBoradID(tmpPageId);
                        }
                        mEditActivity.setPageTableData(mEditActivity.mOfflinePageId, mEditActivity.offlineLastBookId);
                    } else {
                        mEditActivity.setPageTableData(tmpPageId, mEditActivity.offlineLastBookId);
                        mEditActivity.mOfflinePageId = tmpPageId;
                    }
                }
                //设置当前dotBean坐标与pageTableId数据关联
                dotBean.setBindPageTableId(mEditActivity.mPageTablePrimaryKey);
                // The dot is bound to mPageTablePrimaryKey, the page row key the activity
                // currently holds. This must come after setPageTableData above so the dot points
                // at the page just created.
                mEditActivity.mOfflinePagerIdList.add(mEditActivity.mOfflinePageId);
                // Existing screenshots for this page are registered only once. A creation time of
                // 3L is used as the "already taken" marker, so a screenshot is skipped once it has
                // been set to 3L.
                int checkNum = mEditActivity.mShotScreenBeans.size();   //查找当前截图中是否包含pageId&&是否已进行标记，以便判断是否需要进行背景处理。
                for (int i = 0; i < checkNum; i++) {
                    ShotScreenBean checkBean = mEditActivity.mShotScreenBeans.get(i);
                    if (checkBean.getPageId() == mEditActivity.mOfflinePageId &&
                            checkBean.getCreatTime() != 3L) {
                        mEditActivity.mPagerIdList.add(mEditActivity.mOfflinePageId);
                        checkBean.setCreatTime(3L);
                        LogUtils.d(TAG, "离线数据 当前截图页有，设置标记位 ");
                        // The map key is the numeric sum of book id and page id. For example, book
                        // 100 and page 5 give key 105.
                        mEditActivity.mTmpDotBitmapBeans.put(mEditActivity.offlineLastBookId + mEditActivity.mOfflinePageId, checkBean);
                    }
                }
                // A background image is created only for pages not yet in mPagerIdList. That
                // covers pages with no existing screenshot and pages that have not yet had a
                // generated background.
                if (!mEditActivity.mPagerIdList.contains(mEditActivity.mOfflinePageId)) {              //如果当前保存数据中不包含
                    LogUtils.d(TAG, "离线数据 创建 资源文件 PageId " + mEditActivity.mOfflinePageId);
                    Bitmap bmp = null;
                    // The background drawable is picked by book id. Any book id not listed falls
                    // back to pager_positive.
                    if (mEditActivity.offlineLastBookId == 100) {
                        bmp = BitmapFactory.decodeResource(mEditActivity.getResources(),
                                R.drawable.pager_positive);
                    } else if (mEditActivity.offlineLastBookId == 101) {
                        bmp = BitmapFactory.decodeResource(mEditActivity.getResources(),
                                R.drawable.new_paper_row);
                    } else if (mEditActivity.offlineLastBookId == 168) {
                        LogUtils.e(TAG, "SetBackgroundImage   " + mEditActivity.offlineLastBookId);
                        bmp = BitmapFactory.decodeResource(mEditActivity.getResources(),
                                R.drawable.blank_board_70);
                    } else if (mEditActivity.offlineLastBookId == 1681) {
                        // For book 1681, the background depends on the filtered page id. Only 16
                        // and 17 have images; any other value leaves bmp null, and no screenshot
                        // bean is made.
                        int pageId = UserUtil.filterPageId(tmpPageId);
                        if (pageId == 16) {
                            Log.i(TAG, "SetBackgroundImage: pageId == 16");
                            bmp = BitmapFactory.decodeResource(mEditActivity.getResources(),
                                    R.drawable.blank_board_16);
                        } else if (pageId == 17) {
                            Log.i(TAG, "SetBackgroundImage: pageId == 17");
                            bmp = BitmapFactory.decodeResource(mEditActivity.getResources(),
                                    R.drawable.blank_board_17);
                        }

                    }else if (mEditActivity.offlineLastBookId == 169) {
                        LogUtils.e(TAG, "SetBackgroundImage   " + mEditActivity.offlineLastBookId);
                        bmp = BitmapFactory.decodeResource(mEditActivity.getResources(),
                                R.drawable.book_169);
                    }else if (mEditActivity.offlineLastBookId == 170) {
                        bmp = BitmapFactory.decodeResource(mEditActivity.getResources(),
                                R.drawable.book_170);
                    }else {
                        bmp = BitmapFactory.decodeResource(mEditActivity.getResources(),
                                R.drawable.pager_positive);
                    }
                    if (bmp != null) {
                        Log.i(TAG, "readResult: bmp != null");
                        // The bitmap is turned into PNG bytes. PNG is lossless, so the quality
                        // value of 50 does not change the output.
                        byte[] bmpTmp = BitmapUtils.Bitmap2Bytes(bmp, Bitmap.CompressFormat.PNG, 50);
                        ShotScreenBean shotScreenBean;
                        // The book table id is parsed from the first entry of mBookTableArray when
                        // that array exists. Otherwise it defaults to 1. A non-numeric first entry
                        // would make parseInt throw.
                        if (mEditActivity.mBookTableArray != null) {
                            shotScreenBean = new ShotScreenBean(mEditActivity.offlineLastBookId, mEditActivity.mOfflinePageId,
                                    3L, bmpTmp, 0, mEditActivity.mPageTablePrimaryKey, Integer.parseInt(mEditActivity.mBookTableArray[0]), 0);
                        } else {
                            shotScreenBean = new ShotScreenBean(mEditActivity.offlineLastBookId, mEditActivity.mOfflinePageId,
                                    3L, bmpTmp, 0, mEditActivity.mPageTablePrimaryKey, 1, 0);
                            LogUtils.e(TAG, "mBookTableArray == null");
                        }
                        mEditActivity.mTmpDotBitmapBeans.put(mEditActivity.offlineLastBookId + mEditActivity.mOfflinePageId, shotScreenBean);
                        LogUtils.e(TAG, "离线数据 创建背景图到集合 " + mEditActivity.mDotBitmapBeans.size() + " pageID = " + mEditActivity.mOfflinePageId + "  bookId =" + mEditActivity.offlineLastBookId);
                        // The bitmap is recycled only after its bytes have been copied into the
                        // bean, so the bean holds no reference to the freed pixels.
                        bmp.recycle();


                    }
                }
                // The page is added here so the next dot on the same page fails the contains check
                // above and does not decode another background.
                mEditActivity.mPagerIdList.add(mEditActivity.mOfflinePageId);
                mEditActivity.mOffDotBeanList.add(dotBean);
                //如果集合达到一定程度，先插入数据库
                if (mEditActivity.mOffDotBeanList.size() == 30000) {
                    // Every time the list reaches exactly 30000 dots, it is written to dotTable
                    // and cleared, so memory never holds more than 30000 dots between writes.
                    // onCompleted writes whatever is left.
                    mMySQLiteCommonDao.saveDotData("dotTable", mEditActivity.mOffDotBeanList);
                    mEditActivity.mOffDotBeanList.clear();
                }
            }

            @Override
            public void onCompleted() {
                Boolean isSuccess;
                // Saves the dots left after the last 30000-dot flush. The returned flag becomes
                // the success value shown to the user.
                isSuccess = mMySQLiteCommonDao.saveDotData("dotTable", mEditActivity.mOffDotBeanList);
                // The assignment makes mDotBitmapBeans and mTmpDotBitmapBeans the same map object,
                // so later changes through either name are seen by both. Each entry is then
                // inserted or updated in shotScreenTable.
                mEditActivity.mDotBitmapBeans = mEditActivity.mTmpDotBitmapBeans;
                for (Map.Entry<Integer, ShotScreenBean> integerShotScreenBeanEntry : mEditActivity.mDotBitmapBeans.entrySet()) {
                    ShotScreenBean shotScreenBean = integerShotScreenBeanEntry.getValue();
                    LogUtils.e(TAG, "getPageId=====" + shotScreenBean.getPageId() + "/////getIsSeal=====" + shotScreenBean.getIsSeal());
                    mMySQLiteCommonDao.insertOrUpdateBitmap("shotScreenTable", shotScreenBean);
                }
                // Page table data for the page and book currently on screen is reloaded after the
                // writes, so the view reflects the synced data.
                mEditActivity.getPageTableData(mEditActivity.mCurPageID, mEditActivity.mCurBookID);
                // A final copy of the flag is needed so the anonymous runnable can capture it.
                final Boolean finalAbl = isSuccess;
                mEditActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mEditActivity.onFinishedOfflineDown(finalAbl);
                        mEditActivity.rlSynchronizationOfflineData.setVisibility(View.GONE);
                    }
                });

            }

        });
    }

    /**
     * 保存离线数据
     */
    private void saveOfflineData() {
        // Follows the same steps as onCompleted, but the dots go to cacheDotTable instead of
        // dotTable, and the result of each screenshot write is logged.
        Boolean isSuccess = mMySQLiteCommonDao.saveDotData("cacheDotTable", mEditActivity.mOffDotBeanList);
        mEditActivity.mDotBitmapBeans = mEditActivity.mTmpDotBitmapBeans;
        for (Map.Entry<Integer, ShotScreenBean> integerShotScreenBeanEntry : mEditActivity.mDotBitmapBeans.entrySet()) {
            ShotScreenBean shotScreenBean = integerShotScreenBeanEntry.getValue();
            LogUtils.e(TAG, "getPageId=====" + shotScreenBean.getPageId() + "/////getIsSeal=====" + shotScreenBean.getIsSeal());
            Boolean isSaved = mMySQLiteCommonDao.insertOrUpdateBitmap("shotScreenTable", shotScreenBean);
            LogUtils.e(TAG, "aBoolean " + isSaved);
        }
        mEditActivity.getPageTableData(mEditActivity.mCurPageID, mEditActivity.mCurBookID);
        final Boolean finalAbl = isSuccess;
        mEditActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mEditActivity.onFinishedOfflineDown(finalAbl);
                mEditActivity.rlSynchronizationOfflineData.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 初始化判断当前bookID状态
     *
     * @param bookID
     * @param curBookId
     */
    public void checkBooId(int bookID, int curBookId) {
        Log.i(TAG, "=============== bookID = " + bookID + ", mCurBookID = " + curBookId);
        // Nothing happens when the book is unchanged or curBookId is -1. Otherwise the book id
        // picks a size index: 21→4, 100→5, 101→6, 168→7, 300→3, and any other id→8.
        if (bookID != curBookId && curBookId != -1) {
            switch (bookID) {
                case 21:
                    setDisplayScale(4);
                    break;
                case 100:
                    LogUtils.d(TAG, "=============== bookID = 100 竖屏~~~~");
                    setDisplayScale(5);
                    break;
                case 101:
                    LogUtils.d(TAG, "=============== bookID = 101 竖屏~~~~");
                    setDisplayScale(6);
                    break;
                case 168:
                    setDisplayScale(7);
                    break;
                case 300:
                    LogUtils.d(TAG, "=============== bookID = 300 设计横屏");
                    setDisplayScale(3);
                    break;
                default:
                    setDisplayScale(8);
                    break;

            }
        }
    }

    /**
     * 笔记本尺寸初始化
     *
     * @param index
     */
    public void setDisplayScale(int index) {
        // Sets the page width and height the activity uses for the book. Indexes outside 1 to 8
        // leave the previous size unchanged.
        switch (index) {
            case 1:
                mEditActivity.A5_WIDTH = 110;
                mEditActivity.A5_HEIGHT = 153;
                break;
            case 2://A4
                mEditActivity.A5_WIDTH = 210;
                mEditActivity.A5_HEIGHT = 297;
                break;
            case 3://设计横屏
                // These are double literals, so A5_WIDTH and A5_HEIGHT accept doubles. The float
                // literals in the other cases are widened when assigned.
                mEditActivity.A5_WIDTH = 184.57;
                mEditActivity.A5_HEIGHT = 138.34;
                break;
            case 4://设计竖屏
                mEditActivity.A5_WIDTH = 154.4f;
                mEditActivity.A5_HEIGHT = 217.4f;
                break;
            case 5:
                mEditActivity.A5_WIDTH = 182.86f;
                mEditActivity.A5_HEIGHT = 256.0f;
                break;
            case 6://设计A5竖屏
                mEditActivity.A5_WIDTH = 152.06f;
                mEditActivity.A5_HEIGHT = 214.04f;
                break;
            case 7:
                mEditActivity.A5_WIDTH = 200.067f;
                mEditActivity.A5_HEIGHT = 275.081f;
                break;
            // Index 8, the default from checkBooId, uses the same size as index 7.
            case 8:
                mEditActivity.A5_WIDTH = 200.067f;
                mEditActivity.A5_HEIGHT = 275.081f;
                break;
        }
        Log.i(TAG, "=============== A5_WIDTH = " + mEditActivity.A5_WIDTH + ", A5_HEIGHT = " + mEditActivity.A5_HEIGHT);
    }

    /**
     * 强制断开蓝牙，进入连接界面
     */
    public void replaceSmartpen() {

        // The address is read from saved preferences, not from App.mPenMac. It decides whether
        // there is a pen to disconnect.
        address = SpUtils.getString(App.getContext(), "address");
        // When no address is saved, nothing is disconnected or cleared. The connect screen below
        // is still launched in both cases.
        if (address == null || address.isEmpty()) {
            LogUtils.d(TAG, "replaceSmartpen   address == null" + address);
        } else {

            mPenCommAgent.disconnect(address);
            LogUtils.d(TAG, "replaceSmartpen   address =" + address);
            SpUtils.putString(App.getContext(), "address", "");
            App.sPenBTVersion = "";
            App.mPenMac = "";
            App.mPenType = "";
            mPenBattery = 0;
            mMySQLiteCommonDao.delete("connectHistroyTable", "pen_mac = ?", new String[]{address});

        }
        // Request code 99 is how the activity's result handler recognises the return from
        // ConnectSmartPenActivity.
        mEditActivity.startActivityForResult(new Intent(mEditActivity, ConnectSmartPenActivity.class), 99);

    }

    /**
     * 各页面状态校准
     */
    public boolean statusCheck(int id) {
        // Returns false and shows a toast when the button id is back, pen connect, sequestration
        // or share and the current function is record, playrecord, replay, edit or cb_excerpt.
        // Every other case, including unknown ids and any other function, returns true. A null
        // gCurFuntion would throw on equals for these four ids.
        boolean isCheck = false;
        switch (id) {
            // For the back button, each busy function stops navigation and shows its own message.
            case R.id.iv_back:
                if (mEditActivity.gCurFuntion.equals("record")) {
                    mEditActivity.showCenterToast("正在录音中...");
                    return isCheck;
                } else if (mEditActivity.gCurFuntion.equals("playrecord")) {
                    mEditActivity.showCenterToast("录音播放中...");
                    return isCheck;
                } else if (mEditActivity.gCurFuntion.equals("replay")) {
                    mEditActivity.showCenterToast("笔迹回放中...");
                    return isCheck;
                } else if (mEditActivity.gCurFuntion.equals("edit")) {
                    mEditActivity.showCenterToast("正在编辑笔迹中...");
                    return isCheck;
                } else if (mEditActivity.gCurFuntion.equals("cb_excerpt")) {
                    mEditActivity.showCenterToast("正在摘录中...");
                    return isCheck;
                }
                break;
            case R.id.iv_pen_connect:
                if (mEditActivity.gCurFuntion.equals("record")) {
                    mEditActivity.showCenterToast("正在录音中...");
                    return isCheck;
                } else if (mEditActivity.gCurFuntion.equals("playrecord")) {
                    mEditActivity.showCenterToast("录音播放中...");
                    return isCheck;
                } else if (mEditActivity.gCurFuntion.equals("replay")) {
                    mEditActivity.showCenterToast("笔迹回放中...");
                    return isCheck;
                } else if (mEditActivity.gCurFuntion.equals("edit")) {
                    mEditActivity.showCenterToast("正在编辑笔迹中...");
                    return isCheck;
                }

                else if (mEditActivity.gCurFuntion.equals("cb_excerpt")) {
                    mEditActivity.showCenterToast("正在摘录中...");
                    return isCheck;
                }

                break;
            case R.id.ll_sequestration:
                if (mEditActivity.gCurFuntion.equals("record")) {
                    mEditActivity.showCenterToast("正在录音中，无法封存此页");
                    return isCheck;
                } else if (mEditActivity.gCurFuntion.equals("playrecord")) {
                    mEditActivity.showCenterToast("录音播放中，无法封存此页");
                    return isCheck;
                } else if (mEditActivity.gCurFuntion.equals("replay")) {
                    mEditActivity.showCenterToast("正在笔迹回放中，无法封存此页");
                    return isCheck;
                } else if (mEditActivity.gCurFuntion.equals("edit")) {
                    mEditActivity.showCenterToast("正在编辑笔迹中...");
                    return isCheck;
                } else if (mEditActivity.gCurFuntion.equals("cb_excerpt")) {
                    mEditActivity.showCenterToast("正在摘录中...");
                    return isCheck;
                }
                break;
            case R.id.ll_share:
                if (mEditActivity.gCurFuntion.equals("record")) {
                    mEditActivity.showCenterToast("正在录音中，无法分享");
                    return isCheck;
                } else if (mEditActivity.gCurFuntion.equals("playrecord")) {
                    mEditActivity.showCenterToast("录音播放中，无法分享");
                    return isCheck;
                } else if (mEditActivity.gCurFuntion.equals("replay")) {
                    mEditActivity.showCenterToast("正在笔迹回放中，无法分享");
                    return isCheck;
                } else if (mEditActivity.gCurFuntion.equals("edit")) {
                    mEditActivity.showCenterToast("正在编辑笔迹中...");
                    return isCheck;
                } else if (mEditActivity.gCurFuntion.equals("cb_excerpt")) {
                    mEditActivity.showCenterToast("正在摘录中...");
                    return isCheck;
                }
                break;
            default:
                break;
        }
        // This is reached when the id is not one of the checked buttons or no busy function
        // matched, so the action may proceed.
        return true;
    }

    /**
     * 压力设置
     */
    public float getPenWidth5(int pressure) {
        // Maps pressure to a stroke width in steps. Upper bounds are inclusive. For example,
        // pressure 100 falls in 90 to 110 and gives 9, and 215 gives 11.5. A negative pressure
        // matches no range and gives 0.
        float mPenWidth = 0;
        if (pressure >= 0 && pressure <= 30) {
            mPenWidth = 4;
        } else if (pressure > 30 && pressure <= 40) {
            mPenWidth = 5;
        } else if (pressure > 40 && pressure <= 50) {
            mPenWidth = 6;
        } else if (pressure > 50 && pressure <= 70) {
            mPenWidth = 7;
        } else if (pressure > 70 && pressure <= 90) {
            mPenWidth = 8;
        } else if (pressure > 90 && pressure <= 110) {
            mPenWidth = 9;
        } else if (pressure > 110 && pressure <= 170) {
            mPenWidth = 10;
        } else if (pressure > 170 && pressure <= 190) {
            mPenWidth = 10.5f;
        } else if (pressure > 190 && pressure <= 210) {
            mPenWidth = 11;
        } else if (pressure > 210) {
            mPenWidth = 11.5f;
        }
        LogUtils.d(TAG, " 压力值 = mPenWidth =" + mPenWidth);
        return mPenWidth;
    }

    /**
     * 压感设置
     */
    public float getPenWidth1(int pressure) {
        float mPenWidth = 0;
        // This is the thinnest scale, and its first range starts at 1, so pressure 0 or below
        // returns 0. For example, 150 gives 2.
        if (pressure >= 1 && pressure <= 70) {
            mPenWidth = 1;
        } else if (pressure > 70 && pressure <= 120) {
            mPenWidth = 1.5f;
        } else if (pressure > 120 && pressure <= 170) {
            mPenWidth = 2;
        } else if (pressure > 170 && pressure <= 210) {
            mPenWidth = 2.5f;
        } else if (pressure > 210) {
            mPenWidth = 3;
        }

        LogUtils.d(TAG, " 压力值 = mPenWidth =" + mPenWidth);
        return mPenWidth;
    }

    /**
     * 压感设置
     */
    public float getPenWidth2(int pressure) {
        // The same kind of stepped mapping, from 1.5 up to 5.5. For example, pressure 90 falls in
        // 80 to 110 and gives 3.
        float mPenWidth = 0;
        if (pressure >= 0 && pressure <= 30) {
            mPenWidth = 1.5f;
        } else if (pressure > 30 && pressure <= 80) {
            mPenWidth = 2;
        } else if (pressure > 80 && pressure <= 110) {
            mPenWidth = 3;
        } else if (pressure > 110 && pressure <= 170) {
            mPenWidth = 4;
        } else if (pressure > 170 && pressure <= 190) {
            mPenWidth = 4.5f;
        } else if (pressure > 190 && pressure <= 210) {
            mPenWidth = 5;
        } else if (pressure > 210) {
            mPenWidth = 5.5f;
        }

        LogUtils.d(TAG, " 压力值 = mPenWidth =" + mPenWidth);
        return mPenWidth;
    }

    /**
     * 压感设置
     */
    public float getPenWidth3(int pressure) {
        // This scale matches getPenWidth2 with every width raised by 1.5. For example, pressure 90
        // gives 5.
        float mPenWidth = 0;
        if (pressure >= 0 && pressure <= 30) {
            mPenWidth = 3;
        } else if (pressure > 30 && pressure <= 80) {
            mPenWidth = 4;
        } else if (pressure > 80 && pressure <= 110) {
            mPenWidth = 5;
        } else if (pressure > 110 && pressure <= 170) {
            mPenWidth = 6;
        } else if (pressure > 170 && pressure <= 190) {
            mPenWidth = 6.5f;
        } else if (pressure > 190 && pressure <= 210) {
            mPenWidth = 7;
        } else if (pressure > 210) {
            mPenWidth = 7.5f;
        }

        LogUtils.d(TAG, " 压力值 = mPenWidth =" + mPenWidth);
        return mPenWidth;
    }

    /**
     * 压感设置
     */
    public float getPenWidth4(int pressure) {
        // Similar to getPenWidth5, but with a wider middle range. For example, pressure 60 falls
        // in 30 to 70 and gives 5, where getPenWidth5 gives 7.
        float mPenWidth = 0;
        if (pressure >= 0 && pressure <= 30) {
            mPenWidth = 4;
        } else if (pressure > 30 && pressure <= 70) {
            mPenWidth = 5;
        } else if (pressure > 70 && pressure <= 90) {
            mPenWidth = 6;
        } else if (pressure > 90 && pressure <= 110) {
            mPenWidth = 7;
        } else if (pressure > 110 && pressure <= 170) {
            mPenWidth = 8;
        } else if (pressure > 170 && pressure <= 190) {
            mPenWidth = 8.5f;
        } else if (pressure > 190 && pressure <= 210) {
            mPenWidth = 9.0f;
        } else if (pressure > 210) {
            mPenWidth = 9.5f;
        }

        LogUtils.d(TAG, " 压力值 = mPenWidth =" + mPenWidth);
        return mPenWidth;
    }

    /**
     * Maps the pen's LED colour id to the colour string the activity uses for strokes.
     */
    public void convertColor(int color) {
        Log.i(TAG, "convert Color value = " + color);
        // Ids 1 to 7 each set a fixed colour string. Any other id leaves mColor unchanged.
        switch (color) {
            case 1:
                mEditActivity.mColor = "#ff0000ff";
                break;
            case 2:
                mEditActivity.mColor = "#ff00ff00";
                break;
            case 3:
                mEditActivity.mColor = "#ff00ffff";
                break;
            case 4:
                mEditActivity.mColor = "#ffff0000";
                break;
            case 5:
                mEditActivity.mColor = "#ffff00ff";
                break;
            case 6:
                mEditActivity.mColor = "#ffffff00";
                break;
            case 7:
                mEditActivity.mColor = "#000000"; //黑色
                break;
            default:
                break;
        }
    }
}
