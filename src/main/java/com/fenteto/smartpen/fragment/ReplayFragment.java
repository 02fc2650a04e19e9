/*
 * Shows the controls for replaying pen strokes inside EditActivity: a play/pause button, a cancel
 * button, a seek bar and a speed selector. It runs no replay itself; it shares state through
 * public fields on the activity (isRunning, isShowPause, mSeekbarProgress, isTouchSeekBar) and the
 * static EditActivity.gSpeed. It also hands the activity a seek bar runnable, a message handler
 * and a stop callback so the activity can drive the view. isShowPause true goes with the pause
 * icon and a hidden cancel button; PlayStart and PlayStop switch between the two looks.
 */
package com.fenteto.smartpen.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.fenteto.smartpen.activity.EditActivity;
import com.fenteto.smartpen.config.Constants;
import com.fenteto.smartpen.interfaces.StopReplayCallBack;
import com.fenteto.smartpen.t_one.R;

public class ReplayFragment extends Fragment implements View.OnClickListener{
    private final static String TAG = "ReplayFragment";
    private ImageView replayBtn;
    private ImageView multipleIcon;
    private SeekBar mSeerBar;

    private LinearLayout playBtn;
    private LinearLayout multiple;
    private LinearLayout cancel;


    /**
     * Static, so the chosen speed step survives a rebuilt fragment; it runs from 1 to 5 and then
     * wraps to 1.
     */
    private static int switchCaseId = 1;

    private EditActivity mEditActivity;
    private Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.replay_layout, container, false);

        initView(view);

        // mEditActivity comes from onAttach, which runs before onCreateView. A replay that is not
        // running restarts its progress at 0; a running one keeps its progress.
        if (!mEditActivity.isRunning) {
            mEditActivity.mSeekbarProgress = 0;
            replayBtn.setImageResource(R.mipmap.kaishi_bai);

        } else {
            mEditActivity.isShowPause = false;
        }

        // Through these three hooks the activity moves the seek bar, sends play/pause messages and
        // reports the end of a replay.
        mEditActivity.setUpdateSeekBarRunnable(updateSeekbarRunnable);
        mEditActivity.setBaseHandler(seekBarHandler);
        mEditActivity.setCenterCallBack(mStopReplayCallBack);

        return view;
    }

    private StopReplayCallBack mStopReplayCallBack = new StopReplayCallBack() {
        @Override
        public void onStopReplay() {
            UpDataPlayOrPause();
        }
    };

    /**
     * Brings the controls to the idle look; progress is reset only when the activity reports no
     * replay running.
     */
    public void UpDataPlayOrPause() {
        if (!mEditActivity.isRunning) {
            mEditActivity.mSeekbarProgress = 0;
        }
        mEditActivity.isShowPause = false;
        replayBtn.setImageResource(R.mipmap.kaishi_bai);
        cancel.setVisibility(View.VISIBLE);
    }

    public Handler seekBarHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // upDataPause clears the seek bar touch flag and resets the controls; onPause acts
            // only while the pause icon shows, and PressListener then takes the PlayStop branch.
            switch (msg.what) {
                case Constants.upDataPause: // 进度条播放开始
                    mEditActivity.isTouchSeekBar = false;
                    UpDataPlayOrPause();
                    break;
                case Constants.onPause: // 回放按钮点击
                    if (mEditActivity.isShowPause) {
                        PressListener();
                    }
                    break;
            }
        }
    };

    public Runnable updateSeekbarRunnable = new Runnable() {
        @Override
        public void run() {
            Log.e(TAG, "run"+mEditActivity.isRunning);
            // The bar moves only while a replay runs, so a stopped replay keeps its last position.
            if (mEditActivity.isRunning) {
                mSeerBar.setProgress(mEditActivity.mSeekbarProgress);
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        mEditActivity = (EditActivity) activity;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the icon from the shared speed, as the speed button sets it (25, 20, 15, 10 for
        // 1x to 4x). Other values keep the layout's icon.
        switch(EditActivity.gSpeed){
            case 10:multipleIcon.setImageResource(R.mipmap.page_btn_4x);break;
            case 15:multipleIcon.setImageResource(R.mipmap.page_btn_3x);break;
            case 20:multipleIcon.setImageResource(R.mipmap.page_btn_2x);break;
            case 25:multipleIcon.setImageResource(R.mipmap.page_btn_1x);break;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "Replay onPause");
        // PlayStop sets isShowPause back to false and shows the play icon, so a return to the
        // fragment starts from the idle look.
        mEditActivity.isShowPause = true;
        PlayStop();
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        if (seekBarHandler != null) {
            // Drops queued messages so none reach this handler after the fragment is gone.
            seekBarHandler.removeCallbacksAndMessages(null);
            seekBarHandler = null;
        }

    }

    private void initView(View view) {

        playBtn = view.findViewById(R.id.play_btn_id);
        replayBtn = view.findViewById(R.id.id_replay_icon);
        mSeerBar = view.findViewById(R.id.seekBar);
        multiple = view.findViewById(R.id.multiple_id);
        multipleIcon = view.findViewById(R.id.id_page_btn_icon);
        cancel = view.findViewById(R.id.replay_cancel);

        playBtn.setOnClickListener(this);
        multiple.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    public void PressListener() {
        Log.i(TAG, "=================pressListener =============== isShowPause=" + mEditActivity.isShowPause);

        // Toggles on isShowPause: the idle look goes to playing, and the playing look goes back to
        // idle.
        if (!mEditActivity.isShowPause) {
            Log.i(TAG, "=================playStart===============");
            PlayStart();
        } else {
            Log.i(TAG, "=================playStop===============");
            PlayStop();

        }

    }

    public void PlayStart() {
        replayBtn.setImageResource(R.mipmap.zanting);
        cancel.setVisibility(View.INVISIBLE);
        mEditActivity.isShowPause = true;
        // Syncs the bar with the activity's progress at once, without waiting for the next
        // runnable post.
        mSeerBar.setProgress(mEditActivity.mSeekbarProgress);

    }

    public void PlayStop() {
        replayBtn.setImageResource(R.mipmap.kaishi_bai);
        cancel.setVisibility(View.VISIBLE);
        mEditActivity.isShowPause = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_btn_id:
                PressListener();
                break;
            case R.id.replay_cancel:
                // 退出播放状态
                mEditActivity.isShowPause = false;
                PlayStop();
                break;
            case R.id.multiple_id:
                // Example: from 4 a press gives 5, which falls to the default (1x, gSpeed 25); the
                // next press wraps to 1, also 1x, then 2 gives 2x with gSpeed 20.
                switchCaseId = (switchCaseId < 5) ? (switchCaseId + 1) : 1;
                switch (switchCaseId) {
                    case 2:
                        multipleIcon.setImageResource(R.mipmap.page_btn_2x);
                        EditActivity.gSpeed = 20;
                        break;
                    case 3:
                        multipleIcon.setImageResource(R.mipmap.page_btn_3x);
                        EditActivity.gSpeed = 15;
                        break;
                    case 4:
                        multipleIcon.setImageResource(R.mipmap.page_btn_4x);
                        EditActivity.gSpeed = 10;
                        break;
                    default:
                        multipleIcon.setImageResource(R.mipmap.page_btn_1x);
                        EditActivity.gSpeed = 25;
                        break;
                }
                break;
        }
    }
}
