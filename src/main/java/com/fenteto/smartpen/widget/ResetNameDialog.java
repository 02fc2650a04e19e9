/*
 * A rename dialog whose title and prefilled name can be supplied before or after it is created.
 * setTvDialogTitle and setData store their values and also push them into the views once the views
 * exist. onCreate applies whatever was stored earlier, so either call order works. Cancel
 * dismisses the dialog. Confirm trims the text and, only if it is non-empty, passes it to the
 * InputCallBack.
 */
package com.fenteto.smartpen.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenteto.smartpen.bean.BookBean;
import com.fenteto.smartpen.t_one.R;

/**
 * 描述: 重命名输入框。确定时把输入（去掉首尾空格，1~10 个字符）交给 InputCallBack，
 * 由调用方保存并关闭对话框；空输入只提示，不回调。
 */
public class ResetNameDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = "ResetNameDialog";
    private TextView mTvDialogTitle;
    private EditText mEtInputName;
    private TextView mTvCancel;
    private TextView mTvConfirm;
    private BookBean mBookBean;
    private String mTitle;
    private InputCallBack mInputCallBack;

    public ResetNameDialog(Context context) {
        super(context);
    }

    public ResetNameDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_reset_name);
        // Unlike the seal and record dialogs, an outside tap closes this one without a callback.
        setCanceledOnTouchOutside(true);
        mTvDialogTitle = findViewById(R.id.tv_dialog_title);
        mEtInputName = findViewById(R.id.et_input_name);
        mTvCancel = findViewById(R.id.tv_cancel);
        mTvConfirm = findViewById(R.id.tv_confirm);
        mTvCancel.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);
        // A title set before onCreate is applied here; one set afterwards goes straight to the
        // view through setTvDialogTitle.
        if (mTitle != null) {
            mTvDialogTitle.setText(mTitle);
        }
        showBookName();
    }

    public void setInputCallBack(InputCallBack inputCallBack) {
        mInputCallBack = inputCallBack;
    }

    /**
     * The book being renamed; its current name fills the input.
     */
    public void setData(BookBean bookBean) {
        mBookBean = bookBean;
        showBookName();
    }

    public BookBean getData() {
        return mBookBean;
    }

    public void setTvDialogTitle(String title) {
        mTitle = title;
        if (mTvDialogTitle != null) {
            mTvDialogTitle.setText(title);
        }
    }

    private void showBookName() {
        // Before onCreate the views do not exist yet. onCreate calls this method again to fill
        // them.
        if (mEtInputName == null) {
            return;
        }
        String name = mBookBean == null ? null : mBookBean.getBook_name();
        // A missing book or a null name leaves the field empty.
        mEtInputName.setText(name == null ? "" : name);
        // Puts the cursor at the end so typing extends the current name.
        mEtInputName.setSelection(mEtInputName.getText().length());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_confirm:
                // Trimming makes input of only spaces count as empty. For example, "  My Book " is
                // passed on as "My Book".
                String input = mEtInputName.getText().toString().trim();
                if (TextUtils.isEmpty(input)) {
                    Toast.makeText(getContext(), R.string.name_can_not_be_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                // With no callback set, a valid confirm has no visible effect, and the dialog
                // stays open.
                if (mInputCallBack != null) {
                    mInputCallBack.onInputResult(input);
                }
                break;
        }
    }

    public interface InputCallBack {
        void onInputResult(String input);
    }
}
