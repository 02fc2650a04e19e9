/*
 * Handwriting recognition screen. init asks HandWritingRecognizePresenter to recognise the strokes
 * held in EditActivity.myScriptBean. Results come back through success and onError, which move the
 * work onto the UI thread and fill an editable field. A pull-down arrow opens a language popup
 * whose choices restart recognition in Chinese or English. The save action writes the edited text
 * with a timestamp into the handWriteTable SQLite table, then moves to the document list.
 * onDestroy empties the shared pen data.
 */
package com.fenteto.smartpen.activity;

import android.animation.ObjectAnimator;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenteto.smartpen.app.App;
import com.fenteto.smartpen.base.BaseActivity;
import com.fenteto.smartpen.presenter.HandWritingRecognizePresenter;
import com.fenteto.smartpen.t_one.R;
import com.fenteto.smartpen.utils.sqlite.MySQLiteCommonDao;

/**
 * 手写识别
 */
public class HandWritingRecognizeActivity extends BaseActivity {
    private static final String TAG = "HandWritingRecognizeAct";
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.rl_head_bar)
    LinearLayout rlHeadBar;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.tv_save)
    TextView tvSave;
    @BindView(R.id.rl_root)
    RelativeLayout rlRoot;
    @BindView(R.id.tv_language_type)
    TextView tvLanguageType;
    @BindView(R.id.iv_pull_down)
    ImageView ivPullDown;
    private HandWritingRecognizePresenter presenter;
    /**
     * Whether the language popup is meant to be open. The arrow tap toggles it, and
     * stopPopupWindow resets it to false whenever it dismisses the popup.
     */
    private Boolean isClick = false;
    /**
     * Recreated on every open and null until the first one, which stopPopupWindow checks before
     * dismissing.
     */
    private PopupWindow mPopupWindow;
    private TextView mTvChinese;
    private TextView mTvEnglish;
    /**
     * Horizontal shift of the popup relative to the header bar, computed in startPopupWindow.
     */
    private int mXOffset;
    private MySQLiteCommonDao mSQLiteCommonDao;


    @Override
    protected void init() {
        presenter = new HandWritingRecognizePresenter(this, "https://hwr.recognition.example/");
        Intent intent = getIntent();
        // Only identifyType 0 starts recognition. A missing extra yields -1, and that or any other
        // value does nothing, leaving the text empty.
        int identify_type = intent.getIntExtra("identifyType", -1);
        switch (identify_type) {
            case 0:
                // Without stroke data there is nothing to recognise, so a toast is shown instead
                // of calling the presenter.
                if (EditActivity.myScriptBean == null) {
                    showToast(getString(R.string.Identification_content_is_empty));
                    break;
                }
                presenter.startRecognize("zh_CN", "Text", EditActivity.myScriptBean);
                break;
        }
        // Obtained whatever the identify type was, so the save action has a DAO even when no
        // recognition ran.
        mSQLiteCommonDao = MySQLiteCommonDao.getMySQLiteCommonDao(App.getContext());
    }

    @OnClick({R.id.iv_back, R.id.tv_save, R.id.rl_root, R.id.iv_pull_down})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_save:
                if (!etContent.getText().toString().isEmpty()) {
                    // replaceAll(" ", "") removes every plain space character; other whitespace
                    // such as newlines is kept in the stored text.
                    String replace = etContent.getText().toString().replaceAll(" ", "");
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("text_content", replace);
                    contentValues.put("text_write_time", System.currentTimeMillis());
                    // The screen moves to the document list and closes only when insert returns
                    // true. Otherwise the user stays here with the text intact.
                    boolean insert = mSQLiteCommonDao.insert("handWriteTable", contentValues);
                    if (insert) {
                        showToast(getString(R.string.save_data_successfully));
                        startActivity(new Intent(this, DocumentsListActivity.class));
                        finish();
                    } else {
                        showToast(getString(R.string.saving_data_failed));
                    }
                } else {
                    showToast(getString(R.string.the_handwriting_is_empty_and_cannot_be_saved_as_a_document));
                }
                break;
            case R.id.iv_pull_down:
                // isClick flips on every arrow tap. True rotates the arrow from 0 to -180 degrees
                // and opens the popup; false rotates it back and closes it.
                isClick = !isClick;
                Log.i(TAG, "onViewClicked: " + isClick);
                if (isClick) {
                    startObjectAnimator(ivPullDown, 0f, -180f);
                    startPopupWindow();
                } else {
                    startObjectAnimator(ivPullDown, -180f, 0f);
                    stopPopupWindow();
                }
                break;
            case R.id.rl_root:
                // Tapping the root area closes the popup. stopPopupWindow does nothing when no
                // popup is showing.
                stopPopupWindow();
                break;
        }
    }

    private void startPopupWindow() {
        View popupView = LayoutInflater.from(this).inflate(R.layout.popupwindow_language_type, null);
        mTvChinese = popupView.findViewById(R.id.tv_chinese);
        mTvEnglish = popupView.findViewById(R.id.tv_english);
        mTvChinese.setOnClickListener(mOnClickListener);
        mTvEnglish.setOnClickListener(mOnClickListener);
        mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setFocusable(false);
        // Outside touches are not set to dismiss the popup, which is why taps on rl_root close it
        // explicitly.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setAnimationStyle(R.style.PopupAnimation1);
        // Measuring with UNSPECIFIED gives the popup's natural width before it is shown, which the
        // offset below needs.
        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);


        // Half the width difference between popup and header bar. For example, a 300 px popup
        // under a 500 px bar gives |300 - 500| / 2 = 100. abs keeps the value positive when the
        // popup is the wider one.
        mXOffset = Math.abs(popupView.getMeasuredWidth() - rlHeadBar.getWidth()) / 2;

        // Anchored to the header bar, shifted by mXOffset horizontally and 10 px vertically.
        mPopupWindow.showAsDropDown(rlHeadBar, mXOffset, 10, Gravity.CENTER);

    }

    private void stopPopupWindow() {
        // Safe to call when no popup exists or it is already closed. In that case the arrow and
        // isClick are left unchanged.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            startObjectAnimator(ivPullDown, -180f, 0f);
            isClick = false;
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each language choice reruns recognition on the same strokes with its own locale,
            // clears the previous result, and closes the popup.
            switch (v.getId()) {
                case R.id.tv_chinese:
                    tvLanguageType.setText(R.string.chinese);
                    presenter.startRecognize("zh_CN", "Text", EditActivity.myScriptBean);
                    etContent.setText("");
                    stopPopupWindow();
                    isClick = false;
                    break;
                case R.id.tv_english:
                    tvLanguageType.setText(R.string.english);
                    presenter.startRecognize("en_US", "Text", EditActivity.myScriptBean);
                    etContent.setText("");
                    stopPopupWindow();
                    isClick = false;
                    break;
            }
        }
    };

    private void startObjectAnimator(View view, float startDegress, float endDegress) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", startDegress, endDegress);
        // A 200 ms linear rotation whose direction comes from the angles passed in: 0 to -180
        // flips the arrow, and -180 to 0 restores it.
        animator.setDuration(200);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }


    /**
     * Can be called from any thread because the text update is posted to the UI thread. The cursor
     * is then placed after the last character of the result.
     */
    public void success(final String data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                etContent.setText(data);
                etContent.setSelection(data.length());
            }
        });
    }

    /**
     * Posts the message to the UI thread before showing it, so callers on worker threads can use
     * it.
     */
    public void onError(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showCenterToast(msg);
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_handwriting_recognize;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy: EditActivity.cropList.clear();");
        // Empties the stroke list of the static myScriptBean shared with EditActivity. The null
        // check covers the case where init found no data.
        if (EditActivity.myScriptBean != null) {
            EditActivity.myScriptBean.getPenData().clear();
        }
    }

}
