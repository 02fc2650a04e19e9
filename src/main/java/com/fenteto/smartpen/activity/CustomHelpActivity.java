/*
 * Shows the custom-help layout with a toolbar whose heading is help_custom in its own TextView.
 * init() does nothing else, so both toolbar fields must already be bound.
 */
package com.fenteto.smartpen.activity;

import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.fenteto.smartpen.base.BaseActivity;
import com.fenteto.smartpen.t_one.R;

/**
 * Help screen for the custom pen colour and width. Its only setup is the toolbar.
 */
public class CustomHelpActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;

    @Override
    protected void init() {
        initToolbar();
    }

    private void initToolbar() {
        toolbar.setTitle("");
        toolbarTitle.setText(R.string.help_custom);
        // The getSupportActionBar() calls below depend on this toolbar having been made the action
        // bar here first.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_custom_help;
    }
}
