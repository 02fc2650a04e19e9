/*
 * Shows each SleepTimeBean as a time option and marks the chosen one. The selection lives only in
 * each bean's click flag, so whoever changes that flag must refresh the adapter for the highlight
 * to move.
 */
package com.fenteto.smartpen.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenteto.smartpen.bean.SleepTimeBean;
import com.fenteto.smartpen.t_one.R;

public class AutoSleepAdapter extends BaseQuickAdapter<SleepTimeBean, BaseViewHolder> {


    public AutoSleepAdapter() {
        super(R.layout.item_auto_sleep);
    }

    @Override
    protected void convert(BaseViewHolder helper, SleepTimeBean item) {

        TextView tvTime = helper.getView(R.id.tv_time);
        tvTime.setText(item.getTime());
        ImageView ivIsSelect = helper.getView(R.id.iv_is_select);

        // The selected row gets the accent colour and a visible check icon. Other rows use GONE,
        // so the icon takes no space in their layout.
        if (item.isClick()) {
            tvTime.setTextColor(Color.parseColor("#8F77FF"));
            ivIsSelect.setVisibility(View.VISIBLE);
        } else {
            tvTime.setTextColor(Color.parseColor("#767676"));
            ivIsSelect.setVisibility(View.GONE);
        }


        helper.addOnClickListener(R.id.rl_root);

    }


}
