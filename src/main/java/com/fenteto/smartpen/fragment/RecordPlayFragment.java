/*
 * Plays a recorded .amr audio file named by the fragment's arguments and keeps a seek bar and an
 * hh:mm:ss label in step with it, while the hosting EditActivity redraws the pen strokes that
 * match the audio position. The goOrPause field carries the state: 0 means stopped or finished, 1
 * playing and 2 paused; onClick, pause(), play(), stop() and the player listeners move between
 * these. A 100 ms Timer posts to a main-thread handler, which copies the player position into the
 * bar and the label. Dragging the bar pauses playback, then a delayed runnable redraws the strokes
 * and restarts playback if the activity still reports PLAYING.
 */
package com.fenteto.smartpen.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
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
import android.widget.TextView;
import android.widget.Toast;

import com.fenteto.smartpen.activity.EditActivity;
import com.fenteto.smartpen.app.App;
import com.fenteto.smartpen.t_one.R;
import com.fenteto.smartpen.utils.CacheUtil;
import com.fenteto.smartpen.utils.LogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;

public class RecordPlayFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private EditActivity mEditActivity;
    private Context mContext;

    private ImageView start;//开始播放按钮图标
    private ImageView cancel;//停止播放按钮图标
    private LinearLayout mLlCancel;
    private LinearLayout mLlPlay;
    private SeekBar seekBar;//控制播放图片
    private TextView timeText;//现在时间/总时间

    /**
     * Set to null by stop() and by a failed play(); play() releases any earlier instance before
     * making a new one.
     */
    private MediaPlayer mediaplayer = null;
    private boolean isPausePlay = false;
    private String path = "" ;//录音文件路径
    private String mFileName;//文件名称
    private String playFileName = null;
    /**
     * Playback state: 0 stopped or finished, 1 playing, 2 paused.
     */
    private int goOrPause = 0;
    private volatile Boolean isStop = false;// 标记当前的状态
    /**
     * Set when a drag starts and cleared only by mRunnable after the drag's debounce, so timer
     * ticks are skipped for that whole span.
     */
    private boolean isChanging = false;//互斥变量，防止定时器与SeekBar拖动时进度冲突
    private int second = 0;
    private int minute = 0;
    private int hour = 0;
    private Timer mTimer;//定时执行任务
    /**
     * Total duration in milliseconds from the file's metadata; it is also the seek bar maximum
     * until play() resets it from the player.
     */
    public int mCurrent;
    /**
     * Last seek bar position in ms, written on every progress change, including the handler's own
     * updates; play() and resume both seek to it.
     */
    public int mCurProgress = 0 ;
    private static final String TAG = RecordPlayFragment.class.getSimpleName();
    /**
     * Epoch milliseconds parsed from the file name; stays 0 if the name does not match the
     * pattern.
     */
    private long mRecordStartTime;

    /**
     * Built on the thread that creates the fragment (the main thread), so the timer's messages may
     * touch views. Example: position 3725000 ms is 3725 s, giving 5 s, 62 % 60 = 2 min and 1 h,
     * shown as 01:02:05.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mediaplayer != null) {
                int mCurrentPosition = mediaplayer.getCurrentPosition();
                LogUtils.e(TAG,"handleMessage");
                seekBar.setProgress(mCurrentPosition);
                second = mCurrentPosition / 1000 % 60;
                minute = mCurrentPosition / 1000 / 60 % 60;
                hour = mCurrentPosition / 1000 / 60 / 60;
            }
            // With no player, the label shows the last stored hour, minute and second again.
            timeText.setText(String.format("%1$02d:%2$02d:%3$02d", hour, minute, second));
            super.handleMessage(msg);
        }
    };

    /**
     * Runs on the Timer's own thread, so it only posts a message and leaves all view work to the
     * handler.
     */
    public class MyTimerTask extends TimerTask {

        public MyTimerTask() {
            super();
        }

        @Override
        public void run() {
            // Skips ticks during a drag so the player position does not overwrite the position
            // being chosen.
            if (isChanging) {
                return;
            }
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * 初始化操作
     *
     * @param activity
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        // The cast fails for any host other than EditActivity; this fragment reads and writes its
        // playStates and calls its stroke methods.
        mEditActivity = (EditActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.record_play, container, false);

        initView(view);
        path = CacheUtil.getRecordFilePath();
        // Requires arguments holding playFileName, the recording's base name without folder or
        // extension.
        mFileName = getArguments().getString("playFileName");


        playFileName = path + "/" + mFileName + ".amr";
        SimpleDateFormat format =  new SimpleDateFormat("yyyyMMdd_HHmmss");
        try {
            // The base name must itself be a timestamp in the pattern above; that instant is
            // passed on as the recording's start time when strokes are redrawn.
            mRecordStartTime = format.parse(mFileName).getTime();
            LogUtils.e(TAG,"playFileName "+mFileName +" time2 "+mRecordStartTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String audio_during = getRingDuring(playFileName);
        // An unreadable file leaves the label at 00:00:00 and the seek bar maximum at its layout
        // default.
        if(audio_during == null || audio_during.equals("")){
            timeText.setText(String.format("%1$02d:%2$02d:%3$02d",0,0,0));
        }else {
            // The metadata duration is a millisecond count held as text.
            mCurrent = Integer.parseInt(audio_during);
            LogUtils.e(TAG, "current = " + mCurrent);
            seekBar.setMax(mCurrent);
            int second = mCurrent / 1000 % 60;
            int minute = mCurrent / 1000 / 60 % 60;
            int hour = mCurrent / 1000 / 60 / 60;
            timeText.setText(String.format("%1$02d:%2$02d:%3$02d", hour, minute, second));
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void initView(View view) {
        cancel = view.findViewById(R.id.record_play_cancel);
        seekBar = view.findViewById(R.id.record_play_seekBar);
        timeText = view.findViewById(R.id.record_play_time_text);
        mLlCancel = view.findViewById(R.id.ll_record_play_cancel);
        mLlPlay = view.findViewById(R.id.ll_record_play_start);
        start = view.findViewById(R.id.record_play_start);

        cancel.setOnClickListener(this);
        mLlCancel.setOnClickListener(this);
        mLlPlay.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        seekBar.setProgress(0);
        start.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.record_play_start:
                // The first press creates and starts a player; later presses go through pause(),
                // which toggles. playStates is set before the call so the activity already sees
                // the new state.
                if (goOrPause == 0) {
                    mEditActivity.playStates = EditActivity.States.PLAYING;
                    goOrPause = 1;
                    play();
                } else if (goOrPause == 1 || goOrPause == 2) {
                    // goOrPause 1 means this press pauses; 2 means it resumes.
                    if(goOrPause == 1){
                        mEditActivity.playStates = EditActivity.States.PAUSE;
                    }else {
                        mEditActivity.playStates = EditActivity.States.PLAYING;
                    }
                    pause();
                }
                break;
            case R.id.record_play_cancel:
                stop();
                break;
            default:
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        LogUtils.e(TAG, " onProgressChanged " + fromUser + " progress = " + progress);
        // Updated on every change, so mCurProgress follows the timer's updates as well as drags.
        mCurProgress = progress;
        if (fromUser) {
            // A drag pauses an active player but leaves the activity's playStates at PLAYING; that
            // is how mRunnable knows to restart once the drag ends.
            if (goOrPause == 1) {
                if (mediaplayer != null && mediaplayer.isPlaying()) {
                    mediaplayer.pause();
                    stopRecordPlayTime();
                    goOrPause = 2;
                }
            }
            int second = mCurProgress / 1000 % 60;
            int minute = mCurProgress / 1000 / 60 % 60;
            int hour = mCurProgress / 1000 / 60 / 60;
            timeText.setText(String.format("%1$02d:%2$02d:%3$02d", hour, minute, second));
        }
        if (!fromUser && progress == 0) {
            LogUtils.e(TAG, "初始化");
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isChanging = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Debounces releases: a new release within 700 ms cancels the pending run, so only the
        // last position is redrawn and played.
        App.getHandler().removeCallbacks(mRunnable);
        App.getHandler().postDelayed(mRunnable, 700);
    }

    /**
     * Runs on App's handler after a drag ends: the activity clears its canvas and stroke points,
     * then redraws strokes for mCurProgress using the start time and total duration, and the drag
     * lock is lifted.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            mEditActivity.canvasTransparency();//设置主画布透明
            mEditActivity.clearRecordBeans();//清空笔迹点
            mEditActivity.onRecordDrawStroke(mCurProgress, mRecordStartTime, mCurrent,true);
            isChanging = false;
            LogUtils.e(TAG,"onStopTrackingTouch "+mEditActivity.playStates);
            // play() builds a fresh player and seeks to mCurProgress, so playback resumes at the
            // dragged spot even though the old player was only paused.
            if(mEditActivity.playStates == EditActivity.States.PLAYING){
                goOrPause = 1;
                play();
            }
        }
    };

    // 用MediaPlayer 实现音频实时播放

    private void stop() {
        // Releases the player for good; goOrPause returns to 0, so the next start press builds a
        // new one through play().
        if (mediaplayer != null) {
            LogUtils.e(TAG, "stop  ! 关闭");
            mediaplayer.stop();
            mediaplayer.release();
        }
        mediaplayer = null;
        goOrPause = 0;
        stopRecordPlayTime();
    }

    private void pause() {
        Log.e(TAG, "stop  pause goOrPause = " + goOrPause);
        // Resume branch: restarts the paused player and jumps to mCurProgress, which a drag may
        // have moved while paused.
        if (goOrPause == 2) {
            mediaplayer.start();
            mediaplayer.seekTo(mCurProgress);
            startRecordPlayTime();
            goOrPause = 1;
            start.setImageResource(R.mipmap.zanting);
            cancel.setVisibility(View.INVISIBLE);
            mEditActivity.onPlayEndCallBack();
        } else if (goOrPause == 1) {
            // Pausing needs a player that is actually playing; otherwise the user is asked to
            // start playback first.
            if (mediaplayer != null && mediaplayer.isPlaying()) {
                mediaplayer.pause();
                LogUtils.e(TAG,"stopRecordPlayTime   pause");
                stopRecordPlayTime();
                goOrPause = 2;
                start.setImageResource(R.mipmap.kaishi_bai);
                cancel.setVisibility(View.VISIBLE);
            } else {
                Toast.makeText(getActivity(), R.string.please_play_the_audio_first, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void play() {
        android.util.Log.i(TAG, "Record play start mCurProgress=" + mCurProgress);
        // A new player on every call; the previous one is released first. prepare() is synchronous
        // and throws on an unreadable file, which lands in the catch below.
        if (mediaplayer != null) {
            mediaplayer.release();
        }
        mediaplayer = new MediaPlayer();
        mediaplayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            isStop = false;
            mediaplayer.setDataSource(playFileName);
            mediaplayer.prepare();
            startRecordPlayTime();
            mediaplayer.start();
            // The bar maximum is reset from the player's own duration, replacing the metadata
            // value.
            seekBar.setMax(mediaplayer.getDuration());
            seekBar.setEnabled(true);
            // Bar and player both move to mCurProgress, so a first play starts at 0 and a restart
            // after a drag starts at the dragged position.
            seekBar.setProgress(mCurProgress);
            mediaplayer.seekTo(mCurProgress);
            start.setImageResource(R.mipmap.zanting);
            cancel.setVisibility(View.INVISIBLE);
            mediaplayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                public void onCompletion(MediaPlayer mp) {
                    if (mediaplayer != null) {
                        // Resetting mCurProgress makes the next play start from the beginning;
                        // playStates COMMON keeps mRunnable from restarting after a later drag.
                        goOrPause = 0;
                        mCurProgress = 0;
                        LogUtils.e(TAG,"stopRecordPlayTime   onCompletion");
                        stopRecordPlayTime();
                        start.setImageResource(R.mipmap.kaishi_bai);
                        cancel.setVisibility(View.VISIBLE);
                        mEditActivity.onPlayEndCallBack();
                        mEditActivity.playStates = EditActivity.States.COMMON;
                    } else {
                        Log.e(TAG, "stop onCompletion  == null ");
                    }
                }
            });
            mediaplayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    goOrPause = 0;
                    LogUtils.e(TAG,"stopRecordPlayTime   onError");
                    stopRecordPlayTime();
                    start.setImageResource(R.mipmap.kaishi_bai);
                    cancel.setVisibility(View.VISIBLE);
                    mEditActivity.onPlayEndCallBack();
                    // Returning false makes MediaPlayer also call the completion listener, which
                    // finishes the reset.
                    return false;
                }
            });
            mEditActivity.canvasTransparency();//设置主画布透明

        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the half-built player is released, the start icon is restored and
            // the state goes back to no player.
            if (mediaplayer != null) {
                mediaplayer.release();
                mediaplayer = null;
            }
            Toast.makeText(getActivity(), R.string.playback_failed, Toast.LENGTH_SHORT).show();
            start.setImageResource(R.mipmap.kaishi_bai);
            cancel.setVisibility(View.VISIBLE);
            goOrPause = 0;
            mEditActivity.playStates = EditActivity.States.COMMON;
        }
    }

    private void startRecordPlayTime() {
        Log.d(TAG, "startRecordPlayTime timer==" + mTimer);
        // At most one timer runs at a time; a cancelled Timer cannot be scheduled again, so
        // stopRecordPlayTime drops it and the next start makes a new one.
        if (mTimer == null) {
            mTimer = new Timer();
            //每100ms执行一次
            mTimer.schedule(new MyTimerTask(), 0, 100);
        }
    }

    private void stopRecordPlayTime() {
        Log.d(TAG, "stopRecordPlayTime");
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Returns the duration in ms as text, or null when reading fails; the retriever is released
     * whether reading succeeds or not.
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
            duration = null;
        } finally {
            // release() declares IOException on the SDK this builds against
            try {
                mmr.release();
            } catch (Exception e) {
            }
        }
        Log.i(TAG, "duration " + duration);
        return duration;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen releases the player and stops the timer, so a return starts again
        // from goOrPause 0.
        stop();
    }
}
