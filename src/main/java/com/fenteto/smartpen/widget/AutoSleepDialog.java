/*
 * Shows a full-width bottom sheet for picking the auto-sleep delay from five fixed options. Before
 * showing, setSavedData can mark the stored choice in the shared option list. A tapped row becomes
 * the only selected entry, and its position is turned into minutes for the listener. The list is
 * redrawn before the dialog closes. The list lives as long as the dialog instance, so a reused
 * instance shows the last choice.
 */
package com.fenteto.smartpen.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenteto.smartpen.adapter.AutoSleepAdapter;
import com.fenteto.smartpen.app.App;
import com.fenteto.smartpen.bean.SleepTimeBean;
import com.fenteto.smartpen.t_one.R;

import java.util.ArrayList;
import java.util.Arrays;

public class AutoSleepDialog extends Dialog implements View.OnClickListener {

    private SelectTimeListener mSelectTimeListener;
    /**
     * Row order fixes the minute mapping used below: positions 0 to 4 mean 0, 5, 10, 15 and 30
     * minutes. The labels come from the application context when the dialog is built.
     */
    private ArrayList<SleepTimeBean> sleepList = new ArrayList<>(Arrays.asList(
            new SleepTimeBean(App.getContext().getResources().getString(R.string.do_not_open), false),
            new SleepTimeBean(App.getContext().getResources().getString(R.string.five_minutes), false),
            new SleepTimeBean(App.getContext().getResources().getString(R.string.ten_minutes), false),
            new SleepTimeBean(App.getContext().getResources().getString(R.string.fifteen_minutes), false),
            new SleepTimeBean(App.getContext().getResources().getString(R.string.thirty_minutes), false)));

    public AutoSleepDialog(Context context) {
        super(context);
    }

    public AutoSleepDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected AutoSleepDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    /**
     * Optional; without it a tap still updates the selection and closes the dialog.
     */
    public void setSelectTimeListener(SelectTimeListener selectTimeListener) {
        mSelectTimeListener = selectTimeListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_auto_sleep);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Full width with content height makes the window span the screen bottom as a sheet.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        findViewById(R.id.rl_cancel).setOnClickListener(this);
        RecyclerView recycler_view = findViewById(R.id.recyler_view);
        AutoSleepAdapter autoSleepAdapter = new AutoSleepAdapter();
        // The adapter gets the same option objects, so flag changes made later on sleepList appear
        // after a refresh.
        autoSleepAdapter.addData(sleepList);
        recycler_view.setAdapter(autoSleepAdapter);
        autoSleepAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Clears every flag but the tapped one, so at most one row stays selected after a
                // tap.
                for (int i = 0; i < sleepList.size(); i++) {
                    SleepTimeBean sleepTimeBean = sleepList.get(i);
                    if (position == i) {
                        sleepTimeBean.setClick(true);
                        if (mSelectTimeListener != null) {
                            // Turns the position into minutes, for example a tap on position 3
                            // sends 15.
                            switch (i) {
                                case 0:
                                    mSelectTimeListener.onClickTime(0);
                                    break;
                                case 1:
                                    mSelectTimeListener.onClickTime(5);
                                    break;
                                case 2:
                                    mSelectTimeListener.onClickTime(10);
                                    break;
                                case 3:
                                    mSelectTimeListener.onClickTime(15);
                                    break;
                                case 4:
                                    mSelectTimeListener.onClickTime(30);
                                    break;
                            }
                        }
                    } else {
                        sleepTimeBean.setClick(false);
                    }
                }
                // Redraws before dismissing so a reused instance shows the new selection when
                // shown again.
                autoSleepAdapter.notifyDataSetChanged();
                dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_cancel:
                dismiss();
                break;
        }

    }

    public interface SelectTimeListener {
        void onClickTime(int time);
    }

    /**
     * Call before the dialog is shown so the first draw shows the saved choice. Values other than
     * 0, 5, 10, 15 or 30 select no row.
     */
    public void setSavedData(int autoSleep) {
        switch (autoSleep) {
            case 0:
                sleepList.get(0).setClick(true);
                break;
            case 5:
                sleepList.get(1).setClick(true);
                break;
            case 10:
                sleepList.get(2).setClick(true);
                break;
            case 15:
                sleepList.get(3).setClick(true);
                break;
            case 30:
                sleepList.get(4).setClick(true);
                break;
        }
    }
}
