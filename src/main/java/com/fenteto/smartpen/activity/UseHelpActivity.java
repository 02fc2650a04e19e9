/*
 * Shows a help menu where each of eight rows opens its own help activity, under a toolbar with a
 * fixed title and an up arrow. UseHelpActivity_ViewBinding fills the row and toolbar fields and
 * routes every row click to onViewClicked. init assumes that binding has already run, since
 * initToolbar uses the toolbar fields directly.
 */
package com.fenteto.smartpen.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenteto.smartpen.base.BaseActivity;
import com.fenteto.smartpen.t_one.R;

public class UseHelpActivity extends BaseActivity {
    /**
     * Fields are package-visible rather than private so UseHelpActivity_ViewBinding can assign
     * them directly.
     */
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.ll_connect)
    LinearLayout llConnect;
    @BindView(R.id.ll_writing)
    LinearLayout llWriting;
    @BindView(R.id.ll_excerpt)
    LinearLayout llExcerpt;
    @BindView(R.id.ll_record)
    LinearLayout llRecord;
    @BindView(R.id.ll_eraser)
    LinearLayout llEraser;
    @BindView(R.id.ll_write_palyback)
    LinearLayout llWritePalyback;
    @BindView(R.id.ll_save_this_page)
    LinearLayout llSaveThisPage;
    @BindView(R.id.ll_custom)
    LinearLayout llCustom;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_use_help;
    }

    @Override
    protected void init() {
        initToolbar();

    }

    private void initToolbar() {
        // The toolbar's own title is blanked so the visible title comes only from toolbarTitle,
        // set from R.string.using_help.
        toolbar.setTitle("");
        toolbarTitle.setText(R.string.using_help);
        setSupportActionBar(toolbar);
        // Both flags together show the back arrow and make it respond; they rely on the action bar
        // just installed from the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    /**
     * The id list and the cases below must match: the switch has no default, so an id listed here
     * without a case would click to no effect.
     */
    @OnClick({R.id.ll_connect, R.id.ll_writing, R.id.ll_excerpt, R.id.ll_record, R.id.ll_eraser, R.id.ll_write_palyback, R.id.ll_save_this_page, R.id.ll_custom})
    public void onViewClicked(View view) {
        // Each case starts one help screen for its row; for example, a tap on ll_record starts
        // RecordHelpActivity. This activity is not finished, so back returns to the menu.
        switch (view.getId()) {
            case R.id.ll_connect:
                startActivity(new Intent(this, ConnectHelpActivity.class));
                break;
            case R.id.ll_writing:
                startActivity(new Intent(this, WriteHelpActivity.class));
                break;
            case R.id.ll_excerpt:
                startActivity(new Intent(this, ExcerptHelpActivity.class));
                break;
            case R.id.ll_record:
                startActivity(new Intent(this, RecordHelpActivity.class));
                break;
            case R.id.ll_eraser:
                startActivity(new Intent(this, EraserHelpActivity.class));
                break;
            case R.id.ll_write_palyback:
                startActivity(new Intent(this, WritePalybackHelpActivity.class));
                break;
            case R.id.ll_save_this_page:
                startActivity(new Intent(this, SaveThisPageHelpActivity.class));
                break;
            case R.id.ll_custom:
                startActivity(new Intent(this, CustomHelpActivity.class));
                break;
        }
    }
}
