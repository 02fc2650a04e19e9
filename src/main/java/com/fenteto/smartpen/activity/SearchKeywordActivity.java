/*
 * Searches saved handwriting documents for a typed keyword and lets the user open or delete a hit.
 * Each text change reruns search(), which loads every document through the DAO and keeps those
 * whose content contains the trimmed keyword, then hands the list to the adapter. Tapping a hit
 * opens SaveFileActivity in update mode for that row. Deleting removes the row from the database
 * and from the list, and posts UpdateDocumensListEvent so other lists reload. mResultList is
 * replaced on every search and the click handler reads positions from it, so it must match what
 * the adapter shows.
 */
package com.fenteto.smartpen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenteto.smartpen.adapter.SearchKeywordAdapter;
import com.fenteto.smartpen.app.App;
import com.fenteto.smartpen.base.BaseActivity;
import com.fenteto.smartpen.bean.DocumentsBean;
import com.fenteto.smartpen.bean.MergeDocumentsBean;
import com.fenteto.smartpen.bean.SearchResultBean;
import com.fenteto.smartpen.event.UpdateDocumensListEvent;
import com.fenteto.smartpen.t_one.R;
import com.fenteto.smartpen.utils.sqlite.MySQLiteCommonDao;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * 搜索文档: 列出内容含有关键字的文档, 点击打开编辑, 可删除
 */
public class SearchKeywordActivity extends BaseActivity {
    private static final String TAG = "SearchKeywordActivity";

    private Toolbar toolbar;
    private EditText etSearch;
    private RecyclerView recyclerview;
    private TextView tvPrompt;

    private SearchKeywordAdapter mAdapter;
    private MySQLiteCommonDao mSQLiteCommonDao;
    /**
     * Holds the current hits; it is replaced by a new list on each search and is what the click
     * handler indexes by position.
     */
    private ArrayList<SearchResultBean> mResultList = new ArrayList<>();

    @Override
    public int getLayoutResId() {
        return R.layout.activity_search_keyword;
    }

    @Override
    protected void init() {
        mSQLiteCommonDao = MySQLiteCommonDao.getMySQLiteCommonDao(App.getContext());
        initToolbar();
        etSearch = findViewById(R.id.et_search);
        recyclerview = findViewById(R.id.recyclerview);
        tvPrompt = findViewById(R.id.tv_prompt);
        // No layout manager is set here, so the RecyclerView relies on one from the layout file.
        mAdapter = new SearchKeywordAdapter(R.layout.item_search_keyword);
        recyclerview.setAdapter(mAdapter);
        initListener();
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    private void initListener() {
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, so each keystroke triggers a full read of the documents
                // table.
                search();
            }
        });

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The hit is read from mResultList by the adapter position, which holds only while
                // that list matches the adapter's data.
                SearchResultBean resultBean = mResultList.get(position);
                DocumentsBean documentsBean = resultBean.getDocumentsBean();
                switch (view.getId()) {
                    case R.id.ll_content:
                        // 打开该文档 (type 0: 保存时更新这一条)
                        MergeDocumentsBean mDocumentsBean = new MergeDocumentsBean(documentsBean.getDocumentContent(), 0, documentsBean.getId());
                        Intent intent = new Intent(SearchKeywordActivity.this, SaveFileActivity.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putParcelable("mergeDocumentsBean", mDocumentsBean);
                        intent.putExtras(mBundle);
                        startActivity(intent);
                        break;
                    case R.id.tv_delete:
                        //删除
                        mSQLiteCommonDao.delete("handWriteTable", "ID = ?", new String[]{String.valueOf(documentsBean.getId())});
                        mResultList.remove(position);
                        mAdapter.notifyItemRemoved(position);
                        tvPrompt.setVisibility(mResultList.isEmpty() ? View.VISIBLE : View.GONE);
                        // Lets other screens listing documents reload after the delete.
                        EventBus.getDefault().post(new UpdateDocumensListEvent());
                        break;
                }
            }
        });
    }

    /**
     * Lists the documents whose content holds the keyword. An empty keyword lists nothing.
     */
    private void search() {
        // Trimmed, so "  pen " searches for "pen", and a keyword of only spaces counts as empty.
        String keyword = etSearch.getText().toString().trim();
        mResultList = new ArrayList<>();
        if (!keyword.isEmpty()) {
            ArrayList<DocumentsBean> documentsBeans = mSQLiteCommonDao.queryDocumentsContent();
            if (documentsBeans != null) {
                for (DocumentsBean documentsBean : documentsBeans) {
                    // String.contains is case-sensitive and literal: "Pen" does not match "pen".
                    if (documentsBean.getDocumentContent().contains(keyword)) {
                        // The adapter compiles the result as a regular expression to colour the
                        // matches, so the keyword is quoted to match literally.
                        mResultList.add(new SearchResultBean(Pattern.quote(keyword), documentsBean));
                    }
                }
            }
        }
        // The "no result" prompt shows only when something was typed and nothing matched, so an
        // empty box shows neither results nor the prompt.
        tvPrompt.setVisibility(!keyword.isEmpty() && mResultList.isEmpty() ? View.VISIBLE : View.GONE);
        mAdapter.setNewData(mResultList);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A document edited in SaveFileActivity may no longer hold the keyword.
        search();
    }
}
