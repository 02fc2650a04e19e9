/*
 * Shows a popup of recordings held in a multimap keyed by integer, anchored to the bottom of its
 * parent. SwitchDialogAdapter supplies the list rows. show sizes the window by measuring every
 * row, capped at 500 px. Tapping a row looks up the recordings stored under that row's position,
 * passes the first one to the owning EditActivity and closes the popup, and setData swaps the map
 * for both the adapter and this lookup.
 */
package com.fenteto.smartpen.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.common.collect.ArrayListMultimap;
import com.fenteto.smartpen.activity.EditActivity;
import com.fenteto.smartpen.adapter.SwitchDialogAdapter;
import com.fenteto.smartpen.bean.RecordBean;
import com.fenteto.smartpen.t_one.R;
import com.fenteto.smartpen.utils.LogUtils;

public class PopupMenu extends PopupWindow implements AdapterView.OnItemClickListener {
    private int popupWidth;
    private int popupHeight;
    public ListView mListview;
    public SwitchDialogAdapter mSwitchDialogAdapter;
    private EditActivity mEditActivity;
    private static final String TAG ="EditActivity" ;
    private ArrayListMultimap<Integer, RecordBean> mRecordBeanArrayListMultimap;
    private View parentView;

    public PopupMenu(Context context, ArrayListMultimap<Integer, RecordBean> recordBeanArrayListMultimap) {
        super(context);
        // The context must be an EditActivity; any other context makes this cast throw.
        mEditActivity = (EditActivity) context;
        mRecordBeanArrayListMultimap = recordBeanArrayListMultimap;
        // 设置宽度
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置可获取焦点（默认false）
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//消除旁边的黑边

        // 加载该弹窗布局
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_switch_record, null, false);

            mListview = contentView.findViewById(R.id.select_list);
            mSwitchDialogAdapter = new SwitchDialogAdapter(context, mRecordBeanArrayListMultimap);
            mListview.setAdapter(mSwitchDialogAdapter);
            mListview.setOnItemClickListener(this);

        // 设置为该弹窗的视图
        setContentView(contentView);

    }
    private int getTotalHeightofListView() {
        int totalHeight = 0;
        for (int i = 0;i < mSwitchDialogAdapter.getCount();i++) {
            // Inflates a fresh row for each item and measures it unconstrained, so the cost grows
            // with the number of rows.
            View itemView = mSwitchDialogAdapter.getView(i, null, mListview);
            itemView.measure(
                    View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED));
            totalHeight += itemView.getMeasuredHeight();
        }
        return totalHeight;
    }

    /**
     * 在窗口底部显示，高度最多500
     */
    public void show(View parent, int x, int y) {

        int totalHeightofListView = getTotalHeightofListView();
        LogUtils.d(TAG, " mListview "+totalHeightofListView);
        // Caps the popup at 500 px, e.g. six 120 px rows total 720 and get 500, while three rows
        // get their full 360.
        if(totalHeightofListView >= 500){
            setHeight(500);
        }else {
            setHeight(getTotalHeightofListView());
        }
        // With Gravity.BOTTOM, x and y are offsets from the bottom of the parent's window.
        showAtLocation(parent, Gravity.BOTTOM, x, y);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public boolean isShowing() {
        return super.isShowing();
    }

    /**
     * 条目点击
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position is used as the multimap key; Guava's get returns an empty list for a
        // missing key, so rows without recordings show a toast instead.
        if (mRecordBeanArrayListMultimap.get(position).size() == 0) {
            mEditActivity.showCenterToast(mEditActivity.getString(R.string.abnormal_recording_data));
            return;
        }
        RecordBean recordBean = mRecordBeanArrayListMultimap.get(position).get(0);
        // The title is the record string plus a 1-based number, e.g. position 0 gives "…1".
        mEditActivity.recordOnItemClick(recordBean.getCreatName(), mEditActivity.getString(R.string.record) + (position + 1), recordBean.getPlayFileName(), recordBean.getPageId());
        dismiss();
    }
    public void setData(ArrayListMultimap<Integer, RecordBean> mRecordBeanArrayListMultimap) {
        // Both the click lookup and the adapter switch to the new map, so rows and keys stay in
        // step.
        this.mRecordBeanArrayListMultimap = mRecordBeanArrayListMultimap;
        mSwitchDialogAdapter.setData(mRecordBeanArrayListMultimap);
    }


}
