/*
 * Records microphone audio into AMR-NB segment files and joins them into one file when the user
 * finishes. Each startRecord opens a new MediaRecorder for a segment named by its start time.
 * pauseRecord stops that recorder and adds the segment to recordingFiles. stopRecord concatenates
 * the listed segments, deletes them on success, renames the result to the first segment's name and
 * reports to EditActivity. A Timer counts seconds on its own thread, and a Handler writes the
 * hh:mm:ss text into the activity. The finish dialog's buttons lead either to cancelRecord or to
 * finishRecording.
 */
package com.fenteto.smartpen.presenter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.fenteto.smartpen.activity.EditActivity;
import com.fenteto.smartpen.interfaces.LeaveMyDialogListener;
import com.fenteto.smartpen.t_one.R;
import com.fenteto.smartpen.utils.CacheUtil;
import com.fenteto.smartpen.utils.LogUtils;
import com.fenteto.smartpen.utils.TimeTaskUtil;
import com.fenteto.smartpen.widget.RecordFinishDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 录音
 */
public class EditRecordPresenter {

    private String mPath;
    private long mTimeMillis;
    private String saveNamePath;
    private String saveNames;
    /**
     * Only STATUS_NO_READY, STATUS_START and STATUS_PAUSE are ever assigned in this class. show()
     * opens the finish dialog in any state except STATUS_NO_READY.
     */
    private int recordStatus = STATUS_NO_READY;
    private static final int STATUS_NO_READY = 1;  //未准备
    private static final int STATUS_READY = 2;  //准备
    private static final int STATUS_START = 3;  //开始录音
    private static final int STATUS_PAUSE = 4;  //暂停录音

    /**
     * True between a pause and the next start. startRecord reads it to decide whether the coming
     * segment continues the current recording or begins a new one.
     */
    private boolean isPause;
    public RecordFinishDialog mRecordFinishDialog;
    private MediaRecorder mRecorder = null;
    /**
     * Elapsed time, advanced only while the timer runs. stopRecord and cancelRecord reset it to
     * zero.
     */
    private int second = 0;
    private int minute = 0;
    private int hour = 0;
    private String fileName = null;
    private String path = "";
    /**
     * Paths of finished segments in recording order. A segment enters the list only in
     * pauseRecord, which is why finishRecording pauses a running segment before joining.
     */
    private List<String> recordingFiles = new ArrayList<>();
    /**
     * Time name of the first segment of the current recording. It is passed to every activity
     * callback and becomes the name of the joined file.
     */
    private String firstName;
    private String saveName;
    private Timer timer;

    private int PERMISSIONS_REQUEST_FOR_AUDIO = 10000;

    private Toast mToast;
    private boolean flag = false;
    private static final String TAG = "EditRecordPresenter";
    private int i = 1;
    private EditActivity mEditActivity;
    private Context mContext;

    public EditRecordPresenter(EditActivity mEditActivity, Context mContext) {
        this.mEditActivity = mEditActivity;
        this.mContext = mContext;
        init();

    }

    private void init() {
        //添加dialog

        mRecordFinishDialog = new RecordFinishDialog(mContext, R.style.DialogStyle, recordFinishDialogListener);
        path = CacheUtil.getRecordFilePath();
        LogUtils.d(TAG, "path = " + path);
    }


    public void startRecord() {
        recordStatus = STATUS_START;
        // One timestamp gives the segment's file name and, for a new recording, the start time
        // mTimeMillis that is later handed to onStopRecord.
        long currentTimeMillis = System.currentTimeMillis();
        saveName = TimeTaskUtil.getTime(currentTimeMillis);
        fileName = path + "/" + saveName + ".amr";
        Log.i(TAG, "fileName-->" + fileName + " isPause " + isPause);
        if (!isPause) {
            // 新的一段录音：记录首个片段的名称和开始时间
            Log.i(TAG, "clear");
            recordingFiles.clear();
            firstName = saveName;
            saveNamePath = saveName;
            mTimeMillis = currentTimeMillis;
        }
        Log.e(TAG, "isPause--" + isPause + ",recordingFiles size->" + recordingFiles.size() + ",firstName=" + firstName);
        // The directory is created on each start if it is missing, because the recorder cannot
        // open its output file otherwise.
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // Cleared before the recorder is built, so if prepare or start fails, the next start still
        // counts as a new recording.
        isPause = false;
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mRecorder.setOutputFile(fileName);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        // If prepare or start fails, the recorder is released and set to null, and the activity
        // gets no OnStartReCord.
        try {
            mRecorder.prepare();
        } catch (Exception e) {
            // 提示用户录音初始化失败的错误
            Toast.makeText(mContext, mContext.getString(R.string.record_init_fail_info), Toast.LENGTH_LONG).show();
            mRecorder.release();
            mRecorder = null;
        }
        Log.i(TAG, "prepare");
        if (mRecorder != null) {
            try {
                mRecorder.start();
                Log.i(TAG, "OnStartReCord--firstName=" + firstName);
                mEditActivity.OnStartReCord(firstName);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(mContext, mContext.getString(R.string.record_init_fail_info), Toast.LENGTH_LONG).show();
                mRecorder.release();
                mRecorder = null;
            }


        }
    }

    /**
     * 暂停录音
     */
    public void pauseRecord() throws InterruptedException {

        // The status becomes STATUS_PAUSE even when no recorder is running, so finishRecording
        // will not pause a second time.
        recordStatus = STATUS_PAUSE;
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (RuntimeException e) {
                // stop() throws when the segment got no audio, e.g. right after start; the
                // recorder is released all the same.
                e.printStackTrace();
            }
            mRecorder.release();
            mRecorder = null;
            timer.cancel();
            timer = null;
        }
        // Setting isPause makes the next startRecord keep recordingFiles and firstName, so the new
        // segment joins the same recording.
        isPause = true;
        // fileName still holds the path of the segment just stopped, as set by the last
        // startRecord.
        recordingFiles.add(fileName);
        Log.i(TAG, "recordfile size==" + recordingFiles.size() + ",isPause=" + isPause);
        mEditActivity.OnPauseReCord(firstName);

    }

    /**
     * 停止录音
     */
    public void stopRecord() {

        Log.i(TAG, "stopRecord");
        if (mRecorder != null) {
            mRecorder.stop();
            mRecorder.release();
            mRecorder = null;
        }
        // Reset so that the next startRecord begins a new recording rather than continuing this
        // one.
        isPause = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        Log.i(TAG, "合成音频文件");

        FileInputStream fis = null;
        FileOutputStream fos = null;

        // This end time is passed to onStopRecord and also forms the base of the joined file's
        // name.
        long time = System.currentTimeMillis();
        saveName = TimeTaskUtil.getTime(time) + "_join"; // 片段按开始时间命名: 同一秒内完成时不能与片段同名
        fileName = path + "/" + saveName + ".amr";

        LogUtils.d(TAG, "saveName = fileName = " + fileName);

        LogUtils.e(TAG, " saveName = " + saveName);

        try {
            fos = new FileOutputStream(fileName);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        boolean joined = false;
        try {
            for (int i = 0; i < recordingFiles.size(); i++) {
                mPath = recordingFiles.get(i);
                Log.i(TAG, i + "--recordingFiles fileName-->" + mPath);

                File file = new File(mPath);
                fis = new FileInputStream(file);
                // available() is taken as the whole file size, so each segment is read in one go.
                // For example, a later segment of 1006 bytes gives one read of 1006 and a write of
                // its last 1000 bytes. The next read returns -1 at end of file and ends the loop.
                int length = fis.available();
                byte[] buffer = new byte[length];
                // Every segment starts with the 6-byte AMR-NB file header. Only the first segment
                // keeps it; the others are appended without it. An empty buffer reads 0, never -1,
                // so each loop ends on a read that brings nothing to write: an empty segment, or a
                // later one of six bytes or less, adds nothing.
                if (i == 0) {
                    // 将第一个录音文件即amr头文件和它的完整数据写入文件中
                    while (fis.read(buffer) > 0) {
                        fos.write(buffer, 0, length);
                    }

                } else {
                    // 将之后的录音文件的数据部分(去除头文件)写入文件中
                    while (fis.read(buffer) > 6) {
                        fos.write(buffer, 6, length - 6);
                    }
                }
                fis.close();
            }
            // Reached only when every segment was read and written without an exception. Only then
            // are the segments deleted and the result renamed.
            joined = true;
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, R.string.recording_synthesis_error_please_try_again, Toast.LENGTH_LONG).show();
        } finally {
            try {
                fos.flush();
                fis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The clock fields are cleared before the time text is written below, so the activity
        // shows 00:00:00 after a stop.
        second = 0;
        minute = 0;
        hour = 0;
        //删除原来的文件; 合成失败时保留
        for (int i = 0; joined && i < recordingFiles.size(); i++) {
            File file = new File(recordingFiles.get(i));
            if (file.exists()) {
                file.delete();
            }
        }

        // The joined file is renamed to the first segment's name. If the join failed or the file
        // does not exist, nothing is renamed and saveNames keeps its path.
        File file = new File(path + "/" + saveName + ".amr");
        if (joined && file.exists()) {
            File destFile = new File(path + "/" + firstName + ".amr");
            file.renameTo(destFile);
            saveNames = destFile.getAbsolutePath();
        } else {
            saveNames = file.getAbsolutePath();
        }
        mEditActivity.timeText.setText(String.format("%1$02d:%2$02d:%3$02d", hour, minute, second));

        Log.i(TAG, i + "--firstName time-->" + fileName);
        Log.e(TAG, i + "firstName-->" + firstName);
        String time1 = TimeTaskUtil.getTime(time);
        Log.e(TAG, " mTimeMillis-->" + time1);
        LogUtils.d(TAG, "完成录音 saveName = " + saveName);
        LogUtils.d(TAG, "完成录音 getAbsolutePath = " + file.getAbsolutePath());

        // Reports the first segment's name, the start and end times in milliseconds, the final
        // path and its duration read back from that file.
        mEditActivity.onStopRecord(firstName, mTimeMillis, time, saveNames, getRingDuring(saveNames));

    }

    /**
     * 录音时间,单位毫秒
     *
     * @param mUri
     * @return
     */
    public String getRingDuring(String mUri) {
        // Stays null when setting the source or reading the metadata throws, since every exception
        // is swallowed. With a null path no source is set before extraction is tried.
        String duration = null;

        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            if (mUri != null) {
                mmr.setDataSource(mUri);
            }

            // METADATA_KEY_DURATION gives milliseconds as a decimal string, for example "65000"
            // for a 1:05 recording.
            duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (Exception ex) {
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

    /**
     * 取消录音
     */
    public void cancelRecord() {
        // Discards the whole recording: the timer stops, pending ticks are dropped and every
        // listed segment file is deleted. The list is cleared, the state flags are reset and the
        // recorder is released before the activity is told.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (handler != null) {
            // Removing pending message 1 keeps a tick that is already queued from rewriting the
            // time text after the cancel.
            handler.removeMessages(1);
        }
        recordStatus = STATUS_NO_READY;
        minute = 0;
        hour = 0;
        second = 0;
        for (int i = 0; i < recordingFiles.size(); i++) {
            File file = new File(recordingFiles.get(i));
            if (file.exists()) {
                file.delete();
            }
        }
        recordingFiles.clear();
        isPause = false;
        flag = false;
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
        mEditActivity.cancelRecord();
    }

    /**
     * Stops and frees the recorder and the timer, but keeps the segment list, the status and the
     * counters, unlike cancelRecord. The activity is not notified.
     */
    public void cancel() {

        if (mRecorder != null) {
            mRecorder.stop();
            //讲mediarecorder置为刚创建的状态
            mRecorder.reset();
            //释放资源
            mRecorder.release();
            mRecorder = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (handler != null) {
            handler.removeMessages(1);
        }
    }

    public void show() {
        // Before the first start, or after a finish or cancel, the status is STATUS_NO_READY and
        // no dialog appears.
        if (recordStatus != STATUS_NO_READY) {
            mRecordFinishDialog.show();
        }
    }

    /**
     * Runs once a second on the Timer's thread and carries seconds into minutes and minutes into
     * hours. For example, 0:59:59 plus one tick becomes 1:00:00. The text update goes through
     * handler so the view is touched on that handler's thread, not the timer's.
     */
    public class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            second++;
            if (second >= 60) {
                second = 0;
                minute++;
                if (minute >= 60) {
                    minute = 0;
                    hour++;
                }
            }
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Does nothing while a timer already exists or when no recorder was started. The first tick
     * comes after 1000 ms, then one every 1000 ms.
     */
    public void recordTime() {
        Log.d(TAG, "timer==" + timer);
        // Needs mRecorder, so it must follow a successful startRecord. After a pause has cancelled
        // the timer, it has to be called again to resume counting.
        if (timer == null && mRecorder != null) {
            timer = new Timer();
            timer.schedule(new MyTimerTask(), 1000, 1000);//1秒执行一次
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "msg---" + "hour:" + hour + ",---minute:" + minute + ",---second:" + second);
            mEditActivity.timeText.setText(String.format("%1$02d:%2$02d:%3$02d", hour, minute, second));
            super.handleMessage(msg);
        }
    };

    /**
     * Records only when both the microphone and storage permissions are granted. Otherwise it
     * requests both with request code 10000 and returns without recording. startRecord must come
     * before recordTime, because recordTime skips creating the timer while mRecorder is null.
     */
    private void permissionForM() {
        // 判断权限
        if (ContextCompat.checkSelfPermission(mEditActivity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(mEditActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // 该权限的功能未开启，获取该权限
            ActivityCompat.requestPermissions(mEditActivity, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_FOR_AUDIO);
        } else {
            LogUtils.d(TAG, " 有权限 开始录音");
            startRecord();
            recordTime();
        }
    }

    /**
     * One Toast is reused across calls. Each call inflates a fresh custom_toast view with the
     * message and shows it centred for the long duration.
     */
    public void showCenterToast(String msg) {
        if (mToast == null) {
            mToast = new Toast(mContext);
        }
        View view = View.inflate(mContext, R.layout.custom_toast, null);
        TextView tv_msg = view.findViewById(R.id.tv_msg);
        tv_msg.setText(msg);
        mToast.setView(view);
        mToast.setDuration(Toast.LENGTH_LONG);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }

    /**
     * 录音完成
     */
    public void finishRecording() throws InterruptedException {
        // A running segment is paused first so that its file is added to recordingFiles before
        // stopRecord joins them. From STATUS_PAUSE, the segment is already listed.
        if (recordStatus == STATUS_START) {
            pauseRecord();
        }
        stopRecord();
        flag = false;
        recordStatus = STATUS_NO_READY;
        // Cleared after the join so that the next recording starts from an empty list.
        recordingFiles.clear();

    }

    /**
     * finish_dialog_off discards the recording and finish_dialog_ok saves it. The dialog closes
     * after either action, and any other id is ignored.
     */
    private LeaveMyDialogListener recordFinishDialogListener = new LeaveMyDialogListener() {

        @Override
        public void onClick(View v) throws InterruptedException {
            switch (v.getId()) {

                case R.id.finish_dialog_off:
                    cancelRecord();
                    mRecordFinishDialog.dismiss();
                    break;
                case R.id.finish_dialog_ok:
                    finishRecording();
                    mRecordFinishDialog.dismiss();
                    break;
            }
        }
    };

}
