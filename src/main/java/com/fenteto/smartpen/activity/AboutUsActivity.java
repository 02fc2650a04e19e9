/*
 * Shows the about screen: a toolbar carrying the screen title with an up arrow, and a text line
 * built from the version_name format string with UserUtil.getVersion() as its argument. init()
 * finds its views with findViewById, so the layout from getLayoutResId() must already be inflated
 * when it runs.
 */
package com.fenteto.smartpen.activity;

import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.fenteto.smartpen.base.BaseActivity;
import com.fenteto.smartpen.t_one.R;
import com.fenteto.smartpen.utils.UserUtil;

/**
 * 关于我们: 应用名和版本号
 */
public class AboutUsActivity extends BaseActivity {

    private Toolbar toolbar;
    private TextView toolbarTitle;
    private TextView tvVersion;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void init() {
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbar_title);
        tvVersion = findViewById(R.id.tv_version);
        toolbar.setTitle("");
        toolbarTitle.setText(R.string.title_about_us);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        tvVersion.setText(getString(R.string.version_name, UserUtil.getVersion()));
    }
}
