/*
 * Shows the stored handwriting documents as a list grouped by creation month, and lets the user
 * open one, delete one, merge several or share them as a Word file. Rows come from
 * MySQLiteCommonDao and are flattened into header and item rows that feed DocumentsAdapter, and an
 * UpdateDocumensListEvent on EventBus reloads them. A long press on an item enters an edit mode in
 * which taps toggle selection and a bottom bar offers merge and share. Cancel, a refresh, a
 * completed merge or a completed share leaves that mode. Opening and merging hand the text to
 * SaveFileActivity in a MergeDocumentsBean, while sharing fills placeholders in a bundled .doc
 * template and offers the result through a send chooser.
 */
package com.fenteto.smartpen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenteto.smartpen.adapter.DocumentsAdapter;
import com.fenteto.smartpen.app.App;
import com.fenteto.smartpen.base.BaseActivity;
import com.fenteto.smartpen.bean.DocumentsBean;
import com.fenteto.smartpen.bean.DocumentsListBean;
import com.fenteto.smartpen.bean.MergeDocumentsBean;
import com.fenteto.smartpen.event.UpdateDocumensListEvent;
import com.fenteto.smartpen.t_one.R;
import com.fenteto.smartpen.utils.LogUtils;
import com.fenteto.smartpen.utils.sqlite.MySQLiteCommonDao;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.usermodel.Range;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DocumentsListActivity extends BaseActivity {

    private static final String TAG = "DocumentsListActivity";
    @BindView(R.id.iv_finish)
    ImageView ivFinish;
    @BindView(R.id.tb_tv_cancel)
    TextView tbTvCancel;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.iv_prompt)
    ImageView ivPrompt;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R.id.ll_merge_documents)
    LinearLayout llMergeDocuments;
    @BindView(R.id.ll_share_documents)
    LinearLayout llShareDocuments;
    @BindView(R.id.ll_prompt)
    LinearLayout llPrompt;
    /**
     * Created once in initRecylerView and reused; later reloads pass the rebuilt list through
     * setNewData.
     */
    private DocumentsAdapter mAdapter;

    /**
     * True while the list is in multi-select mode, entered by a long press on an item row; item
     * taps then toggle selection instead of opening the document.
     */
    private Boolean editorStatus = false;

    /**
     * Shared text buffer for the merge action and for opening a single row; each path empties it
     * after use or on rejection so text does not carry over to the next action.
     */
    private StringBuilder stringBuilder = new StringBuilder();

    /**
     * Formats the share time that goes into the $CREATETIME$ placeholder of the Word template.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH:mm");
    /**
     * Twelve-digit time stamp appended to the shared file name, so each share writes a newly named
     * penNote file.
     */
    SimpleDateFormat dfm = new SimpleDateFormat("yyMMddHHmmss");
    private ArrayList<DocumentsListBean> documentsList;
    private MySQLiteCommonDao mSQLiteCommonDao;
    /**
     * Number of selected item rows counted during one merge attempt; reset to zero on every exit
     * from that path.
     */
    int seletedSum = 0;


    /**
     * Working copy of the bundled save.doc template, resolved once when the class loads, under the
     * app's external documents directory.
     */
    private static final String demoPath = App.getContext().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + "/doc/demo.doc";

    /**
     * Order matters: the DAO must exist before initData reads from it, and the list must be built
     * before initRecylerView creates the adapter that initListener attaches to.
     */
    @Override
    protected void init() {
        mSQLiteCommonDao = MySQLiteCommonDao.getMySQLiteCommonDao(App.getContext());
        EventBus.getDefault().register(this);
        initToolbar();
        initData();
        initRecylerView();
        initListener();

    }

    /**
     * Loads all stored rows and rebuilds documentsList in place; the empty-list prompt is shown
     * only when the query yields no rows.
     */
    private void initData() {
        ArrayList<DocumentsBean> documentsBeans = mSQLiteCommonDao.queryDocumentsContent();
        if (documentsBeans != null && documentsBeans.size() > 0) {
            llPrompt.setVisibility(View.GONE);
        } else {
            llPrompt.setVisibility(View.VISIBLE);
        }
        // Local year-month formatter, shadowing the field, whose output is the grouping key; two
        // rows created in the same calendar month get the same key and so share one header.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");
        HashMap<String, ArrayList<DocumentsBean>> map = new LinkedHashMap<>();
        for (DocumentsBean mDocumentsBean : documentsBeans) {
            ArrayList<DocumentsBean> mDocumentsBeans = map.get(sdf.format(mDocumentsBean.getCreateTime()));
            if (mDocumentsBeans == null) {
                mDocumentsBeans = new ArrayList<DocumentsBean>();
                mDocumentsBeans.add(mDocumentsBean);
                map.put(sdf.format(mDocumentsBean.getCreateTime()), mDocumentsBeans);
            } else {
                mDocumentsBeans.add(mDocumentsBean);
            }
        }
        // The list object is reused rather than replaced, so an adapter already holding it sees
        // the cleared and refilled contents.
        if (documentsList == null) {
            documentsList = new ArrayList<DocumentsListBean>();
        } else {
            documentsList.clear();
        }
        // Month groups appear in the order of their first rows, newest first. Each header row is
        // followed immediately by that month's rows.
        for (HashMap.Entry<String, ArrayList<DocumentsBean>> entry : map.entrySet()) {
            documentsList.add(new DocumentsListBean(true, entry.getKey()));
            for (DocumentsBean mBean : entry.getValue()) {
                documentsList.add(new DocumentsListBean(mBean));
            }
        }
    }


    private void initToolbar() {
        toolbar.setTitle("");
        toolbarTitle.setText(R.string.Document_list);
        setSupportActionBar(toolbar);
    }

    /**
     * Does nothing while documentsList is null; otherwise binds the adapter, creating it only on
     * the first call.
     */
    private void initRecylerView() {
        recyclerview.setHasFixedSize(true);
        if (documentsList != null) {
            if (mAdapter == null) {
                mAdapter = new DocumentsAdapter(R.layout.item_normal, R.layout.item_header, documentsList);
            } else {
                mAdapter.setNewData(documentsList);
            }
            recyclerview.setAdapter(mAdapter);
        }
    }

    /**
     * Runs on the main thread when an update event is posted; it leaves edit mode, reloads rows
     * from the database and clears any selection.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshDocumentsList(UpdateDocumensListEvent mEvent) {
        editorStatus = false;
        tbTvCancel.setVisibility(View.GONE);
        ivFinish.setVisibility(View.VISIBLE);
        llBottom.setVisibility(View.GONE);
        initData();
        initRecylerView();
        uncheckItem();
    }


    /**
     * Single handler for the toolbar buttons and the edit-mode bottom bar, wired up by the view
     * binding class.
     */
    @OnClick({R.id.iv_finish, R.id.tb_tv_cancel, R.id.iv_search, R.id.ll_merge_documents, R.id.ll_share_documents})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_merge_documents:
                MergeDocumentsBean mDocumentsBean = new MergeDocumentsBean();
                // Collects every selected item row in list order, each as one line ending in CRLF,
                // and counts them.
                for (DocumentsListBean mListBean : mAdapter.getData()) {
                    if (!mListBean.isHeader) {
                        if (mListBean.t.getSeleted()) {
                            seletedSum++;
                            stringBuilder.append(mListBean.t.getDocumentContent() + "\r\n");
                        }
                    }
                }
                // Nothing selected: warn and return; the buffer is already empty, so only the
                // counter needs resetting.
                if (stringBuilder.length() == 0) {

                    LogUtils.e(TAG, " 请选中条目");
                    showDialog(getString(R.string.prompt), getString(R.string.please_select_an_entry));
                    seletedSum = 0;
                    return;

                } else {
                    // A single selection is refused: one row gives seletedSum 1, so the dialog
                    // shows and both counter and buffer are cleared. Two or more rows continue.
                    if (seletedSum < 2 && stringBuilder.length() > 0) {
                        LogUtils.e(TAG, " 请选中两个以上条目");
                        showDialog(getString(R.string.prompt), getString(R.string.please_select_more_than_two_entries));
                        seletedSum = 0;
                        stringBuilder.delete(0, stringBuilder.length());
                        return;
                    }
                }
                // Type 1 with database id -1 marks merged text that has no single source row,
                // unlike the type 0 bean built when one row is opened.
                mDocumentsBean.setType(1);
                mDocumentsBean.setDataBaseId(-1);
                mDocumentsBean.setSqliteDocuments(stringBuilder.toString());
                Intent intent = new Intent(this, SaveFileActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putParcelable("mergeDocumentsBean", mDocumentsBean);
                intent.putExtras(mBundle);
                startActivity(intent);
                // Shared state is reset after launching so the next merge starts clean, then edit
                // mode ends and the checks are cleared.
                stringBuilder.delete(0, stringBuilder.length());
                seletedSum = 0;
                hintBottomLayout();
                uncheckItem();
                break;

            // Refreshes the template copy from the save.doc asset on each share, replacing any
            // earlier copy, before doScan fills it.
            case R.id.ll_share_documents:
                try {
                    InputStream in = getAssets().open("save.doc");
                    File outFile = new File(demoPath);
                    if (!outFile.getParentFile().exists()) {
                        outFile.getParentFile().mkdirs();
                    }
                    if (outFile.exists()) {
                        outFile.delete();
                    }
                    outFile.createNewFile();
                    copy(in, outFile);
                    doScan();
                    // Unchecking must come after doScan, because doScan reads the current
                    // selection to build the shared text.
                    uncheckItem();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            // Leaves edit mode, clears selections and restores the close button in place of
            // cancel.
            case R.id.tb_tv_cancel:
                uncheckItem();
                tbTvCancel.setVisibility(View.GONE);
                ivFinish.setVisibility(View.VISIBLE);
                llBottom.setVisibility(View.GONE);
                editorStatus = false;
                break;
            case R.id.iv_finish:
                finish();
                break;
            case R.id.iv_search:
                startActivity(new Intent(this, SearchKeywordActivity.class));
                break;
        }
    }

    /*
    取消所有item选中状态
     */
    private void uncheckItem() {
        // Also turns off multi-choice and re-enables swipe on the adapter, then redraws every row
        // so the checkmarks disappear.
        List<DocumentsListBean> data = mAdapter.getData();
        mAdapter.setMulChoice(false);
        mAdapter.setSwipeEnable(true);
        for (DocumentsListBean mBean : data) {
            if (!mBean.isHeader) {
                if (mBean.t.getSeleted()) {
                    mBean.t.setSeleted(false);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Must run after initRecylerView, since it attaches listeners to mAdapter.
     */
    private void initListener() {
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                List<DocumentsListBean> data = mAdapter.getData();
                DocumentsListBean mDocumentsListBean = data.get(position);
                switch (view.getId()) {
                    case R.id.ll_content:
                        Log.i(TAG, "onItemChildClick: ");
                        DocumentsBean mTable = mDocumentsListBean.t;

                        // Taps on header rows are ignored.
                        if (!mDocumentsListBean.isHeader) {
                            MergeDocumentsBean mDocumentsBean = new MergeDocumentsBean();
                            // In edit mode a tap flips the row's selected flag, and the full
                            // redraw shows the change.
                            if (editorStatus) {
                                Log.i(TAG, "onItemChildClick:true ");
                                //编辑模式,条目选中
                                if (mTable.getSeleted()) {
                                    mTable.setSeleted(false);
                                } else {
                                    mTable.setSeleted(true);
                                }
                                mAdapter.notifyDataSetChanged();
                            } else {
                                //非编辑模式，跳转到保存页面
                                stringBuilder.append(mTable.getDocumentContent());
                                // Opening a single row sends its database id and type 0 in the
                                // bean passed to SaveFileActivity.
                                mDocumentsBean.setDataBaseId(mTable.getId());
                                mDocumentsBean.setType(0);
                                mDocumentsBean.setSqliteDocuments(stringBuilder.toString());
                                Intent intent = new Intent(DocumentsListActivity.this, SaveFileActivity.class);
                                Bundle mBundle = new Bundle();
                                mBundle.putParcelable("mergeDocumentsBean", mDocumentsBean);
                                intent.putExtras(mBundle);
                                startActivity(intent);
                                stringBuilder.delete(0, stringBuilder.length());
                                uncheckItem();
                            }
                        }
                        break;
                    case R.id.tv_delete:
                        //删除
                        mSQLiteCommonDao.delete("handWriteTable", "ID = ?", new String[]{String.valueOf(mDocumentsListBean.t.getId())});
                        data.remove(position);
                        mAdapter.notifyItemRemoved(position);
                        break;
                }
            }
        });


        // A long press on an item row enters edit mode: bottom bar shown, multi-choice on, swipe
        // off, close button swapped for cancel. Header rows are ignored.
        mAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                if (!mAdapter.getData().get(position).isHeader) {
                    //显示底部选项栏，长按进入编辑模式
                    llBottom.setVisibility(View.VISIBLE);
                    mAdapter.setMulChoice(true);
                    mAdapter.setSwipeEnable(false);
                    editorStatus = true;
                    ivFinish.setVisibility(View.GONE);
                    tbTvCancel.setVisibility(View.VISIBLE);
                }
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
    }


    /**
     * Leaves edit mode as cancel does but keeps the selection flags; callers that need them
     * cleared also call uncheckItem.
     */
    private void hintBottomLayout() {
        llBottom.setVisibility(View.GONE);
        mAdapter.setMulChoice(false);
        mAdapter.setSwipeEnable(true);
        editorStatus = false;
        ivFinish.setVisibility(View.VISIBLE);
        tbTvCancel.setVisibility(View.GONE);
    }

    /**
     * 转发到其他支持word文档类型APP
     *
     * @throws IOException
     */
    private void doScan() throws IOException {
        // Gathers the selected rows' text, prepares a fresh penNote .doc in the doc folder, then
        // fills the template and opens a share chooser. With nothing selected it only shows a
        // prompt.
        File doc = new File(demoPath);
        String filePath = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath();
        File dbFile = new File(filePath + "/doc/penNote" + dfm.format(System.currentTimeMillis()) + ".doc");
        // Local buffer shadowing the field; unlike merge, the selected texts are joined with no
        // separator.
        StringBuilder stringBuilder = new StringBuilder();
        for (DocumentsListBean mListBean : mAdapter.getData()) {
            if (!mListBean.isHeader) {
                if (mListBean.t.getSeleted()) {
                    stringBuilder.append(mListBean.t.getDocumentContent());
                }
            }
        }
        // If the folder already exists, every earlier file whose name starts with penNote is
        // deleted first; demo.doc does not match that prefix and is kept.
        if (!dbFile.getParentFile().exists()) {
            dbFile.getParentFile().mkdirs();
        } else {
            for (File mFile : dbFile.getParentFile().listFiles()) {
                if (mFile.isFile())
                    if (mFile.getName().startsWith("penNote")) {
                        mFile.delete();
                        continue;
                    }
            }
        }
        if (dbFile.exists()) {
            dbFile.delete();
        }
        // The empty target file is created before the selection check, so it exists even when only
        // the prompt is shown.
        dbFile.createNewFile();

        if (stringBuilder.length() == 0) {
            showDialog(getString(R.string.prompt), getString(R.string.please_select_a_document));
        } else {
            if (stringBuilder.length() > 0) {
                long mCurrentTimestamp = System.currentTimeMillis();
                String mCurrentTimeString = sdf.format(mCurrentTimestamp);
                final HashMap<String, String> map = new HashMap<String, String>();
                String mContent = stringBuilder.toString();
                // The title is the first 8 characters: a 10-character text gives its first 8,
                // while text of 8 or fewer is used whole. Both branches set the same time and full
                // content.
                if (mContent.length() > 8) {
                    map.put("$TITLE$", mContent.substring(0, 8));
                    map.put("$CREATETIME$", mCurrentTimeString);
                    map.put("$CONTENT$", mContent);
                } else {
                    map.put("$TITLE$", mContent);
                    map.put("$CREATETIME$", mCurrentTimeString);
                    map.put("$CONTENT$", mContent);
                }


                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setType("application/msword");
                // The file is exposed through the FileProvider authority made of the package name
                // plus .my.provider, so the receiving app reads it by content URI.
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".my.provider", dbFile));
                // The template rewrite runs on a worker thread. The share chooser is started once
                // it has finished, so the shared file is never offered empty.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        writeDoc(doc, dbFile, map);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_word)));
                            }
                        });
                    }
                }).start();
                // Runs at once on the calling thread, not after the worker; it leaves edit mode
                // and empties the local buffer, whose text the worker already has through map.
                hintBottomLayout();
                stringBuilder.delete(0, stringBuilder.length());
            }
        }
    }


    /**
     * Streams in 1024-byte chunks until read returns -1. Both streams are closed, the output in a
     * nested finally so it still closes if closing the input throws; the caller's stream is closed
     * here too.
     */
    private void copy(InputStream in, File dst) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = in;
            outputStream = new FileOutputStream(dst);
            byte[] buf = new byte[1024];
            int len;
            while ((len = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } finally {
                if (outputStream != null) {
                    outputStream.close();
                }
            }
        }
    }

    /**
     * Reads doc as a Word 97 document with POI, replaces each placeholder key with its value
     * across the whole document range, and writes the result to dbFile. Exceptions are printed and
     * not rethrown.
     */
    public void writeDoc(File doc, File dbFile, Map<String, String> map) {
        try {
            FileInputStream in = new FileInputStream(doc);
            HWPFDocument hdt = new HWPFDocument(in);
            Range range = hdt.getRange();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                range.replaceText(entry.getKey(), entry.getValue());
            }

            ByteArrayOutputStream ostream = new ByteArrayOutputStream();
            // Opened in append mode; doScan creates dbFile empty just before, so the serialized
            // document becomes its whole content.
            FileOutputStream out = new FileOutputStream(dbFile, true);
            hdt.write(ostream);
            out.write(ostream.toByteArray());
            out.close();
            ostream.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_documents_list;
    }
}
