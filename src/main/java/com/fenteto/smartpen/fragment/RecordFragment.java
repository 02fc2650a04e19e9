/*
 * Records microphone audio in AMR-NB segments and joins them into one file when the user finishes.
 * Each tap on the start icon either opens a new segment with a fresh MediaRecorder or closes the
 * current one and adds its path to recordingFiles. isPause keeps the first segment's name across
 * pauses. A per-second Timer advances hour, minute and second, and the handler copies them into
 * the time text. Confirming the finish dialog merges the segments, deletes them and renames the
 * result after the first segment, while cancelling deletes everything. The host EditActivity is
 * told when recording starts, pauses and is cancelled.
 */
package com.fenteto.smartpen.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
 * 录音 的fragment
 */
public class RecordFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "RecordFragment";
    private static final int STATUS_NO_READY = 1;//未录音。包含录音已经录完的状态
    private static final int STATUS_READY = 2;    //准备开始录音
    private static final int STATUS_START = 3;     //开始录音
    private static final int STATUS_PAUSE = 4;     //暂停
    private Context mContext;
    private ImageView startImage, cancel;  //开始图标 删除图标
    private TextView timeText, finish; //时间 完成文字
    private MediaRecorder mRecorder = null; //MediaRecorder类用来录制音频
    private Timer timer;           //定时器用来记录录音时间
    private long limitTime = 0;     //启动录音时的时间
    private int second = 0, minute = 0, hour = 0;//录音时长
    private String fileName = null;
    private String path = "";
    private String firstName;  //第一次录音名
    private String saveName;  //当前录音文件名
    /**
     * Stays true between the segments of one recording, so startRecord keeps firstName and the
     * segment list; stopRecord and cancelRecord set it back to false.
     */
    private boolean isPause = false; //控制暂停录音和继续录音 的标志
    private int recordStatus = STATUS_NO_READY;
    /**
     * Paths of closed segments in recording order; the merge relies on this order to keep only the
     * first file's header.
     */
    private List<String> recordingFiles = new ArrayList<>(); //录音文件列表
    private EditActivity mEditActivity;
    private RecordFinishDialog recordFinishDialog;
    private String mPath;
    private long mTimeMillis;
    private String saveNamePath;
    private int PERMISSIONS_REQUEST_FOR_AUDIO = 10000;
    /**
     * Flips on every start-icon tap: true means this tap starts a segment, false means it closes
     * one.
     */
    private boolean flag = false;
    /**
     * Only compared with 1, so the hint toast appears on the first start tap only.
     */
    private int clickCount = 1;
    private Toast mToast;

    /**
     * The cast needs the host to be an EditActivity, or attaching throws ClassCastException.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;
        this.mEditActivity = (EditActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_record, container, false);
        cancel = view.findViewById(R.id.record_cancel);
        startImage = view.findViewById(R.id.record_start);
        timeText = view.findViewById(R.id.record_time_text);
        finish = view.findViewById(R.id.record_finish);
        cancel.setOnClickListener(this);
        startImage.setOnClickListener(this);
        finish.setOnClickListener(this);
        // One dialog is built per view and reused; its buttons go to recordFinishDialogListener.
        recordFinishDialog = new RecordFinishDialog(mContext, R.style.DialogStyle, recordFinishDialogListener);
        // Directory for all segment files and the merged file; startRecord creates it when
        // missing.
        path = CacheUtil.getRecordFilePath();
        LogUtils.d(TAG, "path = " + path);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.record_start:
                if (clickCount == 1) {
                    showCenterToast(getString(R.string.the_recording_function_needs_to_be_written_with_the_smartPen_to_be_effective));
                }
                // XOR with true toggles the flag, so taps alternate between start and pause.
                flag ^= true;

                if (flag) {
                    Log.i(TAG, "开始录音");
                    // With no mounted external storage nothing is recorded, but the flag has
                    // already been flipped.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        // From API 23 the runtime permissions are checked first; recording may
                        // then begin later, in onRequestPermissionsResult.
                        if (Build.VERSION.SDK_INT >= 23) {
                            permissionForM();
                        } else {
                            startRecord();
                            Log.i(TAG, "recordTime");
                            recordTime();
                        }
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.sd_state_anomaly), Toast.LENGTH_LONG).show();
                        // Leaving the switch here skips the clickCount increment and keeps the
                        // delete icon visible.
                        break;
                    }


                } else {
                    Log.i(TAG, "暂停录音");
                    try {
                        pauseRecord();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Counts taps that reached this point, whether they started or paused.
                clickCount++;

                //开始录音后隐藏删除图标
                cancel.setVisibility(View.INVISIBLE);
                break;
            case R.id.record_cancel:
                cancelRecord();
                break;
            case R.id.record_finish:
                // The dialog is offered only once a segment has been started or paused;
                // cancelRecord and the dialog's OK reset the status to STATUS_NO_READY.
                if (recordStatus != STATUS_NO_READY) {
                    recordFinishDialog.show();
                }
                break;

        }
    }

    /**
     * 当界面暂停的时候暂停录音
     */

    public void onPause() {
        Log.i(TAG, "============= RecordFragment onPause=============");
        // Leaving the screen while recording closes the current segment, as a pause button tap
        // would, so the next tap starts recording again.
        if (mRecorder != null) {
            flag = false;
            try {
                pauseRecord();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (mRecorder != null) {
            // stop() comes before reset() and release(), so a segment still recording is closed
            // before the recorder is freed.
            mRecorder.stop();  //停止MediaRecorder
            mRecorder.reset();  //reset()用于重设MediaRecorder，使之处于闲置（未初始化）状态
            mRecorder.release();  //release()释放MediaRecorder对象
            mRecorder = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (handler != null) {
            // Timer ticks are sent with what 1, the value of STATUS_NO_READY, so pending time
            // updates are dropped before the handler is cleared.
            handler.removeMessages(STATUS_NO_READY);
            handler = null;
        }

        super.onDestroy();
    }

    /**
     * 开始录音
     */
    private void startRecord() {
        // The status becomes STATUS_START even if prepare or start fails below.
        recordStatus = STATUS_START;  //初始化开始录音状态

        startImage.setImageResource(R.mipmap.record_pause);

        long currentTimeMillis = System.currentTimeMillis();
        // Each segment is named by its start time, so two segments started in the same second
        // would share one file name.
        saveName = TimeTaskUtil.getTime(currentTimeMillis);

        fileName = path + "/" + saveName + ".amr";
        Log.i(TAG, "fileName-->" + fileName + " isPause " + isPause);
        // A fresh recording (isPause false) empties the list and makes this segment's name the
        // name of the whole recording; a resumed one keeps both.
        if (!isPause) {   //isPause=false初始化为false
            Log.i(TAG, "clear");
            recordingFiles.clear();
            firstName = saveName;
            saveNamePath = firstName;
            mTimeMillis = currentTimeMillis;
        }
        Log.e(TAG, "isPause--" + isPause + ",recordingFiles size->" + recordingFiles.size() + ",firstName=" + firstName);


        File file = new File(path);
        if (!file.exists()) file.mkdirs();  //目录不存在，创建该目录


        // Cleared here so that a later pause sets it again and stopRecord or cancelRecord can end
        // the recording.
        isPause = false;//开始录音将isPause设置为false
        //实例化一个录音MediaRecorder对象
        mRecorder = new MediaRecorder();
        // MediaRecorder requires this order: source, then output format, then file and encoder,
        // then prepare() before start().
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);  //设置录音的来源为麦克风
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);//设置所录制的声音的输出格式
        mRecorder.setOutputFile(fileName);//设置所录制的声音保存的路径
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);   //设置所录制的声音的编码格式

        try {
            mRecorder.prepare();  //prepare()准备方法
        } catch (Exception e) {
            // On failure the recorder is released and set to null; the null check below then skips
            // start() and recordTime schedules no timer.
            Toast.makeText(getActivity(), getString(R.string.record_init_fail_info), Toast.LENGTH_LONG).show();
            mRecorder.release();
            mRecorder = null;
        }
        Log.i(TAG, "prepare");
        //start()开始录音
        if (mRecorder != null) {
            try {
                mRecorder.start();
                limitTime = System.currentTimeMillis();

                Log.i(TAG, "OnStartReCord--firstName=" + firstName);
                // The activity always receives the first segment's name, so every segment of one
                // recording reports the same name.
                mEditActivity.OnStartReCord(firstName);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), getString(R.string.record_init_fail_info), Toast.LENGTH_LONG).show();
                mRecorder.release();
                mRecorder = null;
            }

        }
    }


    /**
     * 暂停录音
     *
     * @throws InterruptedException
     */
    public void pauseRecord() throws InterruptedException {
        // Callers flip flag to false before calling this; the dialog's OK calls it only while the
        // status is STATUS_START.
        recordStatus = STATUS_PAUSE; //初始化录音状态为暂停

        //停止录音 清除资源，并停止计时器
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
            // The recorder and timer are freed together, so the time text stops advancing when the
            // segment closes.
            timer.cancel();
            timer = null;
        }

        isPause = true;  //暂停录音isPause=true
        // The path is appended whether or not a recorder was running, so the list grows by one
        // entry on each call.
        recordingFiles.add(fileName); //录制文件 加入到录音文件list中文件名
        Log.i(TAG, "recordfile size==" + recordingFiles.size() + ",isPause=" + isPause);
        startImage.setImageResource(R.mipmap.record_start);
        // Reports the pause under the recording's first name, as OnStartReCord does.
        mEditActivity.OnPauseReCord(firstName);

    }

    private void stopRecord() {

        Log.i(TAG, "stopRecord");

        //停止录音 清除资源，并停止计时器
        if (mRecorder != null) {
            // Reached only when the dialog's OK comes while the status is STATUS_PAUSE and a
            // recorder is still set; the STATUS_START path has already released it in pauseRecord.
            mRecorder.stop();
            mRecorder.release();
            mRecorder = null;

        }
        isPause = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        Log.i(TAG, "合成音频文件");
        //合成音频文件
        FileInputStream fis = null;
        FileOutputStream fos = null;
        // The merged output gets a new timestamp name, separate from every segment file listed in
        // recordingFiles (segments are named by their start time: one finished in the second it
        // started would otherwise share the name).
        saveName = TimeTaskUtil.getTime(System.currentTimeMillis()) + "_join";
        fileName = path + "/" + saveName + ".amr";

        try {
            // If the output can't be opened, fos stays null, the first write throws inside the try
            // below, and merged stays false.
            fos = new FileOutputStream(fileName);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        //遍历录音列表，写入文件流，出错时停止合成
        boolean merged = false;
        try {
            // The merged file keeps only the first segment's 6-byte AMR header; later segments
            // skip theirs. For segments of 1006 and 2006 bytes the output is 1006 + 2000 = 3006
            // bytes. An empty buffer reads 0, never -1, so an empty segment, or a later one of six
            // bytes or less, adds nothing.
            for (int i = 0; i < recordingFiles.size(); i++) {
                // mPath holds the segment being copied; it is used only for this loop.
                mPath = recordingFiles.get(i);
                Log.i(TAG, i + "--recordingFiles fileName-->" + mPath);
                File mFile = new File(mPath);
                fis = new FileInputStream(mFile);
                //把选择的多个音频合并到一定文件
                int size = fis.available();
                byte[] buffer = new byte[size];
                if (i == 0) {
                    while ((fis.read(buffer)) > 0) {
                        fos.write(buffer, 0, size);
                    }
                } else {
                    //后续文件跳过6字节的AMR文件头
                    while ((fis.read(buffer)) > 6) {
                        fos.write(buffer, 6, size - 6);
                    }
                }
                fis.close();
            }
            // Set only if every segment was copied, so a failed merge leaves the segment files on
            // disk.
            merged = true;


        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), R.string.recording_synthesis_error_please_try_again, Toast.LENGTH_LONG).show();
        } finally {
            try {
                fos.flush();
                fis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            //时间重置
            hour = 0;
            minute = 0;
            second = 0;
        }
        hour = 0;
        minute = 0;
        second = 0;


        //合成后删除原录音文件; 合成失败时保留原录音文件

        for (int i = 0; merged && i < recordingFiles.size(); i++) {
            // Segments are deleted only after a successful merge; the loop condition checks merged
            // before each step.
            File file = new File(recordingFiles.get(i));
            if (file.exists()) {
                file.delete();
            }
        }


        //给完成的音频文件重新命名 名字来自第一次选择的名字
        File newFile = new File(path + "/" + saveName + ".amr");
        // The first segment's file was just deleted, so its name is free for the merged file, e.g.
        // the segments named A and B are replaced by a single A.amr.
        if (merged && newFile.exists()) {
            newFile.renameTo(new File(path + "/" + firstName + ".amr"));

        }
        // The counters were reset above, so this shows 00:00:00.
        timeText.setText(String.format("%1$02d:%2$02d:%3$02d", hour, minute, second));
        startImage.setImageResource(R.mipmap.record_start);
        cancel.setVisibility(View.VISIBLE);
        Log.i(TAG, clickCount + "--recordingFiles time-->" + fileName);
        Log.e(TAG, clickCount + "firstName-->" + firstName);
        Log.e(TAG, " mTimeMillis-->" + TimeTaskUtil.getTime(mTimeMillis));
    }

    /**
     * 删除录音
     */
    private void cancelRecord() {
        // Undoes the whole recording: segment files, recorder, timer and counters, then tells the
        // activity.
        recordStatus = STATUS_NO_READY;//初始化录音状态为刚开始 未录音状态
        //时间重置
        hour = 0;
        minute = 0;
        second = 0;

        // Hour is passed as a literal 0; it matches the reset hour field.
        timeText.setText(String.format("%1$02d:%2$02d:%3$02d", 0, minute, second));
        startImage.setImageResource(R.mipmap.record_start);
        cancel.setVisibility(View.VISIBLE);

        //删除录音文件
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
            // release() without stop() frees the recorder even in the middle of a segment; that
            // segment's file is not in the list and is not deleted here.
            mRecorder.release();
            mRecorder = null;
        }
        if (timer != null) {
            timer.cancel();   //删除时停止计时器
            timer = null;
        }
        // Called from the delete icon and from the finish dialog's cancel button.
        mEditActivity.cancelRecord();

    }

    /**
     * 重命名文件，保留原目录和扩展名
     */
    public void chageFileName(String filepath, String filename) {
        File file = new File(filepath);       //创建一个旧文件
        // Keeps everything up to the last "/" and from the last "."; for "/a/b/rec.amr" and "new"
        // the result is "/a/b/new.amr". A path with no "." makes substring throw, and one with no
        // "/" gets no directory part.
        String newFileName = filepath.substring(0, filepath.lastIndexOf("/") + 1) + filename + filepath.substring(filepath.lastIndexOf("."), filepath.length());
        File newFile = new File(newFileName); //创建一个新文件名
        file.renameTo(newFile);            //重命名一下
    }


    /**
     * 录音计时任务类
     */
    public class MyTimerTask extends TimerTask {
        /**
         * run 执行任务
         */
        @Override
        public void run() {
            // Runs on the Timer's thread; second rolls into minute at 60 and minute into hour at
            // 60, so 00:59:59 becomes 01:00:00.
            second++;
            if (second >= 60) {
                second = 0;
                minute++;
                if (minute >= 60) {
                    minute = 0;
                    hour++;
                }
            }
            // The time text is not updated here; the message hands the update to the handler,
            // which sets the view from the thread it was created on.
            handler.sendEmptyMessage(1);
        }
    }

    private void recordTime() {
        Log.d(TAG, "timer==" + timer);
        // Only one timer runs at a time, and only for a started recorder. The first tick fires one
        // second after scheduling.
        if (timer == null && mRecorder != null) {
            timer = new Timer();
            // Delay and period are both 1000 ms, one tick per second of recording.
            timer.schedule(new MyTimerTask(), 1000, 1000);
        }
    }

    private void pauseRecordTime() {
        timer.cancel();
        timer = null;
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            Log.i(TAG, "msg" + "---hour:" + hour + ",---minute:" + minute + ",---second:" + second);
            // %02d pads to two digits, so 1 hour, 5 minutes, 9 seconds shows as 01:05:09; values
            // over 99 are shown in full.
            timeText.setText(String.format("%1$02d:%2$02d:%3$02d", hour, minute, second));

            super.handleMessage(msg);
        }
    };

    /**
     * 危险权限的申请
     * 下面是关于权限使用的说明：
     * <p>
     * 对于这些权应分成两类：普通（normal）和危险（dangerous）。
     * 普通（normal）；例如：有关访问网络的权限则属于普通权限，
     * 因为对其他应用、操作系统或用户的操作只会带来较小的风险。
     * 对于此类别的权限，系统会自动向应用授予这些权限，而无需用户干预。
     * 危险（dangerous）：可能会影响用户存储的数据或其设备运行的数据，例如获取位置信息的权限。
     * 由于此类权限会带来额外风险，因此，系统可能不会自动将其授予请求权限的应用。
     * 例如，如果某应用想要读取用户的联系人，则系统可能会要求用户明确授予该权限。
     * 当应用尝试访问危险资源，而用户并未向其授予适当权限时，该应用随即进入等待状态。
     * 一旦用户接受后，系统方可执行该操作。如果用户拒绝授权，则该应用无法访问该资源。
     * <p>
     * 检查危险权限   ContextCompat.checkSelfPermission(）
     * 获取录音的权限
     * 获取存储的权限
     * <p>
     * 每次需要使用正在请求的某项权限时，都必须调用 checkSelfPermission(）。这是因为用户可以随时更改权限设置，
     * 所以，即便应用在上次检查时已被授予该权限，也不能假设它肯定仍然具有该权限。
     */
    private void permissionForM() {
        // Recording starts at once only when both audio and storage permissions are granted;
        // otherwise both are requested together.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

            LogUtils.d(TAG, " 有权限 开始录音");
            //表示有权限可以开始录音
            startRecord();
            recordTime();
        } else {
            //同时请求这两个权限
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_FOR_AUDIO);
        }
    }

    /**
     * 对权限申请不同的响应
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSIONS_REQUEST_FOR_AUDIO) {
            // Only the first result is checked, which is RECORD_AUDIO because of the request
            // order.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startRecord();

                recordTime();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    private LeaveMyDialogListener recordFinishDialogListener = new LeaveMyDialogListener() {
        @Override
        public void onClick(View view) throws InterruptedException {
            switch (view.getId()) {
                //录音完成
                case R.id.finish_dialog_ok:
                    // A running segment is first closed and added to the list, so the merge
                    // includes it.
                    if (recordStatus == STATUS_START) {
                        pauseRecord();
                    }
                    // stopRecord never changes the status, flag or list, so they are reset here
                    // for the next recording.
                    stopRecord();
                    flag = false;
                    recordStatus = STATUS_NO_READY;//初始化录音状态为刚开始 未录音状态
                    recordingFiles.clear();
                    recordFinishDialog.dismiss();
                    break;
                case R.id.finish_dialog_off:
                    // The dialog's cancel button deletes the segments the same way the delete icon
                    // does.
                    cancelRecord();
                    recordFinishDialog.dismiss();
                    break;
            }
        }
    };

    public void showCenterToast(String msg) {
        // 加载Toast布局
        if (mToast == null) {
            // One Toast is reused, so a new message replaces the view on the same toast.
            mToast = new Toast(mContext);
        }
        View toastView = View.inflate(mContext, R.layout.custom_toast, null);
        // 初始化布局控件
        TextView mTextView = toastView.findViewById(R.id.tv_msg);
        mTextView.setText(msg);
        // 为toast设置布局
        mToast.setView(toastView);
        mToast.setDuration(Toast.LENGTH_LONG);
        // 设置toast在屏幕显示的位置
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }


}
