/*
 * Shows a notebook's stored page screenshots as swipeable cards, with a SeekBar and a page label
 * that follow the pager. init reads the intent extras and builds the adapter, then loads rows on a
 * worker thread and passes the sorted list to the adapter on the UI thread. A slide-up on a card
 * asks for confirmation, then removes that page from the list and from three tables. onDot records
 * a book row when needed and opens EditActivity for result 99; that result reloads the list and
 * jumps to the returned page. The isFinsh flag blocks the background tap that closes the screen
 * until loading has ended.
 */
package com.fenteto.smartpen.activity;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.fenteto.smartpen.adapter.CardPagerAdapter;
import com.fenteto.smartpen.app.App;
import com.fenteto.smartpen.base.BaseActivity;
import com.fenteto.smartpen.bean.BookBean;
import com.fenteto.smartpen.bean.ShotScreenBean;
import com.fenteto.smartpen.event.PageViewEvent;
import com.fenteto.smartpen.presenter.PreviewPresenter;
import com.fenteto.smartpen.service.BluetoothLEService;
import com.fenteto.smartpen.t_one.R;
import com.fenteto.smartpen.utils.BitmapUtils;
import com.fenteto.smartpen.utils.LogUtils;
import com.fenteto.smartpen.utils.SharedPreferencesUtils;
import com.fenteto.smartpen.utils.UserUtil;
import com.fenteto.smartpen.utils.sqlite.MySQLiteCommonDao;
import com.fenteto.smartpen.widget.CustomTextView;
import com.fenteto.smartpen.widget.ShadowTransformer;
import com.tqltech.tqlpencomm.Dot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements both listeners so the SeekBar and the ViewPager each move the other and share one
 * label rule.
 */
public class PreviewActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener, ViewPager.OnPageChangeListener {
    private static final String TAG = "PreviewActivity";
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.preview_seekbar)
    SeekBar mSeekBar;
    @BindView(R.id.ll_layout)
    LinearLayout mLinearLayout;
    @BindView(R.id.tv_page)
    TextView mTvPage;
    /**
     * Shared by the loader, the adapter and every listener; the loader replaces the whole list
     * instead of filling it, so the adapter must be given the new list through setData.
     */
    private ArrayList<ShotScreenBean> mShotScreenBeans = new ArrayList<>();
    private CardPagerAdapter mCardPagerAdapter;
    private ShadowTransformer mCardShadowTransformer;
    /**
     * Page id to jump to after a reload; it comes from the intent, from a result of 99 or from a
     * PageViewEvent.
     */
    private int mPagerId;
    /**
     * Used only by the four-argument query, which runs when mBindBookTableId is not -1.
     */
    private int mSinglePageSeal;
    /**
     * mSQLiteCommonDao 数据库操作类
     */
    private MySQLiteCommonDao mSQLiteCommonDao;
    private ArrayList<BookBean> mBookTableList;
    private PreviewPresenter mPreviewPresenter;
    private BluetoothLEService mBluetoothLEService;
    /**
     * False while resumed and true after onDestroy; it is passed to EditActivity as the
     * isBackstage extra.
     */
    private boolean mIsBackstage;
    /**
     * -1 selects the query by book and seal alone; any other value narrows the query to this bound
     * book table.
     */
    public int mBindBookTableId;
    /**
     * Decides in onDot whether a new bookTable row is written.
     */
    private boolean mIsInsert;
    /**
     * Created once and reused; its content view and buttons are set again on each call to
     * DeletePicDialog.
     */
    private Dialog mDeletePicDialog;


    @Override
    protected void init() {
        // The guard keeps EventBus from throwing on a second register of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // If an extra is missing, bookId, bindBookTableId and singlePageSeal fall back to -1 and
        // pagerId and isSeal fall back to 0.
        mBookId = getIntent().getIntExtra("bookId", -1);
        mPagerId = getIntent().getIntExtra("pagerId", 0);
        mBindBookTableId = getIntent().getIntExtra("bindBookTableId", -1);
        mSinglePageSeal = getIntent().getIntExtra("singlePageSeal", -1);
        mIsSeal = getIntent().getIntExtra("isSeal", 0);
        LogUtils.d(TAG, "mBookId " + mBookId + " mIsSeal" + mIsSeal);
        //数据库工具类
        mSQLiteCommonDao = MySQLiteCommonDao.getMySQLiteCommonDao(App.getContext());
        mBluetoothLEService = App.getIntance().getBluetoothLEService();
        mPreviewPresenter = new PreviewPresenter(this, this);
        // Order matters: initData creates the adapter that initListener hooks into and that the
        // loader fills on the UI thread.
        initToolbar();
        initData();
        initListener();
        initQueryBitMap(mIsSeal, false);
        //加载模糊背景图片
        loadBlurBackground();
    }

    /**
     * Decodes the cloud drawable, blurs it with radius 20, turns it into bytes and loads those
     * bytes through Glide, so the background is set asynchronously on the root layout.
     */
    private void loadBlurBackground() {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.bg_cloud_notes);
        Bitmap inputBitmap = BitmapUtils.rsBlur(this, bitmap, 20);
        byte[] inputBytes = BitmapUtils.Bitmap2Bytes(inputBitmap);
        Glide.with(App.getContext())
                .load(inputBytes)
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        Drawable current = resource.getCurrent();
                        // The load outlives the screen when it is closed at once (views unbound).
                        if (mLinearLayout != null) mLinearLayout.setBackground(current);
                    }
                });
    }

    /**
     * Set true whenever loading ends, whether the result is empty, null or full, and also after a
     * result or an event; onViewClicked closes the screen only when it is true.
     */
    private boolean isFinsh = false;

    /**
     * @param isSeal    查询的封存状态
     * @param isOnScoll 加载完成后是否跳转到指定pager
     */
    private void initQueryBitMap(int isSeal, boolean isOnScoll) {
        showLoading("", this);
        LogUtils.e(TAG, "initQueryBitMap isSeal =" + isSeal + "  mBindBookTableId = " + mBindBookTableId);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A bound book table adds its id and the single-page seal to the query; otherwise
                // only the book id and seal state are used.
                if (mBindBookTableId != -1) {
                    mShotScreenBeans = mSQLiteCommonDao.queryBitmapList(mBookId, isSeal, mBindBookTableId, mSinglePageSeal);
                } else {
                    mShotScreenBeans = mSQLiteCommonDao.queryBitmapList(mBookId, isSeal);
                }
                // A null result ends the loading state and leaves the pager and SeekBar untouched.
                if (null == mShotScreenBeans) {
                    isFinsh = true;
                    dismissLoading();
                    return;
                }
                //主线程中设置数据
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.e(TAG, "更新 " + mShotScreenBeans.size());
                        if (mShotScreenBeans.size() > 0) {
                            // Cards are ordered by ascending page id, e.g. rows with pages 5, 2
                            // and 9 become 2, 5, 9.
                            Collections.sort(mShotScreenBeans, new Comparator<ShotScreenBean>() {
                                @Override
                                public int compare(ShotScreenBean first, ShotScreenBean second) {
                                    return first.getPageId() - second.getPageId();
                                }
                            });
                            mCardPagerAdapter.setData(mShotScreenBeans);
                            mViewPager.getAdapter().notifyDataSetChanged();
                            // A new transformer is built against the refreshed adapter and
                            // installed again.
                            mCardShadowTransformer = new ShadowTransformer(mViewPager, mCardPagerAdapter);
                            mViewPager.setPageTransformer(false, mCardShadowTransformer);
                            mSeekBar.setVisibility(View.VISIBLE);
                            // The progress range matches list indexes, e.g. 3 cards give progress
                            // 0 to 2.
                            mSeekBar.setMax(mShotScreenBeans.size() - 1);
                            isFinsh = true;
                            dismissLoading();
                            // Only a reload after returning from the editor jumps to mPagerId; the
                            // first load stays on the first card.
                            if (isOnScoll) {
                                setViewPagerCurrentItem();
                            }
                        } else {
                            // With no rows the SeekBar stays hidden, as initData left it.
                            isFinsh = true;
                            dismissLoading();
                        }
                    }
                });
            }
        }).start();

    }

    private void initListener() {
        mSeekBar.setOnSeekBarChangeListener(this);

        // A slide-up on a card passes that card's list position to the delete dialog.
        mCardPagerAdapter.setOnSlideUpListener(position -> {
            Log.i(TAG, "initListener: " + mShotScreenBeans.get(position).toString());
            DeletePicDialog(position);
        });
    }

    /**
     * Both button listeners are set again on every call, so confirm always acts on the position
     * from the latest slide-up.
     */
    public void DeletePicDialog(int position) {
        if (mDeletePicDialog == null) {
            mDeletePicDialog = new Dialog(PreviewActivity.this, R.style.MyDialog);
        }
        mDeletePicDialog.setContentView(R.layout.dialog_exit_app);
        mDeletePicDialog.setCanceledOnTouchOutside(false);
        CustomTextView tvTitle = mDeletePicDialog.findViewById(R.id.tv_title);
        tvTitle.setText(R.string.do_you_want_to_delete_this_data);
        mDeletePicDialog.show();
        mDeletePicDialog.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.e(TAG, "确定 点击了");
                // The bean is read before removal because its book, page and seal values are the
                // keys for the table deletes below.
                ShotScreenBean shotScreenBean = mShotScreenBeans.get(position);
                mShotScreenBeans.remove(position);
                mCardPagerAdapter.setData(mShotScreenBeans);
                mCardPagerAdapter.notifyDataSetChanged();
                // The SeekBar range is shrunk to the new list length before the rows leave the
                // database.
                mSeekBar.setMax(mShotScreenBeans.size() - 1);
                // The rows of this book and page with the card's seal state are removed from the
                // screenshot, dot and page tables.
                mSQLiteCommonDao.delete("shotScreenTable", "bookId= ? and pageId= ? and isSeal= ?", new String[]{String.valueOf(shotScreenBean.getBookId()), String.valueOf(shotScreenBean.getPageId()), String.valueOf(shotScreenBean.getIsSeal())});
                mSQLiteCommonDao.delete("dotTable", "bookId= ? and pageId= ? and isSeal= ?", new String[]{String.valueOf(shotScreenBean.getBookId()), String.valueOf(shotScreenBean.getPageId()), String.valueOf(shotScreenBean.getIsSeal())});
                mSQLiteCommonDao.delete("pageTable", "bookId= ? and pageId= ? and isSeal= ?", new String[]{String.valueOf(shotScreenBean.getBookId()), String.valueOf(shotScreenBean.getPageId()), String.valueOf(shotScreenBean.getIsSeal())});
                // For book 168 the pagerIndex preference is moved to the adapter's end bean index,
                // or to 0 once no cards remain.
                if (shotScreenBean.getBookId() == 168) {
                    if (mCardPagerAdapter.getCount() > 0) {
                        SharedPreferencesUtils.setParam(PreviewActivity.this, "pagerIndex", mCardPagerAdapter.getEndBeanIndex());
                    } else {
                        SharedPreferencesUtils.setParam(PreviewActivity.this, "pagerIndex", 0);
                    }
                }
                showCenterToast(getString(R.string.delete_success));
                mDeletePicDialog.dismiss();
            }
        });
        mDeletePicDialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDeletePicDialog.dismiss();
            }
        });
    }

    /**
     * The SeekBar stays hidden until the loader delivers rows; the adapter starts on the empty
     * list.
     */
    private void initData() {
        mSeekBar.setVisibility(View.GONE);
        mCardPagerAdapter = new CardPagerAdapter(this, mShotScreenBeans, mSQLiteCommonDao);
        mCardShadowTransformer = new ShadowTransformer(mViewPager, mCardPagerAdapter);
        mViewPager.setAdapter(mCardPagerAdapter);
        mViewPager.setOnPageChangeListener(this);
        mViewPager.setPageTransformer(false, mCardShadowTransformer);
        // Keeps up to 100 pages on each side of the current one alive, so cards are not rebuilt
        // while swiping.
        mViewPager.setOffscreenPageLimit(100);
        // Two device models get fixed horizontal pixel padding; every other model keeps the
        // layout's padding.
        if (Build.MODEL.equals("Hisense E81")) {
            LogUtils.e(TAG, " Hisense E81");
            mViewPager.setPaddingRelative(140, 0, 140, 40);
        } else if (Build.MODEL.equals("FDR-A01w")) {
            LogUtils.e(TAG, " 适配 FDR-A01w");
            mViewPager.setPaddingRelative(180, 0, 180, 0);
        }
    }

    private void initToolbar() {
        toolbar.setTitle("");
        toolbarTitle.setText(getString(R.string.my_notebook));
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        //左边的小箭头(默认没有)
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Moves the pager to the chosen index and rewrites the label. Books 101 and 168 show the page
     * id as it is, book 1681 shows it after UserUtil.filterPageId, and any other book shows it
     * plus one, e.g. page id 4 is shown as page 5. An index outside the list is caught here and
     * leaves the label as it was.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        try {
            mViewPager.setCurrentItem(progress);
            {
                int bookID = mShotScreenBeans.get(progress).getBookId();
                int pagerId = mShotScreenBeans.get(progress).getPageId();
                LogUtils.i("onProgressChanged 当前的pagerId = " + pagerId);
                if (bookID == 101 || bookID == 168) {
                    mTvPage.setText(getString(R.string.di) + "" + pagerId + getString(R.string.pages));
                } else if (bookID == 1681) {
                    pagerId = UserUtil.filterPageId(pagerId);
                    mTvPage.setText(getString(R.string.di) + "" + pagerId + getString(R.string.pages));
                } else {
                    mTvPage.setText(getString(R.string.di) + "" + (pagerId + 1) + getString(R.string.pages));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The SeekBar follows the pager; the label uses the same rule per book as
        // onProgressChanged.
        mSeekBar.setProgress(position);
        int bookID = mShotScreenBeans.get(position).getBookId();
        int pagerId = mShotScreenBeans.get(position).getPageId();
        LogUtils.i("onPageSelected 当前的pagerId = " + pagerId);
        if (bookID == 101 || bookID == 168) {
            mTvPage.setText(getString(R.string.di) + "" + pagerId + getString(R.string.pages));
        } else if (bookID == 1681) {
            pagerId = UserUtil.filterPageId(pagerId);
            mTvPage.setText(getString(R.string.di) + "" + pagerId + getString(R.string.pages));
        } else {
            mTvPage.setText(getString(R.string.di) + "" + (pagerId + 1) + getString(R.string.pages));
        }
    }


    @Override
    public void onPageScrollStateChanged(int state) {


    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_preview;
    }


    /**
     * A tap on the background closes the screen with a custom transition, but only after loading
     * has ended.
     */
    @OnClick(R.id.ll_layout)
    public void onViewClicked() {
        LogUtils.e(TAG, " 销毁" + isFinsh);
        if (isFinsh) {
            finish();
            overridePendingTransition(R.anim.activity_in_anim, R.anim.activity_out_anim);
        }
    }

    /**
     * Stops pen data reaching this screen while it is not in the foreground; onResume registers
     * the listener again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mBluetoothLEService != null && mPreviewPresenter.mOnDataReceiveListener != null)
            mBluetoothLEService.removeOnDataListener(mPreviewPresenter.mOnDataReceiveListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.e(TAG, " onDestroy ");
        mIsBackstage = true;
        // Drops a pending jump posted by setViewPagerCurrentItem so it cannot run after
        // destruction.
        mHandler.removeCallbacksAndMessages(null);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsBackstage = false;
        // Allows the next dot with a page to open EditActivity again.
        isIntentToOidActivity = false;
        LogUtils.e(TAG, "onResume");
        if (mBluetoothLEService != null)
            mBluetoothLEService.setOnDataReceiveListener(mPreviewPresenter.mOnDataReceiveListener);
        else
            LogUtils.i(TAG, "bluetoothLEService============null");

    }


    /**
     * 从编辑页返回后，重新加载并跳转到回传的页
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        回传数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result of 99 with a valid pagerID takes the returned book and page and reloads the
        // list, then jumps to that page. A pagerID of -1 is ignored. A result of 98 only unblocks
        // closing the screen.
        if (resultCode == 99) {
            if (data != null) {
                LogUtils.e(TAG, "onActivityResult mBookId " + mBookId + " mPagerId" + data.getIntExtra("pagerID", -1));
                if (data.getIntExtra("pagerID", -1) == -1)
                    return;
                mBookId = data.getIntExtra("bookID", -1);
                mPagerId = data.getIntExtra("pagerID", -1);
                isFinsh = true;
                initQueryBitMap(mIsSeal, true);
            }
        } else if (resultCode == 98) {
            LogUtils.d(TAG, "resultCode  =" + resultCode);
            isFinsh = true;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The jump is posted so it runs after the current adapter update. getPagerIdIndex turns the
     * page id into a pager position.
     */
    private void setViewPagerCurrentItem() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mViewPager != null && mCardPagerAdapter != null && mCardPagerAdapter.getCount() >= 0) {
                    int pagerIdIndex = mCardPagerAdapter.getPagerIdIndex(mPagerId);
                    mViewPager.setCurrentItem(pagerIdIndex);
                }
            }
        });
    }


    /**
     *
     * @param viewPagerEvent 消息体中封装了bookID和pageID
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void viewPagerCurrentItem(PageViewEvent viewPagerEvent) {
        mBookId = viewPagerEvent.getBookID();
        mPagerId = viewPagerEvent.getPageID();
        isFinsh = true;
        mIsSeal = 0;
        setViewPagerCurrentItem();
    }


    /**
     * Built with the thread that creates the activity, so posted jumps run on the main thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Ensures that only the first dot with a page opens EditActivity until onResume clears the
     * flag.
     */
    private boolean isIntentToOidActivity = false;
    public int mIsSeal;
    private int mBookId;

    /**
     * Every dot is added to App.mInItDotBeans, even one with page -1 or one that arrives after the
     * editor was already opened.
     */
    public void onDot(Dot dot) {
        LogUtils.i(TAG, "onDataReceive: " + dot.toString());
        int pageNo = dot.PageID;
        int bookNo = dot.BookID;
        App.mInItDotBeans.add(dot);
        if (pageNo != -1) {
            if (!isIntentToOidActivity) {
                isIntentToOidActivity = true;
                // For book 168 the page sent to the editor is a new blank-board id from UserUtil,
                // which is also saved as pagerIndex.
                if (bookNo == 168) {
                    pageNo = UserUtil.createBlankBoradID(this);
                    SharedPreferencesUtils.setParam(this, "pagerIndex", pageNo);
                }
                mBookTableList = mSQLiteCommonDao.queryBookTable();
                if (mBookTableList != null) {
                    LogUtils.e(TAG, "mBookTableList.size()====" + mBookTableList.size());
                    // A bookTable row is inserted unless an unsealed row already has the dot's
                    // book number, section and owner. The new name is the notebook string plus the
                    // current row count, e.g. 2 rows give a name ending in 2. A null table result
                    // skips the insert but still opens the editor.
                    if (mBookTableList.size() == 0) {
                        mIsInsert = true;
                    } else if (mBookTableList.size() > 0) {
                        mIsInsert = true;
                        for (int j = 0; j < mBookTableList.size(); j++) {
                            BookBean book = mBookTableList.get(j);
                            if (book.getBook_no() == bookNo && book.getIs_seal() == 0
                                    && book.getSectionID() == dot.SectionID
                                    && book.getOwnerID() == dot.OwnerID) {
                                mIsInsert = false;
                                break;
                            }

                        }
                    }

                    if (mIsInsert) {
                        insertBookTable(getString(R.string.my_notebook) + mBookTableList.size(), bookNo, dot.SectionID, dot.OwnerID, dot.PageID);
                    }
                }
                LogUtils.i(TAG, "pageNO:::::::::" + pageNo + "bookID:::::::::" + bookNo + " isIntentToOidActivity " + isIntentToOidActivity);
                // The original dot goes to the editor with the page id, which for book 168 may
                // have been replaced, and a type of preview; result code 99 brings the chosen page
                // back to onActivityResult.
                Intent intent = new Intent(this, EditActivity.class);
                intent.putExtra("dot", dot);
                intent.putExtra("pageID", pageNo);
                intent.putExtra("bookID", bookNo);
                //类型
                intent.putExtra("type", "preview");
                intent.putExtra("isBackstage", mIsBackstage);
                startActivityForResult(intent, 99);
            }
        }
    }

    /**
     * Writes an unsealed bookTable row stamped with the current time in milliseconds.
     */
    private void insertBookTable(String bookName, int bookID, int sectionID, int ownerID, int pageID) {
        ContentValues values = new ContentValues();
        values.put("bookName", bookName);
        values.put("createTime", System.currentTimeMillis());
        values.put("bookNo", bookID);
        values.put("isSeal", 0);
        values.put("sectionID", sectionID);
        values.put("ownerID", ownerID);
        values.put("pageID", pageID);
        mSQLiteCommonDao.insert("bookTable", values);
    }


}
