/*
 * Shows a document's text for editing and writes it back to handWriteTable in SQLite. init() reads
 * a MergeDocumentsBean from the intent extras and fills the editor with its text. The save button
 * runs saveDocument(), which updates the row the bean names or inserts a new one, depending on the
 * bean's type. A successful save posts UpdateDocumensListEvent on the default EventBus so document
 * lists can reload, then closes the screen.
 */
package com.fenteto.smartpen.activity;

import android.content.ContentValues;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.fenteto.smartpen.app.App;
import com.fenteto.smartpen.base.BaseActivity;
import com.fenteto.smartpen.bean.MergeDocumentsBean;
import com.fenteto.smartpen.event.UpdateDocumensListEvent;
import com.fenteto.smartpen.t_one.R;
import com.fenteto.smartpen.utils.LogUtils;
import com.fenteto.smartpen.utils.sqlite.MySQLiteCommonDao;

import org.greenrobot.eventbus.EventBus;

/**
 * 文档编辑保存: type 0 打开的单个文档 (保存时更新该条), type 1 合并的文档 (保存为新文档)
 */
public class SaveFileActivity extends BaseActivity {
    private static final String TAG = "SaveFileActivity";

    private Toolbar toolbar;
    private TextView toolbarTitle;
    private TextView tvSave;
    private EditText etContent;

    /**
     * Supplied by the caller under the "mergeDocumentsBean" extra. Its type selects update or
     * insert, and its database id names the row to update.
     */
    private MergeDocumentsBean mMergeDocumentsBean;
    private MySQLiteCommonDao mSQLiteCommonDao;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_save_file;
    }

    @Override
    protected void init() {
        mSQLiteCommonDao = MySQLiteCommonDao.getMySQLiteCommonDao(App.getContext());
        // The intent must carry this extra: the bean is used right away to fill the editor, and
        // again on every save.
        mMergeDocumentsBean = getIntent().getExtras().getParcelable("mergeDocumentsBean");
        LogUtils.i(TAG, "init: " + mMergeDocumentsBean);
        initToolbar();
        etContent = findViewById(R.id.et_content);
        etContent.setText(mMergeDocumentsBean.getSqliteDocuments());
        tvSave = findViewById(R.id.tv_save);
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDocument();
            }
        });
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbar.setTitle("");
        toolbarTitle.setText(R.string.title_document);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    /**
     * Builds one ContentValues with the text and a timestamp, then writes it in update or insert
     * form. The DAO's boolean result decides between closing the screen and staying for a retry.
     */
    private void saveDocument() {
        String content = etContent.getText().toString();
        // Whitespace-only text is rejected, but accepted text is stored as typed, untrimmed. For
        // example, "  note " is saved with its spaces.
        if (content.trim().isEmpty()) {
            showToast(getString(R.string.the_handwriting_is_empty_and_cannot_be_saved_as_a_document));
            return;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("text_content", content);
        // The write time is the current epoch milliseconds, set on both update and insert.
        contentValues.put("text_write_time", System.currentTimeMillis());
        boolean result;
        // Only type 0 updates. Any other type, not just 1, inserts a new row, so saving a merged
        // document twice creates two rows.
        if (mMergeDocumentsBean.getType() == 0) {
            // 单个文档: 更新原来的那一条
            result = mSQLiteCommonDao.update("handWriteTable", contentValues, "ID = ?",
                    new String[]{String.valueOf(mMergeDocumentsBean.getDataBaseId())});
        } else {
            // 合并的文档: 存为新的一条
            result = mSQLiteCommonDao.insert("handWriteTable", contentValues);
        }
        // On failure the activity stays open with the text intact, so the user can press save
        // again.
        if (result) {
            showToast(getString(R.string.save_data_successfully));
            EventBus.getDefault().post(new UpdateDocumensListEvent());
            finish();
        } else {
            showToast(getString(R.string.saving_data_failed));
        }
    }
}
