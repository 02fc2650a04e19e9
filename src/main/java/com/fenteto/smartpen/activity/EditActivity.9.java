package com.fenteto.smartpen.activity;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.TextView;

import butterknife.BindView;
import com.google.common.collect.ArrayListMultimap;
import com.fenteto.smartpen.base.BaseActivity;
import com.fenteto.smartpen.bean.BookBean;
import com.fenteto.smartpen.bean.DotBean;
import com.fenteto.smartpen.presenter.EditPresenter;
import com.fenteto.smartpen.presenter.EditRecordPresenter;
import com.fenteto.smartpen.t_one.R;
import com.fenteto.smartpen.utils.BitmapUtils;
import com.fenteto.smartpen.utils.LogUtils;
import com.fenteto.smartpen.utils.SharedPreferencesUtils;
import com.fenteto.smartpen.utils.UserUtil;
import com.fenteto.smartpen.utils.sqlite.MySQLiteCommonDao;
import com.fenteto.smartpen.widget.PenView;
import com.tqltech.tqlpencomm.Dot;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Receives pen dots and maps each one to a stored book and page. Dots on the printed key strips
 * are routed to actions; the rest are drawn and saved.
 */
public class EditActivity extends BaseActivity{

    private EditPresenter mEditPresenter;
    private EditRecordPresenter mEditRecordPresenter;
    private MySQLiteCommonDao mSQLiteCommonDao;

    /**
     * Cached dots, keyed by page id.
     */
    private ArrayListMultimap<Integer, DotBean> mDotListData;
    /**
     * Pages with offline updates. A listed page is reloaded from the database on the next pen-down
     * onto it, then removed from this set.
     */
    public HashSet<Integer> mOfflinePagerIdList;
    public String mColor;
    public int gWidth;
    public int mRecordFlag;

    public int mCurBookID;
    public int mCurPageID;

    private int pointZ;
    private float pointX;
    private float pointY;
    private float gpointX;
    private float gpointY;
    /**
     * Index of the dot within the current stroke.
     */
    private int gPIndex;

    public float gScale;
    public float gOffsetX;
    public float gOffsetY;
    public double A5_WIDTH;
    public double A5_HEIGHT;
    private double XDIST_PERUNIT;
    private double YDIST_PERUNIT;
    private int A5_X_OFFSET;
    private int A5_Y_OFFSET;

    private boolean mIsInsert;
    private int BG_WIDTH;
    private int BG_HEIGHT;
    public int mReadCode;
    /**
     * -1 means no page number is held for book 168 page 70. The 168 page 16/17 branch, books
     * 169/170 and all other books reset it to -1.
     */
    private int page_number;

    private float mPenWidthso;
    private int savePageId;
    private int saveBookId;

    private float mov_x;
    private float mov_y;

    boolean isReadCode;
    @BindView(R.id.tv_page_num)
    TextView tvPageNum;
    @BindView(R.id.penview)
    PenView mPenView;

    public void onDataReceive(Dot dot) {
        Log.i("EditActivity", "onDataReceive: " + dot.toString());
        pointZ = dot.force;
        int pageId = dot.PageID;
        int bookId = dot.BookID;
        // Negative force is dropped before any remapping, so such dots change no book or page
        // state.
        if (pointZ < 0) {
            LogUtils.i("EditActivity", " Pressure=" + pointZ + "  Cut!!!!!");
            return;
        }
        if (bookId == 168) {
            Log.i("EditActivity", "BookID == 168//" + mCurBookID);
            int realPageId = UserUtil.filterPageId(mCurPageID);
            // On book 168, pages 16 and 17 are stored under book 1681. The current page id is kept
            // only when its filtered value already equals the incoming page.
            if ((pageId == 16) || (pageId == 17)) {
                page_number = -1;
                //说明以前已经是空白点阵本
                if (realPageId == pageId) {
                    Log.i("EditActivity", "BookID == 168//realPageId == PageID");
                    saveBookId = 1681;
                    savePageId = mCurPageID;
                } else {
                    Log.i("EditActivity", "BookID == 168//realPageId != PageID");
                    saveBookId = 1681;
                    savePageId = UserUtil.createBlankBoradID(pageId);
                }

            } else {
                Log.i("EditActivity", "BookID == 168//PageID != 16 || PageID != 17" + "//realPageId=" + realPageId + "//PageID=" + pageId);
                saveBookId = bookId;
                // Page 70 keeps reusing page_number once it is set. Later strokes on that page
                // stay on the same stored page until page_number returns to -1.
                if (pageId == 70) {
                    if (page_number != -1) {
                        savePageId = page_number;
                    } else {
                        int p = UserUtil.createBlankBoradID(this);
                        savePageId = p;
                    }
                } else {
                    savePageId = mCurPageID;
                }
            }


        } else if (bookId == 1681) {
            Log.i("EditActivity", "BookID == 1681//" + mCurPageID);
            int realPageId = UserUtil.filterPageId(mCurPageID);
            if (realPageId == 16 || realPageId == 17) {
                Log.i("EditActivity", "BookID == 1681//realPageId == 16 || realPageId == 17");
                saveBookId = bookId;
                savePageId = mCurPageID;
            } else {
                Log.i("EditActivity", "BookID == 1681//realPageId != 16 || realPageId != 17");
                saveBookId = bookId;
                savePageId = UserUtil.createBlankBoradID(pageId);
            }

        } else if (bookId == 169 || bookId == 170) {
            page_number = -1;
            Log.i("EditActivity", "run:" + "READ_CODE= " + mReadCode);
            // -1 means no read code. Otherwise the book id is combined with mReadCode, so each
            // code gets its own stored book.
            if (mReadCode != -1) {
                int readCodeBookId = UserUtil.createCustomBookId(mReadCode, bookId);
                saveBookId = readCodeBookId;
                savePageId = pageId;
            } else {
                saveBookId = bookId;
                savePageId = pageId;
            }
        } else {
            page_number = -1;
            saveBookId = bookId;
            savePageId = pageId;
        }
        Log.i("EditActivity", "BookID == 1681//" + "saveBookId=" + saveBookId + "//savePageId=" + savePageId);
        // Copy of the dot with the remapped book and page ids; all other fields are passed through
        // unchanged.
        Dot mdot = new Dot(dot.Counter, dot.SectionID, dot.OwnerID, saveBookId, savePageId, dot.timelong, dot.x, dot.y, dot.fx, dot.fy, dot.force, dot.angle, dot.type);
        // 要保存的本子与当前本子不同时，交给 presenter 检查
        if (saveBookId != mCurBookID) {
            LogUtils.d("EditActivity", "BookID != mCurBookID   BookID = " + saveBookId + " mCurBookID " + mCurBookID);
            LogUtils.e("xxxxx", "BookID != mCurBookID   BookID = " + saveBookId + " mCurBookID " + mCurBookID);
            mEditPresenter.checkBooId(saveBookId, mCurBookID);
        }
        gpointX = joiningTogether(dot.x, dot.fx);
        gpointY = joiningTogether(dot.y, dot.fy);
        Log.i("EditActivity", "onDataReceive: gpointX=" + gpointX + "//gpointY=" + gpointY);
        if (saveBookId == 168) {
            // Book 168 coordinates are shifted by 30 and 36 before mapping and before the key
            // strip test. Every 168 range in readCode is therefore in shifted units. For example,
            // a raw x of 40.5 becomes 10.5 and falls on the first key.
            float gpointX_168 = gpointX - 30;
            float gpointY_168 = gpointY - 36;
            pointX = getPoint(gpointX_168, BG_WIDTH, A5_WIDTH, XDIST_PERUNIT, A5_X_OFFSET);
            pointY = getPoint(gpointY_168, BG_HEIGHT, A5_HEIGHT, YDIST_PERUNIT, A5_Y_OFFSET);
            // Dots inside the key strip return here for any dot type, so they are never drawn or
            // saved. readCode itself acts on pen-down only.
            if (gpointX_168 >= 3 && gpointX_168 <= 132 && gpointY_168 >= 170 && gpointY_168 <= 178) {
                // 点落在功能按键区域，按功能处理，不画线
                readCode(saveBookId, gpointX_168, gpointY_168, dot.type);
                return;
            }
        } else {
            pointX = getPoint(gpointX, BG_WIDTH, A5_WIDTH, XDIST_PERUNIT, A5_X_OFFSET);
            pointY = getPoint(gpointY, BG_HEIGHT, A5_HEIGHT, YDIST_PERUNIT, A5_Y_OFFSET);
            if (saveBookId == 1681) {
                if (gpointX >= 2 && gpointX <= 93 && gpointY >= 128 && gpointY <= 133) {
                    readCode(saveBookId, gpointX, gpointY, dot.type);
                    return;
                }
            }
        }

        mPenWidthso = getToWidth(gWidth, pointZ);
        Log.e("EditActivity", " 压力值 =" + pointZ + "  gWidth " + gWidth + "  penWidth" + mPenWidthso);
        // Only force 0 reaches the pen-up branch. A PEN_UP with positive force, or a PEN_DOWN or
        // PEN_MOVE with force 0, draws and saves nothing.
        if (pointZ > 0) { // 普通點
            if (dot.type == Dot.DotType.PEN_DOWN) {
                LogUtils.d("EditActivity", "PEN_DOWN  dot.type == Dot.DotType.PEN_DOWN  PageID" + pageId + " BookID " + bookId + " mRecordFlag " + mRecordFlag);
                gPIndex = 0;
                if (pageId >= 0 && bookId >= 0) {
                    // On a book or page change, the two calls below run while mCurBookID and
                    // mCurPageID still name the previous page. They must stay ahead of the
                    // reassignments that follow.
                    if (savePageId != mCurPageID || (saveBookId != mCurBookID)) {
                        getCurrentBookData(mCurBookID);
                        saveDotData2Database();
                        if (saveBookId != mCurBookID) {
                            // Both branches store savePageId. Only the assignment made while
                            // page_number was -1 also writes the "pagerIndex" preference.
                            if (bookId == 168 && dot.PageID == 70) {
                                if (page_number != -1) {
                                    page_number = savePageId;
                                } else {
                                    page_number = savePageId;
                                    SharedPreferencesUtils.setParam(this, "pagerIndex", page_number);
                                }
                            } else {
                                page_number = -1;
                            }
                            Log.e("EditActivity", "onReceiveOIDSize: book/mCurBookID=" + mCurBookID + "//saveBookId=" + saveBookId);
                            //进入新本子，插入book表
                            mCurBookID = saveBookId;
                            Log.i("EditActivity", "onDataReceive: saveBookId != mCurBookID//" + "saveBookId=" + saveBookId + "//mCurBookID" + mCurBookID);
                            saveBookTable(saveBookId, dot.SectionID, dot.OwnerID, savePageId);
                            // This block is only reached right after mCurBookID was set. When the
                            // page number is unchanged, the page check further down is false, so
                            // this is the only place the page table is set for the new book.
                            if (mCurPageID == savePageId) {
                                setPageTableData(savePageId, saveBookId);
                            }
                        }

                        // After a book change, mCurBookID already equals saveBookId here. So a new
                        // book on a new page is also handled by this block.
                        if (savePageId != mCurPageID && saveBookId == mCurBookID) {
                            Log.i("EditActivity", "savePageId != mCurPageID && saveBookId == mCurBookID");
                            mCurPageID = savePageId;
                            setPageTableData(mCurPageID, saveBookId);
                        }

                        Log.i("EditActivity", "换图片:1 ");
                        // This also rereads BG_WIDTH and BG_HEIGHT, which getPoint uses for later
                        // dots.
                        SetBackgroundImage(saveBookId, mCurPageID);

                        //缓存中没有该页，或该页有离线下载的更新时，重新查询数据库
                        if (!mDotListData.containsKey(savePageId) || mOfflinePagerIdList.contains(savePageId)) {
                            LogUtils.e("EditActivity", "单页 查询数据库");
                            //缓存超过 300000 笔时清空，防止内存溢出
                            if (mDotListData.size() > 300000) {
                                mDotListData.clear();
                            }
                            if (mOfflinePagerIdList.contains(savePageId)) {
                                LogUtils.e("EditActivity", "离线下载有对应的更新");
                                mOfflinePagerIdList.remove(savePageId);
                                //移除该页已缓存的数据
                                mDotListData.removeAll(savePageId);
                            }
                            List<DotBean> list = mSQLiteCommonDao.queryDotData(saveBookId, savePageId, 0, 0);
                            settingDown(list);
                            mDotListData.putAll(pageId, list);
                        }
                        DrawExistingStroke(saveBookId, mCurPageID, mDotListData);
                    }
                    LogUtils.d("EditActivity", "PEN_DOWN 22 dot.type == Dot.DotType.PEN_DOWN  PageID" + pageId + " BookID " + bookId + " gPIndex " + gPIndex);
                    // The trailing 0, 1 and 2 passed here and to saveData mark pen-down, move and
                    // up.
                    drawSubFountainPen3(mPenView, mColor, gScale, gOffsetX, gOffsetY, mPenWidthso, pointX, pointY, pointZ, gpointX, gpointY, 0, false);
                    saveData(saveBookId, savePageId, dot.force, 0, mColor, gWidth, dot.x, dot.fx, dot.y, dot.fy, -1, 0, dot.timelong, gpointX, gpointY, false, mdot, pointX, pointY);
                    mov_x = pointX;
                    mov_y = pointY;
                }
            } else if (dot.type == Dot.DotType.PEN_MOVE) {
                gPIndex++;
                // Remembered so that a following pen-up with a zero coordinate can reuse this
                // position.
                mov_x = pointX;
                mov_y = pointY;
                drawSubFountainPen3(mPenView, mColor, gScale, gOffsetX, gOffsetY, mPenWidthso, mov_x, mov_y, pointZ, gpointX, gpointY, 1, false);
                mPenView.invalidate();
                saveData(saveBookId, savePageId, dot.force, 1, mColor, gWidth, dot.x, dot.fx, dot.y, dot.fy, -1, dot.timelong, dot.timelong, gpointX, gpointY, false, mdot, pointX, pointY);
            }
        } else { // 抬手笔
            if (dot.type == Dot.DotType.PEN_UP) {
                gPIndex++;
                //坐标为 0 时使用上一个点的位置
                if (dot.x == 0 || dot.y == 0) {
                    pointX = mov_x;
                    pointY = mov_y;
                }
                drawSubFountainPen3(mPenView, mColor, gScale, gOffsetX, gOffsetY, mPenWidthso, pointX, pointY, pointZ, gpointX, gpointY, 2, false);
                saveData(saveBookId, savePageId, dot.force, 2, mColor, gWidth, dot.x, dot.fx, dot.y, dot.fy, -1, dot.timelong, dot.timelong, gpointX, gpointY, false, mdot, pointX, pointY);
                mPenView.invalidate();
                pointX = 0.0f;
                pointY = 0.0f;
                // -1 marks no stroke in progress until the next pen-down sets it back to 0.
                gPIndex = -1;
            }
        }
    }

    private void readCode(int saveBookId, float gpointX, float gpointY, Dot.DotType dotType) {
        Log.i("EditActivity", "readCode:x=" + gpointX + "//y=" + gpointY);
        if (saveBookId == 168) {
            Log.i("EditActivity", "readCode:x= " + gpointX + "//y=" + gpointY);
            //落笔在功能按键区域时，执行对应的操作
            if (gpointX >= 3 && gpointX <= 132 && gpointY >= 170 && gpointY <= 178 && dotType == Dot.DotType.PEN_DOWN) {
                // Keys are 13 units wide: 3–15 screenshot, 16–28 record, 29–41 stop, then red,
                // blue, black, thin, medium and thick, with 120–132 for share.
                if (gpointX >= 3 && gpointX <= 15 && gpointY >= 170 && gpointY <= 178) {
                    // 截图---------------------------------------------------------
                    Log.i("EditActivity", "readCode: 截图---------");
                    // 截图操作
                    Bitmap bitmap = screenshot();
                    if (BitmapUtils.saveImageToGallery(this, bitmap)) {
                        showCenterToast("截图成功，已存至相册");
                    } else {
                        showCenterToast(getString(R.string.screenshot_failed));
                    }
                } else if (gpointX >= 16 && gpointX <= 28 && gpointY >= 170 && gpointY <= 178) {
                    // 录音---------------------------------------------------------
                    clickRecord();
                    startRecording();
                } else if (gpointX >= 29 && gpointX <= 41 && gpointY >= 170 && gpointY <= 178) {
                    // 停止录音---------------------------------------------------------
                    try {
                        mEditRecordPresenter.finishRecording();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else if (gpointX >= 42 && gpointX <= 54 && gpointY >= 170 && gpointY <= 178) {
                    // 红色---------------------------------------------------------
                    mColor = "#ff0000";
                } else if (gpointX >= 55 && gpointX <= 67 && gpointY >= 170 && gpointY <= 178) {
                    // 蓝色---------------------------------------------------------
                    mColor = "#0000ff";
                } else if (gpointX >= 68 && gpointX <= 80 && gpointY >= 170 && gpointY <= 178) {
                    // 黑色---------------------------------------------------------
                    mColor = "#000000";
                } else if (gpointX >= 81 && gpointX <= 93 && gpointY >= 170 && gpointY <= 178) {
                    // 细笔---------------------------------------------------------
                    gWidth = 1;
                } else if (gpointX >= 94 && gpointX <= 106 && gpointY >= 170 && gpointY <= 178) {
                    // 中笔---------------------------------------------------------
                    Log.i("EditActivity", "readCode: 中细按键");
                    gWidth = 3;
                } else if (gpointX >= 107 && gpointX <= 119 && gpointY >= 170 && gpointY <= 178) {
                    // 粗笔---------------------------------------------------------
                    Log.i("EditActivity", "readCode: 粗按键");
                    gWidth = 5;
                } else if (gpointX >= 120 && gpointX <= 132 && gpointY >= 170 && gpointY <= 178 && !isReadCode) {
                    isReadCode = true;
                    // 分享---------------------------------------------------------
                    Log.i("EditActivity", "readCode: 分享---------");
                    share();
                }
            }
        } else if (saveBookId == 1681) {
            if (gpointX >= 2 && gpointX <= 93 && gpointY >= 128 && gpointY <= 133 && dotType == Dot.DotType.PEN_DOWN) {
                // The 1681 ranges share the edges 20 and 28. With the else-if order, 20 goes to
                // record and 28 to stop. Values such as 57, 75 and 85 match no key.
                if (gpointX >= 2 && gpointX <= 11 && gpointY >= 128 && gpointY <= 133) {
                    // 截图---------------------------------------------------------
                    Log.i("EditActivity", "readCode: 截图---------");
                    // 截图操作
                    Bitmap bitmap = screenshot();
                    if (BitmapUtils.saveImageToGallery(this, bitmap)) {
                        showCenterToast(getString(R.string.successful_saved_to_album));
                    } else {
                        showCenterToast(getString(R.string.screenshot_failed));
                    }
                } else if (gpointX >= 12 && gpointX <= 20 && gpointY >= 128 && gpointY <= 133) {
                    // 录音---------------------------------------------------------
                    clickRecord();
                    startRecording();
                } else if (gpointX >= 20 && gpointX <= 28 && gpointY >= 128 && gpointY <= 133) {
                    // 停止录音---------------------------------------------------------
                    try {
                        mEditRecordPresenter.finishRecording();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else if (gpointX >= 28 && gpointX <= 38 && gpointY >= 128 && gpointY <= 133) {
                    // 红色---------------------------------------------------------
                    mColor = "#ff0000";
                } else if (gpointX >= 39 && gpointX <= 47 && gpointY >= 128 && gpointY <= 133) {
                    // 蓝色---------------------------------------------------------
                    mColor = "#0000ff";
                } else if (gpointX >= 48 && gpointX <= 56 && gpointY >= 128 && gpointY <= 133) {
                    // 黑色---------------------------------------------------------
                    mColor = "#000000";
                } else if (gpointX >= 58 && gpointX <= 66 && gpointY >= 128 && gpointY <= 133) {
                    // 细笔---------------------------------------------------------
                    gWidth = 1;
                } else if (gpointX >= 67 && gpointX <= 74 && gpointY >= 128 && gpointY <= 133) {
                    // 中笔---------------------------------------------------------
                    gWidth = 3;
                } else if (gpointX >= 76 && gpointX <= 84 && gpointY >= 128 && gpointY <= 133) {
                    // 粗笔---------------------------------------------------------
                    gWidth = 5;
                } else if (gpointX >= 86 && gpointX <= 93 && gpointY >= 128 && gpointY <= 133 && !isReadCode) {
                    isReadCode = true;
                    // 分享---------------------------------------------------------
                    Log.i("EditActivity", "readCode: 分享---------");
                    share();
                }
            }
        }
    }


    /**
     * Widths 0 to 5 map to presenter curves, with 4 and 5 sharing one. Any other value is returned
     * as the width itself; for example, 7 gives 7.0.
     */
    private float getToWidth(int gWidth, int pointZ) {
        switch (gWidth) {
            case 0: {
                return mEditPresenter.getPenWidth1(pointZ);
            }
            case 1: {
                return mEditPresenter.getPenWidth2(pointZ);
            }
            case 2: {
                return mEditPresenter.getPenWidth3(pointZ);
            }
            case 3: {
                return mEditPresenter.getPenWidth4(pointZ);
            }
            case 4:
            case 5: {
                return mEditPresenter.getPenWidth5(pointZ);
            }
        }

        return gWidth;
    }

    /**
     * 本子不在book表中时插入book表
     *
     * @param bookId
     * @param dotId
     * @param penId
     * @param pageId
     */
    public void saveBookTable(final int bookId, final int dotId, final int penId, final int pageId) {
        // A row is inserted unless an unsealed row already has the same book number, section and
        // owner. A null query result inserts nothing and leaves mIsInsert as it was.
        Log.i("EditActivity", "saveBookTable: 执行插入book表//bookID=" + bookId + "//pageId=" + pageId);
        ArrayList<BookBean> mBookTableList = mSQLiteCommonDao.queryBookTable();
        if (mBookTableList != null) {
            LogUtils.e("EditActivity", "mBookTableList.size()====" + mBookTableList.size());
            if (mBookTableList.size() == 0) {
                mIsInsert = true;
            } else if (mBookTableList.size() > 0) {
                mIsInsert = true;
                for (int i = 0; i < mBookTableList.size(); i++) {
                    BookBean mBook = mBookTableList.get(i);
                    if (mBook.getBook_no() == bookId) {
                        if (mBook.getIs_seal() == 0) {
                            if (mBook.getSectionID() == dotId && mBook.getOwnerID() == penId) {
                                mIsInsert = false;
                                break;
                            }
                        }
                    }
                }
            }

            if (mIsInsert) {
                // The name suffix is the row count before the insert. For example, three existing
                // rows give the name with 3 appended.
                String bookName = getResources().getString(R.string.my_book) + mBookTableList.size();
                insertBookTable(bookName, bookId, dotId, penId, pageId);
                getCurrentBookData(bookId);
            }
        }
    }


    /**
     * 插入一个新笔记本
     *
     * @param bookName
     * @param bookId
     * @param dotId
     * @param penId
     * @param pageId
     */
    private void insertBookTable(String bookName, int bookId, int dotId, int penId, int pageId) {
        ContentValues values = new ContentValues();
        values.put("bookName", bookName);
        // Milliseconds since the epoch.
        values.put("createTime", System.currentTimeMillis());
        values.put("bookNo", bookId);
        // isSeal 0 lets saveBookTable match this row on later calls.
        values.put("isSeal", 0);
        values.put("sectionID", dotId);
        values.put("ownerID", penId);
        values.put("pageID", pageId);
        mSQLiteCommonDao.insert("bookTable", values);
    }


    /**
     * 整数部分与小数部分拼接成坐标
     */
    private float joiningTogether(int x, int dx) {
        // Joins the whole and hundredths parts. For example, x=12 and dx=34 give 12.34.
        return (float) ((double) (float) dx / 100) + x;
    }

    private void SetBackgroundImage(int bookid, int pageid) {
        Log.i("EditActivity", "SetBackgroundImage: bookId=" + bookid + "pageId=" + pageid);
        // pageid is rewritten to the number shown in the label and is also passed to
        // setNoteParameter. Book 101 is unchanged, and book 168 keeps 70, 16 and 17. Other 168
        // pages take the field savePageId instead of the argument. Book 1681 is filtered, and any
        // other book adds 1, so page 0 shows as 1.
        if (bookid != 101) {
            if (bookid == 168) {
                if (pageid == 70 || pageid == 16 || pageid == 17) {

                } else {
                    pageid = savePageId;
                }
            } else if (bookid == 1681) {
                pageid = UserUtil.filterPageId(pageid);
            } else {
                pageid += 1;
            }
        }
        tvPageNum.setText(getResources().getString(R.string.di) + pageid + getResources().getString(R.string.pages));

        mPenView.reset();
        mPenView.setNoteParameter(bookid, pageid);
        if (bookid == 100) {
            mPenView.replaceBackgroundImage(R.drawable.pager_positive, 300);
        } else if (bookid == 101) {
            mPenView.replaceBackgroundImage(R.drawable.new_paper_row, 300);
        } else if (bookid == 300) {
            // 不更换背景
        } else if (bookid == 168) {
            LogUtils.e("EditActivity", "SetBackgroundImage   " + bookid);
            mPenView.replaceBackgroundImage(R.drawable.book_168, 300);
        } else if (bookid == 1681) {
            // 空白点阵
            if (pageid == 16) {
                Log.i("EditActivity", "SetBackgroundImage: pageId == 16");
                mPenView.replaceBackgroundImage(R.drawable.blank_board_16, 300);
            } else if (pageid == 17) {
                Log.i("EditActivity", "SetBackgroundImage: pageId == 17");
                mPenView.replaceBackgroundImage(R.drawable.blank_board_17, 300);
            }
        } else if (bookid == 169) {
            LogUtils.e("EditActivity", "SetBackgroundImage   " + bookid);
            mPenView.replaceBackgroundImage(R.drawable.book_169, 300);
        } else if (bookid == 170) {
            LogUtils.e("EditActivity", "SetBackgroundImage   " + bookid);
            mPenView.replaceBackgroundImage(R.drawable.book_170, 300);
        } else {
            LogUtils.e("EditActivity", "SetBackgroundImage   " + bookid);
            int filterBookId = UserUtil.filterBookId(bookid);
            if (filterBookId == 169) {
                mPenView.replaceBackgroundImage(R.drawable.book_169, 300);
            } else if (filterBookId == 170) {
                mPenView.replaceBackgroundImage(R.drawable.book_170, 300);
            } else {
                mPenView.replaceBackgroundImage(R.drawable.pager_positive, 300);
            }
        }

        // Read after the image is replaced, since the sizes follow the new background.
        BG_HEIGHT = mPenView.getBG_HEIGHT();
        BG_WIDTH = mPenView.getBG_WIDTH();
        initPenView();
    }


    /**
     * 设置画笔颜色
     */
    public void setPenColor(final String penCorlor) {
        // Any exception is logged together with the color and is not rethrown.
        try {
            mPenView.setPenColor(penCorlor);
        } catch (Exception e) {
            LogUtils.e("EditActivity", "setPenColor 异常" + e.getMessage() + "  color " + penCorlor);
        }
    }


}
