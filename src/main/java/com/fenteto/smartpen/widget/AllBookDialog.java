/*
 * Shows a bottom-anchored menu for one book with three actions: unblock, rename and cancel. The
 * caller sets a callback, then calls showDialog with the book, which stores it before show() runs
 * onCreate. onCreate inflates the layout, wires the buttons and gets the database helper.
 * Unblocking clears the seal flag across the book's database rows and reports success through the
 * callback. Renaming is handed to the callback, and every action closes the dialog.
 */
package com.fenteto.smartpen.widget;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenteto.smartpen.app.App;
import com.fenteto.smartpen.bean.BookBean;
import com.fenteto.smartpen.t_one.R;
import com.fenteto.smartpen.utils.sqlite.MySQLiteCommonDao;

public class AllBookDialog extends Dialog {
    private static final String TAG = "AllBookDialog";
    private OnClickCallback mOnClickCallback;
    private BookBean mBookBean;
    private TextView mTvBlock;
    private TextView mEditName;
    private TextView mTvCancel;
    /**
     * Set only in onCreate, so it stays null until the dialog is first shown; clicks can only
     * arrive after that.
     */
    private MySQLiteCommonDao mMySQLiteCommonDao;

    public AllBookDialog(Context context) {
        super(context);
    }

    public AllBookDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected AllBookDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    public void setOnClickCallback(OnClickCallback onClickCallback) {
        mOnClickCallback = onClickCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_all_book);
        initView();
        initListener();
        initSql();
    }

    private void initView() {
        // A tap outside the dialog cancels it without reaching any click branch, so no callback
        // fires.
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams wLayoutParams = window.getAttributes();
            // With bottom gravity, y is an offset up from the bottom edge, so the dialog floats 20
            // pixels above it.
            wLayoutParams.y = 20;
            window.setAttributes(wLayoutParams);
        }
        mTvBlock = findViewById(R.id.tv_unblock);
        mEditName = findViewById(R.id.tv_edit_name);
        mTvCancel = findViewById(R.id.tv_cancel);
    }

    private void initListener() {
        mTvBlock.setOnClickListener(mOnClickListener);
        mEditName.setOnClickListener(mOnClickListener);
        mTvCancel.setOnClickListener(mOnClickListener);
    }

    private void initSql() {
        mMySQLiteCommonDao = MySQLiteCommonDao.getMySQLiteCommonDao(App.getContext());
    }

    /**
     * The book is stored before show(), so the first show's onCreate and every later click see it.
     * Calling this again on the same instance swaps in the new book.
     */
    public void showDialog(BookBean bookBean) {
        this.mBookBean = bookBean;
        show();
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_unblock:
                    // Unblocking writes isSeal = "0" for this book in four tables: its bookTable
                    // row by id, the pages bound to it and their dots and screenshots. Other
                    // sealed books with the same number and the single sealed pages stay sealed.
                    String isBlock = "isSeal";
                    String status = "0";
                    if (mBookBean != null) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put(isBlock, status);
                        // The book row is matched by its database id, not by its number.
                        mMySQLiteCommonDao.update("bookTable", contentValues, "id= ?", new String[]{String.valueOf(mBookBean.getDatabase_id())});
                        ContentValues contentValuesPage = new ContentValues();
                        contentValuesPage.put(isBlock, status);
                        // Pages of the book are skipped when any screenshot marks them as a single
                        // sealed page (isSinglePageSeal = 1), so those pages keep their seal.
                        mMySQLiteCommonDao.update("pageTable", contentValuesPage, "bindBookTableId= ? and id not in (select bindPageTableId from shotScreenTable where isSinglePageSeal= 1)", new String[]{String.valueOf(mBookBean.getDatabase_id())});
                        ContentValues contentValuesDot = new ContentValues();
                        contentValuesDot.put(isBlock, status);
                        // The subquery selects pages by book id only, so it does not depend on the
                        // page update above having run first; dots flagged as single-page sealed
                        // are left alone.
                        mMySQLiteCommonDao.update("dotTable", contentValuesDot, "isSinglePageSeal= 0 and bindPageTableId in (select id from pageTable where bindBookTableId= ?)", new String[]{String.valueOf(mBookBean.getDatabase_id())});
                        ContentValues contentValuesShotScreen = new ContentValues();
                        contentValuesShotScreen.put(isBlock, status);
                        // Screenshots of this book are cleared unless they belong to a single
                        // sealed page.
                        mMySQLiteCommonDao.update("shotScreenTable", contentValuesShotScreen, "bindBookTableId= ? and isSinglePageSeal= 0", new String[]{String.valueOf(mBookBean.getDatabase_id())});
                        if (mOnClickCallback != null) {
                            // Success is reported only when a book was set; with a null book
                            // nothing is written and the dialog just closes.
                            mOnClickCallback.onSuccess(getContext().getResources().getString(R.string.successful_operation));
                        }
                    }
                    dismiss();
                    break;
                case R.id.tv_edit_name:
                    if (mOnClickCallback != null) {
                        // The stored book, possibly null, is passed on, and the rename dialog
                        // itself is left to the host.
                        mOnClickCallback.showResetNameDialog(mBookBean);
                    }
                    dismiss();
                    break;
                case R.id.tv_cancel:
                    dismiss();
                    break;
            }

        }
    };

    /**
     * The host implements this to receive results and to open its own rename dialog.
     */
    public interface OnClickCallback {
        void onSuccess(String msg);

        void onError(String msg);

        void showResetNameDialog(BookBean bookBean);
    }
}
