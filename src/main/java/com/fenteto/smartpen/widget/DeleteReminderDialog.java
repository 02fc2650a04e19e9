/*
 * Confirmation dialog that, on confirm, deletes one sealed page's records from the screenshot,
 * page and dot tables, then reports through DeleteCallback. Callers pass the page to showDialog,
 * which stores it before show. onCreate, run on first show, inflates the layout, wires both
 * buttons to one listener and gets the shared DAO. Cancel, confirm and touching outside all
 * dismiss; confirm without a page only closes.
 */
package com.fenteto.smartpen.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenteto.smartpen.app.App;
import com.fenteto.smartpen.bean.ShotScreenBean;
import com.fenteto.smartpen.t_one.R;
import com.fenteto.smartpen.utils.sqlite.MySQLiteCommonDao;

/**
 * 描述: 删除确认对话框
 */
public class DeleteReminderDialog extends Dialog {
    private static final String TAG = "UpdateNoteDialog";
    private MySQLiteCommonDao mMySQLiteCommonDao;
    private TextView mTvCancel;
    private TextView mTvConfirm;
    /**
     * Set by showDialog; its getBindPageTableId value keys all three deletes.
     */
    private ShotScreenBean pageBean;

    /**
     * Optional. The shown code only ever calls onSuccess.
     */
    private DeleteCallback mDeleteCallback;
    public interface DeleteCallback{
        void onError(String msg);
        void onSuccess(String msg);
    }
    public DeleteReminderDialog(Context context) {
        super(context);
    }

    public DeleteReminderDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected DeleteReminderDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void setDeleteCallback(DeleteCallback deleteCallback){
        mDeleteCallback = deleteCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because findViewById searches the content view
        // set here.
        setContentView(R.layout.dialog_delete);
        initView();
        initListener();
        initSql();
    }

    private void initView(){
        // A touch outside closes the dialog without deleting anything.
        setCanceledOnTouchOutside(true);
        mTvCancel = findViewById(R.id.tv_cancel);
        mTvConfirm = findViewById(R.id.tv_confirm);
    }

    private void initListener(){
        mTvConfirm.setOnClickListener(mOnClickListener);
        mTvCancel.setOnClickListener(mOnClickListener);
    }

    private void initSql(){
        // Gets the DAO with the application context from App, not the dialog's context.
        mMySQLiteCommonDao = MySQLiteCommonDao.getMySQLiteCommonDao(App.getContext());
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.tv_cancel:{
                    dismiss();
                    break;
                }
                case R.id.tv_confirm:{
                    //删除该页的截图、页面和点数据
                    if (pageBean != null){
                        // Only rows of this sealed page (its pageTable row and what is bound to
                        // it) flagged "1" are removed, from three tables in turn. onSuccess is
                        // sent without checking the rows each delete removed.
                        mMySQLiteCommonDao.delete("shotScreenTable","bindPageTableId= ? and isSinglePageSeal= ?",
                                new String[]{String.valueOf(pageBean.getBindPageTableId()),"1"});
                        // pageTable is matched on its own id column, while the other two tables
                        // are matched on bindPageTableId.
                        mMySQLiteCommonDao.delete("pageTable","id= ? and isSeal= ?",
                                new String[]{String.valueOf(pageBean.getBindPageTableId()),"1"});
                        mMySQLiteCommonDao.delete("dotTable","bindPageTableId= ? and isSinglePageSeal= ?",
                                new String[]{String.valueOf(pageBean.getBindPageTableId()),"1"});
                        // The success text comes from resources; with no callback registered, the
                        // delete still happens silently.
                        if (mDeleteCallback != null){
                            mDeleteCallback.onSuccess(getContext().getResources().getString(R.string.delete_success));
                        }
                    }
                    dismiss();
                    break;
                }
            }
        }
    };

    /**
     * The stored page is read when confirm is tapped, so calling this again with another page
     * retargets the same dialog.
     */
    public void showDialog(ShotScreenBean pageBean){
        this.pageBean = pageBean;
        show();
    }
}
