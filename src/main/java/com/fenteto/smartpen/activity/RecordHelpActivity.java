/*
 * Shows the record help layout under a toolbar titled with the record string and an up arrow.
 */
package com.fenteto.smartpen.activity;

import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.fenteto.smartpen.base.BaseActivity;
import com.fenteto.smartpen.t_one.R;

public class RecordHelpActivity extends BaseActivity {
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;


    @Override
    protected void init() {
        initToolbar();

    }

    /**
     * The toolbar's own title is emptied so that only the centered title view shows text.
     */
    private void initToolbar() {
        toolbar.setTitle("");
        toolbarTitle.setText(R.string.record);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        //左边的小箭头(默认没有)
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_record_help;
    }
}
