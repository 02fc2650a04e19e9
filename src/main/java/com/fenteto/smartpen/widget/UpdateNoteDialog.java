/*
 * A dialog with three actions for one book, wired in onCreate. That means a layout, click
 * handlers, and the DAO. One listener serves all three buttons. Sealing marks the book's rows
 * sealed in the database and reports success or failure to the UpdateSuccessListener. Renaming
 * hands the book to that listener so it can open its own dialog. All three actions end by
 * dismissing this dialog.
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

/**
 * Bottom-anchored action sheet for one unsealed book: seal it, rename it, or cancel. The book is
 * set by showDialog. The sealed-book counterpart is AllBookDialog.
 */
public class UpdateNoteDialog extends Dialog {
    private static final String TAG = "UpdateNoteDialog";
    /**
     * Optional. With none set, sealing still writes the database but reports nothing, and rename
     * only closes the dialog.
     */
    private UpdateSuccessListener mUpdateSuccessListener;
    /**
     * Set only by showDialog; a plain show() leaves it null or still holding the previous book.
     */
    private BookBean mBookBean;
    private TextView mTvSeal;
    private TextView mEditName;
    private TextView mTvCancel;
    private MySQLiteCommonDao mMySQLiteCommonDao;

    public UpdateNoteDialog(Context context) {
        super(context);
    }

    public UpdateNoteDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected UpdateNoteDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void setUpdateSuccessListener(UpdateSuccessListener updateSuccessListener) {
        mUpdateSuccessListener = updateSuccessListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update_note);
        initView();
        initListener();
        initSql();
    }

    private void initView() {
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams wLayoutParams = window.getAttributes();
            // With BOTTOM gravity, y is the offset up from the bottom edge.
            wLayoutParams.y = 20;
            window.setAttributes(wLayoutParams);
        }
        mTvSeal = findViewById(R.id.tv_seal);
        mEditName = findViewById(R.id.tv_edit_name);
        mTvCancel = findViewById(R.id.tv_cancel);
    }

    private void initListener() {
        mTvSeal.setOnClickListener(mOnClickListener);
        mEditName.setOnClickListener(mOnClickListener);
        mTvCancel.setOnClickListener(mOnClickListener);
    }

    private void initSql() {
        // Fetches the DAO through the application context rather than this dialog's context.
        mMySQLiteCommonDao = MySQLiteCommonDao.getMySQLiteCommonDao(App.getContext());
    }

    /**
     * Use this rather than show() so the click handlers act on this book.
     */
    public void showDialog(BookBean bookBean) {
        this.mBookBean = bookBean;
        show();
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_seal:
                    // Sealing writes isSeal = "1" for the unsealed rows of this book number in
                    // four tables (bookTable by bookNo, the others by bookId) and stamps the seal
                    // time on the book row, so the book leaves the list of unsealed books. Rows
                    // sealed before (other sealed copies, single sealed pages) stay as they are.
                    String isSeal = "isSeal";
                    String status = "1";
                    // With no book set, nothing is written and the dialog just closes.
                    if (mBookBean != null) {
                        // The same two arguments serve all four updates: the book number as text
                        // and "0" for unsealed. For example, book number 12 matches rows whose key
                        // is "12" and whose isSeal is "0".
                        String[] bookNo = new String[]{String.valueOf(mBookBean.getBook_no()), "0"};
                        ContentValues contentValues = new ContentValues();
                        contentValues.put(isSeal, status);
                        // Only the book row gets the time stamp; the other three tables change
                        // isSeal alone.
                        contentValues.put("createTime", System.currentTimeMillis());
                        boolean result = mMySQLiteCommonDao.update("bookTable", contentValues, "bookNo= ? and isSeal= ?", bookNo);
                        ContentValues contentValuesPage = new ContentValues();
                        contentValuesPage.put(isSeal, status);
                        // The non-short-circuit &= runs every update even after one fails, so all
                        // four tables are always attempted. result stays true only if every update
                        // returned true.
                        result &= mMySQLiteCommonDao.update("pageTable", contentValuesPage, "bookId= ? and isSeal= ?", bookNo);
                        ContentValues contentValuesDot = new ContentValues();
                        contentValuesDot.put(isSeal, status);
                        result &= mMySQLiteCommonDao.update("dotTable", contentValuesDot, "bookId= ? and isSeal= ?", bookNo);
                        ContentValues contentValuesShotScreen = new ContentValues();
                        contentValuesShotScreen.put(isSeal, status);
                        result &= mMySQLiteCommonDao.update("shotScreenTable", contentValuesShotScreen, "bookId= ? and isSeal= ?", bookNo);
                        if (mUpdateSuccessListener != null) {
                            if (result) {
                                // Messages are resolved from string resources so the listener can
                                // show them directly.
                                mUpdateSuccessListener.onSuccess(getContext().getResources().getString(R.string.successful_operation));
                            } else {
                                mUpdateSuccessListener.onError(getContext().getResources().getString(R.string.operation_failed));
                            }
                        }
                    }
                    dismiss();
                    break;
                case R.id.tv_edit_name:
                    if (mUpdateSuccessListener != null) {
                        // The book is passed on as stored, so it is null if showDialog was never
                        // used.
                        mUpdateSuccessListener.showResetNameDialog(mBookBean);
                    }
                    dismiss();
                    break;
                case R.id.tv_cancel:
                    dismiss();
                    break;
            }
        }
    };

    public interface UpdateSuccessListener {
        void onSuccess(String msg);

        void onError(String msg);

        void showResetNameDialog(BookBean bookBean);
    }
}
