/*
 * Lists sealed notebooks in a two-column grid alongside a tab holding SinglePageFragment, and lets
 * the user open, restore or rename them. init() creates the DAO first, then the toolbar, views,
 * dialogs and listeners in that order, because initListener() registers callbacks on the adapter
 * and dialogs the earlier steps create. Switching tabs only toggles the visibility of the grid
 * container and the fragment container. The notebook list is reloaded from the database on resume
 * and after each restore or rename, so the grid reflects the table after those steps.
 */
package com.fenteto.smartpen.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenteto.smartpen.adapter.AllBookSealAdapter;
import com.fenteto.smartpen.app.App;
import com.fenteto.smartpen.base.BaseActivity;
import com.fenteto.smartpen.bean.BookBean;
import com.fenteto.smartpen.fragment.SinglePageFragment;
import com.fenteto.smartpen.t_one.R;
import com.fenteto.smartpen.utils.sqlite.MySQLiteCommonDao;
import com.fenteto.smartpen.widget.AllBookDialog;
import com.fenteto.smartpen.widget.ResetNameDialog;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

/**
 * 已封存的笔迹: 封存的笔记本 (恢复 / 重命名) 和单页封存 (SinglePageFragment) 两个标签.
 */
public class SaveHandWritingActivity extends BaseActivity {
    private static final String TAG = "SaveHandWritingActivity";

    private Toolbar toolbar;
    private TextView toolbarTitle;
    private TabLayout tabLayout;
    private RelativeLayout rlAllBook;
    private RecyclerView recyclerview;
    private TextView tvBookPrompt;
    private FrameLayout flSinglePage;

    private MySQLiteCommonDao mSQLiteCommonDao;
    private AllBookSealAdapter mAdapter;
    private AllBookDialog mAllBookDialog;
    private ResetNameDialog mResetNameDialog;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_save_handwriting;
    }

    @Override
    protected void init() {
        // SinglePageFragment takes the DAO from here in its init, so it is set before the
        // fragment is added.
        mSQLiteCommonDao = MySQLiteCommonDao.getMySQLiteCommonDao(App.getContext());
        initToolbar();
        initView();
        initDialog();
        initListener();
    }

    /**
     * Returns the DAO that init() set. It is null if called before init() has run.
     */
    public MySQLiteCommonDao getSQLiteCommonDao() {
        return mSQLiteCommonDao;
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbar.setTitle("");
        toolbarTitle.setText(R.string.title_saved_handwriting);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    /**
     * The tabs are added before showTab(0), and the listener is attached later in initListener(),
     * so adding them here does not go through the tab-selected callback.
     */
    private void initView() {
        tabLayout = findViewById(R.id.tab_layout);
        rlAllBook = findViewById(R.id.rl_all_book);
        recyclerview = findViewById(R.id.rv_all_book);
        tvBookPrompt = findViewById(R.id.tv_book_prompt);
        flSinglePage = findViewById(R.id.fl_single_page);

        tabLayout.addTab(tabLayout.newTab().setText(R.string.sealed_notebooks));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.sealed_single_pages));

        mAdapter = new AllBookSealAdapter();
        // Two columns, so notebooks fill the grid in rows of two.
        recyclerview.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerview.setAdapter(mAdapter);

        // After the activity is recreated, the fragment manager restores the fragment already in
        // this container. Adding only when it is empty avoids stacking a second
        // SinglePageFragment.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_single_page) == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_single_page, new SinglePageFragment())
                    .commit();
        }
        // Matches the first tab, which TabLayout selects when it is added, so the visible
        // container and the selected tab agree at start.
        showTab(0);
    }

    private void initDialog() {
        // The dialogs are built once and reused for every notebook; each showDialog or setData
        // call points them at the book in hand.
        mAllBookDialog = new AllBookDialog(this, R.style.BottomDialog);
        mResetNameDialog = new ResetNameDialog(this, R.style.customDialog);
    }

    private void initListener() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Tap: the sealed notebook's pages, read only (PreviewActivity opens them as type "2");
        // long press: its action sheet.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the book from the adapter's data at the tapped position, so the position
                // must index the list last given to setNewData.
                BookBean bookBean = (BookBean) adapter.getData().get(position);
                Intent intent = new Intent(SaveHandWritingActivity.this, PreviewActivity.class);
                intent.putExtra("bookId", bookBean.getBook_no());
                intent.putExtra("isSeal", 1);
                // Passes the row id along with the book number. The rename callback below shows
                // that a sealed notebook and an unsealed one can share a number, so the row id
                // singles out this one.
                intent.putExtra("bindBookTableId", bookBean.getDatabase_id());
                intent.putExtra("singlePageSeal", 0);
                startActivity(intent);
            }
        });
        mAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                mAllBookDialog.showDialog((BookBean) adapter.getData().get(position));
                // Returning true marks the long press as handled.
                return true;
            }
        });

        mAllBookDialog.setOnClickCallback(new AllBookDialog.OnClickCallback() {
            @Override
            public void onSuccess(String msg) {
                // 恢复成功, 该笔记本不再是封存状态
                showCenterToast(msg);
                // Reloading drops the restored notebook from this list, since the query fetches
                // only sealed rows.
                refreshBookList();
            }

            @Override
            public void onError(String msg) {
                showCenterToast(msg);
            }

            @Override
            public void showResetNameDialog(BookBean bookBean) {
                mResetNameDialog.show();
                // setData stores the book that onInputResult later reads back through getData().
                mResetNameDialog.setData(bookBean);
                mResetNameDialog.setTvDialogTitle(getString(R.string.reset_name));
            }
        });

        mResetNameDialog.setInputCallBack(new ResetNameDialog.InputCallBack() {
            @Override
            public void onInputResult(String input) {
                // Only this sealed notebook (by its row id) and its pages are renamed; an unsealed
                // notebook with the same number keeps its name.
                BookBean bookBean = mResetNameDialog.getData();
                // The bean's name is changed first so that updateBookTable writes the new name.
                bookBean.setBook_name(input);
                mSQLiteCommonDao.updateBookTable(bookBean.getDatabase_id(), bookBean);
                ContentValues content = new ContentValues();
                content.put("bookName", input);
                // Page rows are matched by bindBookTableId equal to the notebook's row id. For a
                // notebook with database id 7, every pageTable row with bindBookTableId 7 gets the
                // new bookName.
                mSQLiteCommonDao.update("pageTable", content, "bindBookTableId= ?", new String[]{String.valueOf(bookBean.getDatabase_id())});
                showCenterToast(getString(R.string.fix_success));
                mResetNameDialog.dismiss();
                refreshBookList();
            }
        });
    }

    /**
     * 0: sealed notebooks, 1: sealed single pages.
     */
    private void showTab(int position) {
        // Position 0 shows only the grid, 1 shows only the fragment, and any other value hides
        // both.
        rlAllBook.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        flSinglePage.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the screen returns to the foreground, picking up changes made in
        // PreviewActivity or other screens.
        refreshBookList();
    }

    private void refreshBookList() {
        // The argument 1 matches the isSeal value these notebooks are opened with.
        ArrayList<BookBean> bookList = mSQLiteCommonDao.queryBookTable(1);
        // A null result is treated as an empty list, so the prompt appears and the adapter is
        // cleared rather than left with stale items.
        if (bookList == null) {
            bookList = new ArrayList<>();
        }
        tvBookPrompt.setVisibility(bookList.size() > 0 ? View.GONE : View.VISIBLE);
        mAdapter.setNewData(bookList);
    }
}
