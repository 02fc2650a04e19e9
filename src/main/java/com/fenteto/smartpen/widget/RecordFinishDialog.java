/*
 * A dialog that shows the record-finish layout, ignores outside touches, and forwards clicks on
 * its two buttons to the LeaveMyDialogListener given at construction.
 */
package com.fenteto.smartpen.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.fenteto.smartpen.interfaces.LeaveMyDialogListener;
import com.fenteto.smartpen.t_one.R;

/**
 * 描述: 录音结束确认框。finish_dialog_ok（保存）和 finish_dialog_off（放弃）的点击都交给 listener，
 * 由调用方决定保存或取消并关闭对话框。
 */
public class RecordFinishDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = "RecordFinishDialog";
    private LeaveMyDialogListener mListener;

    public RecordFinishDialog(Context context, int themeResId, LeaveMyDialogListener listener) {
        super(context, themeResId);
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_record_finish);
        // An outside tap cannot close it, so the user has to use one of the two buttons.
        setCanceledOnTouchOutside(false);
        findViewById(R.id.finish_dialog_ok).setOnClickListener(this);
        findViewById(R.id.finish_dialog_off).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no listener the buttons do nothing, and the dialog never dismisses itself.
        if (mListener == null) {
            return;
        }
        // The listener's onClick declares InterruptedException. Here it is printed and swallowed,
        // so the click simply ends.
        try {
            mListener.onClick(v);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
