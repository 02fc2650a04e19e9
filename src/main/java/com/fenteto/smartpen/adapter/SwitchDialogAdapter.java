/*
 * Lists recordings for a switch dialog, one row per multimap key. Each row takes the first
 * RecordBean under the key equal to its position and shows "我的录音" plus the one-based position,
 * with the stored duration as hh:mm:ss. setData only swaps the multimap reference, so a
 * notifyDataSetChanged call is needed before the list redraws. getRingDuring reads a media file's
 * duration, in milliseconds as text, through MediaMetadataRetriever.
 */
package com.fenteto.smartpen.adapter;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.common.collect.ArrayListMultimap;
import com.fenteto.smartpen.bean.RecordBean;
import com.fenteto.smartpen.t_one.R;
import com.fenteto.smartpen.utils.LogUtils;

import java.util.List;

public class SwitchDialogAdapter extends BaseAdapter {
    private static final String TAG = "SwitchDialogAdapter";
    private Context mContext;
    private ArrayListMultimap<Integer, RecordBean> mRecordBeanArrayListMultimap;
    /**
     * Holds the last parsed duration in milliseconds. It is written only in getView and is copied
     * into a local before use.
     */
    private int mCurrent;

    public SwitchDialogAdapter(Context context, ArrayListMultimap<Integer, RecordBean> recordBeanArrayListMultimap) {
        mContext = context;
        mRecordBeanArrayListMultimap = recordBeanArrayListMultimap;
    }

    @Override
    public int getCount() {
        // Counts distinct keys, not recordings, so a key holding several RecordBeans still yields
        // a single row.
        return mRecordBeanArrayListMultimap.keySet().size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_swicth_record, null);
            holder = new ViewHolder();
            holder.tvRecordName = convertView.findViewById(R.id.tv_record_name);
            holder.tvRecordTime = convertView.findViewById(R.id.tv_record_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rows look up keys by position, so keys are expected to run from 0 to getCount()-1.
        // Guava's get returns an empty list for an absent key, and then neither text is set.
        List<RecordBean> recordbeans = mRecordBeanArrayListMultimap.get(position);
        if (recordbeans != null && recordbeans.size() > 0) {
            RecordBean recordBean = recordbeans.get(0);
            LogUtils.e(TAG, "playFileName = " + recordBean.getPlayFileName() + " position = " + position);
            String duration = recordBean.getDuration();
            LogUtils.e(TAG, "duration " + duration);
            if (duration != null && !duration.equals("")) {
                // The duration is in milliseconds; for example, 3723000 gives hour 1, min 2 and
                // seconds 3, shown as 01:02:03. Minutes wrap at 60 but hours do not, and a
                // non-numeric string throws NumberFormatException.
                mCurrent = Integer.parseInt(duration);
                LogUtils.e(TAG, "current = " + mCurrent);
                int current = mCurrent;
                int seconds = current / 1000 % 60;
                int min = current / 1000 / 60 % 60;
                int hour = current / (1000 * 60 * 60);
                holder.tvRecordTime.setText(String.format("%1$02d:%2$02d:%3$02d", hour, min, seconds));

            } else {
                holder.tvRecordTime.setText(String.format("%1$02d:%2$02d:%3$02d", 0, 0, 0));
            }

            holder.tvRecordName.setText("我的录音" + (position + 1));

        }

        return convertView;
    }

    class ViewHolder {
        TextView tvRecordName;
        TextView tvRecordTime;
    }

    public void setData(ArrayListMultimap<Integer, RecordBean> recordBeanArrayListMultimap) {
        mRecordBeanArrayListMultimap = recordBeanArrayListMultimap;
    }


    /**
     * Returns null when the source cannot be set or its metadata cannot be read, because the catch
     * leaves duration unset.
     */
    public String getRingDuring(String mUri) {
        String duration = null;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            if (mUri != null) {
                mmr.setDataSource(mUri);
            }
            duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (Exception ex) {
            // unreadable source: duration stays null
        } finally {
            // Release runs in finally, so the retriever is freed on every path.
            // release() declares IOException on the SDK this builds against
            try {
                mmr.release();
            } catch (Exception e) {
            }
        }
        Log.i(TAG, "duration " + duration);
        return duration;
    }
}
