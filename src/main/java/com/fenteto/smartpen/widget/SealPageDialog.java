/*
 * Bottom dialog offering a delete action for one ShotScreenBean page. The caller registers a
 * ShowDialogCallback with setDeleteCallback and opens the dialog through showDialog, which stores
 * the page before showing. The delete button hands that page to the callback and the cancel button
 * just closes, and tapping outside also closes it.
 */
package com.fenteto.smartpen.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenteto.smartpen.bean.ShotScreenBean;
import com.fenteto.smartpen.t_one.R;

public class SealPageDialog extends Dialog {

    private static final String TAG = "UpdateNoteDialog";

    private TextView mTvDelete;
    private TextView mTvCancel;

    /**
     * Page passed to showDialog, which is forwarded on delete only when both it and the callback
     * are non-null.
     */
    private ShotScreenBean pageBean;

    private SealPageDialog.ShowDialogCallback mShowDialogCallback;

    public void setDeleteCallback(SealPageDialog.ShowDialogCallback showDialogCallback){
        this.mShowDialogCallback = showDialogCallback;
    }

    public SealPageDialog(Context context) {
        super(context);
    }

    public SealPageDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected SealPageDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_seal_page);
        initView();
        initListener();
    }

    private void initView() {
        // The window sits at the screen bottom, and with bottom gravity wlp.y lifts it 20 pixels
        // up from that edge.
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.y = 20;
            window.setAttributes(wlp);
        }

        mTvDelete = findViewById(R.id.tv_delete);
        mTvCancel = findViewById(R.id.tv_cancel);
    }

    private void initListener() {
        mTvDelete.setOnClickListener(mOnClickListener);
        mTvCancel.setOnClickListener(mOnClickListener);
    }


    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.tv_delete:
                    // The dialog is dismissed on delete whether or not the callback ran.
                    if (pageBean != null && mShowDialogCallback != null){
                        mShowDialogCallback.showDeleteDialog(pageBean);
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
     * Use this instead of show(), so the page is stored before the delete button can be pressed.
     */
    public void showDialog(ShotScreenBean noteDetailBean) {
        this.pageBean = noteDetailBean;
        show();
    }

    /**
     * Receives the page chosen for deletion when the delete button is pressed.
     */
    public interface ShowDialogCallback {

        void showDeleteDialog(ShotScreenBean beans);
    }
}
