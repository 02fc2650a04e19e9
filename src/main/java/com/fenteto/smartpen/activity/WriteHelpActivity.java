/*
 * Shows the writing help page from its layout, with a toolbar carrying a fixed title and an up
 * arrow. toolbar and toolbarTitle come from WriteHelpActivity_ViewBinding and must be bound before
 * init runs.
 */
package com.fenteto.smartpen.activity;

import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.fenteto.smartpen.base.BaseActivity;
import com.fenteto.smartpen.t_one.R;

public class WriteHelpActivity extends BaseActivity {
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_write_help;
    }

    @Override
    protected void init() {
        initToolbar();
    }

    private void initToolbar() {
        toolbar.setTitle("");
        toolbarTitle.setText(R.string.write);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
