/*
 * Renders pens in pen_item rows. A pen with an empty last-connection time is drawn as a plain scan
 * result in black and grey with no date. Otherwise the name, address and formatted date are all
 * drawn in blue. In both cases, tapping the root view is reported through the child-click
 * listener.
 */
package com.fenteto.smartpen.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenteto.smartpen.bean.PenBean;
import com.fenteto.smartpen.t_one.R;

import java.text.SimpleDateFormat;

public class SearchListAdapter extends BaseQuickAdapter<PenBean, BaseViewHolder> {
    public SearchListAdapter() {
        super(R.layout.pen_item);

    }

    @Override
    protected void convert(BaseViewHolder helper, PenBean item) {
        // getLastTime() holds epoch milliseconds as a string. It is parsed with Long.parseLong and
        // formatted in the device time zone, so "0" gives 1970.01.01 under UTC, and a non-numeric
        // value throws NumberFormatException.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
        if (item.getLastTime().isEmpty()) {
            // BluetoothDevice.getName() can return null when no name is available, hence the fixed
            // fallback label.
            if (item.getBluetoothDevice().getName() == null) {
                helper.setText(R.id.pen_name, "Unknown device");
            } else {
                helper.setText(R.id.pen_name, item.getBluetoothDevice().getName());
            }
            helper.setText(R.id.pen_address, item.getBluetoothDevice().getAddress());
            helper.setText(R.id.pen_time, "");
            helper.setTextColor(R.id.pen_name, Color.rgb(5, 5, 5));
            helper.setTextColor(R.id.pen_address, Color.rgb(191, 191, 191));
        } else {
            if (item.getBluetoothDevice().getName() == null) {
                helper.setText(R.id.pen_name, "Unknown device");
            } else {
                helper.setText(R.id.pen_name, item.getBluetoothDevice().getName());
            }
            helper.setText(R.id.pen_address, item.getBluetoothDevice().getAddress());
            helper.setText(R.id.pen_time, simpleDateFormat.format(Long.parseLong(item.getLastTime())));
            helper.setTextColor(R.id.pen_name, Color.rgb(106, 176, 255));
            helper.setTextColor(R.id.pen_address, Color.rgb(106, 176, 255));
            helper.setTextColor(R.id.pen_time, Color.rgb(106, 176, 255));
        }

        helper.addOnClickListener(R.id.rl_root);
    }
}
