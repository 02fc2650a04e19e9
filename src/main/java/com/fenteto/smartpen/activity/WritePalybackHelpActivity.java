/*
 * Shows the handwriting playback help page with a toolbar carrying a fixed title and an up arrow.
 * WritePalybackHelpActivity_ViewBinding fills the toolbar fields, which must be bound before init,
 * or initToolbar throws NullPointerException.
 */
package com.fenteto.smartpen.activity;

import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.fenteto.smartpen.base.BaseActivity;
import com.fenteto.smartpen.t_one.R;

public class WritePalybackHelpActivity extends BaseActivity {
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_write_playback_help;
    }

    @Override
    protected void init() {
        initToolbar();
    }

    private void initToolbar() {
        toolbar.setTitle("");
        toolbarTitle.setText(R.string.handwritingPlayback);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
