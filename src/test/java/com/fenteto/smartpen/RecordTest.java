package com.fenteto.smartpen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenteto.smartpen.activity.ChirographyReplayActivity;
import com.fenteto.smartpen.activity.EditActivity;
import com.fenteto.smartpen.activity.RecordPlayActivity;
import com.fenteto.smartpen.bean.DotBean;
import com.fenteto.smartpen.bean.RecordBean;
import com.fenteto.smartpen.t_one.R;
import com.fenteto.smartpen.utils.CacheUtil;
import com.fenteto.smartpen.widget.DrawView;
import com.tqltech.tqlpencomm.PenCommAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Recording with strokes, its playback and the handwriting replay, from the app's start: MainActivity's
 * blank board opens the editor, the stand-in pen writes on that page (book 168), the editor's record
 * row records.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.DeviceRecorder.class)
public class RecordTest {

    private static final String PEN = "AA:BB:CC:DD:EE:08";
    private static final int RECORD_MILLIS = Host.DeviceRecorder.RECORD_MILLIS;

    private int penFiles;
    private String penFile;

    /** The device holds no recordings yet (the app keeps its record folder in a static across tests). */
    @Before
    public void noRecordings() {
        penFile = System.getProperty("smartpen.pen.file");
        File[] files = new File(CacheUtil.getRecordFilePath()).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            assertTrue(files[i].delete());
        }
    }

    /** The pen file and the app's static replay list end with the test's app, not with the JVM. */
    @After
    public void penOff() {
        if (penFile == null) {
            System.clearProperty("smartpen.pen.file");
        } else {
            System.setProperty("smartpen.pen.file", penFile);
        }
        EditActivity.sWrtingReplayList.clear();
    }

    @Test
    public void recordingWhilePenWritesIsStoredWithItsStrokesAndListed() throws Exception {
        EditActivity edit = openEditor();
        recordTwoStrokes(edit);

        String name = recording();
        List<String> rows = new ArrayList<>();
        for (RecordBean bean : Host.dao().queryRecordData(168, name)) {
            rows.add(bean.getDotType() + ":" + bean.getDx() + "," + bean.getDy());
        }
        assertEquals("[0:60,60, 1:70,62, 2:80,64, 0:60,80, 1:70,82, 2:80,84]", rows.toString());

        assertEquals("1", ((TextView) edit.findViewById(R.id.tv_record_size)).getText().toString());
        ListView list = recordList(edit);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("00:00:12", ((TextView) row.findViewById(R.id.tv_record_time)).getText().toString());
    }

    @Test
    public void playbackToAPositionDrawsTheStrokesWrittenBeforeIt() throws Exception {
        EditActivity edit = openEditor();
        recordTwoStrokes(edit);
        RecordPlayActivity play = (RecordPlayActivity) pick(edit, recordList(edit), 0);
        ShadowLegacyCanvas canvas = canvas(play);
        assertEquals(2, canvas.getCirclePaintHistoryCount()); // the page as it was written
        float firstStrokeY = canvas.getDrawnCircle(0).centerY;
        canvas.resetCanvasHistory();

        Host.click(play, "id_replay_icon");
        playFor(play, 4000);
        assertEquals(1, canvas.getCirclePaintHistoryCount());
        assertEquals(firstStrokeY, canvas.getDrawnCircle(0).centerY, 0.01f);

        playFor(play, 6000);
        assertEquals(2, canvas.getCirclePaintHistoryCount());
        Host.click(play, "iv_back");
    }

    @Test
    public void replayDrawsEveryStrokeOfThePage() throws Exception {
        EditActivity edit = openEditor();
        penWrites(System.currentTimeMillis(),
                stroke(40, 50, 0), stroke(40, 70, 100), stroke(40, 90, 200));
        Host.click(edit, "ll_more");
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ll_wrting_replay).performClick();
        Host.idle();
        List<DotBean> downs = new ArrayList<>();
        for (DotBean dot : EditActivity.sWrtingReplayList) {
            if (dot.getDotType() == 0) {
                downs.add(dot);
            }
        }
        assertEquals(3, downs.size());
        ChirographyReplayActivity replay = (ChirographyReplayActivity) Host.follow();

        for (int tap = 0; tap < 5; tap++) { // 2x, 3x, 4x, 1x, 2x
            Host.click(replay, "id_page_btn_icon");
        }
        assertEquals(20, EditActivity.gSpeed);

        ShadowLegacyCanvas canvas = canvas(replay);
        Host.click(replay, "id_replay_icon");
        await(() -> canvas.getCirclePaintHistoryCount() >= 3 && canvas.getLinePaintHistoryCount() >= 3);
        // each of the three strokes, one under the other, has its start drawn
        java.util.Set<Integer> rows = new java.util.TreeSet<>();
        for (int i = 0; i < canvas.getCirclePaintHistoryCount(); i++) {
            rows.add(Math.round(canvas.getDrawnCircle(i).centerY));
        }
        assertTrue(rows.toString(), rows.size() >= 3);

        // The screen grows taller: its stroke layer is replaced, not stacked over the old one.
        View content = replay.findViewById(android.R.id.content);
        content.layout(content.getLeft(), content.getTop(), content.getRight(), content.getBottom() + 100);
        content.getViewTreeObserver().dispatchOnGlobalLayout();
        ViewGroup layout = replay.findViewById(R.id.mylayout);
        for (int i = 0; i < layout.getChildCount() - 1; i++) {
            assertTrue(!(layout.getChildAt(i) instanceof DrawView));
        }
        Host.click(replay, "iv_back");
    }

    /** queryRecordData(int) took the name from the start-time column: a reloaded list did not play. */
    @Test
    public void recordingListedFromTheDatabasePlays() throws Exception {
        EditActivity first = openEditor();
        recordTwoStrokes(first);

        EditActivity edit = openEditor(); // a new page of the same book: its list comes from the database
        Host.click(edit, "ll_record");
        TextView count = edit.findViewById(R.id.tv_record_size);
        await(() -> count.isShown() && count.getText().toString().equals("1"));
        RecordPlayActivity play = (RecordPlayActivity) pick(edit, recordList(edit), 0);
        assertEquals(RECORD_MILLIS, ((SeekBar) play.findViewById(R.id.seekBar)).getMax());
        assertEquals(2, canvas(play).getCirclePaintHistoryCount());
    }

    /**
     * The joined audio was named by the finish time: a recording finished in the second it started
     * was joined into its own only segment, emptied it and read it forever (the app hung).
     */
    @Test
    public void recordingFinishedInTheSecondItStartedIsKept() throws Exception {
        EditActivity edit = openEditor();
        Host.click(edit, "ll_record");
        Thread.sleep(200);
        while (System.currentTimeMillis() % 1000 > 300) {
            Thread.sleep(10);
        }
        Host.click(edit, "record_start");
        Host.click(edit, "record_finish");

        assertEquals(1, Host.dao().queryRecordData(168, recording()).size());
    }

    /**
     * Leaving the playback screen while paused set it to "playing": back on it, each tap on play only
     * asked to play the audio first.
     */
    @Test
    public void playbackPausedWhenLeavingResumesOnReturn() throws Exception {
        ActivityController<RecordPlayActivity> screen = playbackScreen();
        RecordPlayActivity play = screen.get();
        Host.click(play, "id_replay_icon");
        playFor(play, 1000);
        Host.click(play, "id_replay_icon");

        screen.pause().stop();
        screen.restart().resume();
        Host.click(play, "id_replay_icon");
        playFor(play, 1000);
        Host.click(play, "iv_back");
    }

    /** Playback screen ended without its back button: its player was never released. */
    @Test
    public void playbackEndsWithItsScreen() throws Exception {
        ActivityController<RecordPlayActivity> screen = playbackScreen();
        Host.click(screen.get(), "id_replay_icon");
        playFor(screen.get(), 1000);
        Field player = RecordPlayActivity.class.getDeclaredField("mediaplayer");
        player.setAccessible(true);
        MediaPlayer media = (MediaPlayer) player.get(screen.get());

        screen.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(media).getState());
    }

    /** The microphone is busy: the recorder does not start, and one never started cannot stop. */
    @Implements(MediaRecorder.class)
    public static class BusyAtStart extends Host.DeviceRecorder {
        @Implementation
        @Override
        protected void start() {
            throw new IllegalStateException("start failed");
        }

        @Implementation
        @Override
        protected void stop() {
            if (getState() != STATE_RECORDING) {
                throw new IllegalStateException("stop called in an invalid state");
            }
            super.stop();
        }
    }

    /** The microphone is busy as the recorder prepares: its output file is made, empty, and prepare fails. */
    @Implements(MediaRecorder.class)
    public static class BusyAtPrepare extends Host.DeviceRecorder {
        @Implementation
        @Override
        protected void prepare() {
            try {
                new FileOutputStream(getOutputPath()).close();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            throw new RuntimeException("prepare failed");
        }
    }

    /** Stopped before any audio came: stop throws, as a phone's recorder does. */
    @Implements(MediaRecorder.class)
    public static class NoAudioYet extends Host.DeviceRecorder {
        @Implementation
        @Override
        protected void stop() {
            super.stop();
            throw new RuntimeException("stop failed.");
        }
    }

    /** A recorder that did not start is said so and released: finishing then threw on its stop. */
    @Test
    @Config(shadows = BusyAtStart.class)
    public void recorderThatDoesNotStartIsReported() throws Exception {
        EditActivity edit = recordingStarted();
        assertEquals(edit.getString(R.string.record_init_fail_info), ShadowToast.getTextOfLatestToast());
        Host.click(edit, "record_finish");
    }

    /** An empty segment was read forever when the recording was finished: the app hung. */
    @Test
    @Config(shadows = BusyAtPrepare.class)
    public void emptySegmentIsFinished() throws Exception {
        EditActivity edit = recordingStarted();
        Host.click(edit, "record_finish");
    }

    /** Finishing right after starting: the recorder's stop threw out of the app. */
    @Test
    @Config(shadows = NoAudioYet.class)
    public void recordingFinishedBeforeAnyAudioIsKept() throws Exception {
        EditActivity edit = recordingStarted();
        Host.click(edit, "record_finish");
        assertEquals(1, new File(CacheUtil.getRecordFilePath()).listFiles().length);
    }

    // ------------------------------------------------------------------ helpers

    /** The app's start, then MainActivity's blank board: the editor on a new page of book 168. */
    private EditActivity openEditor() throws Exception {
        Activity main = Host.start(Host.intent("MainActivity", null));
        return (EditActivity) Host.click(main, "rl_blank_board");
    }

    /** Two strokes recorded, then the recording's row tapped: its playback screen, run by the test's own controller. */
    private ActivityController<RecordPlayActivity> playbackScreen() throws Exception {
        EditActivity edit = openEditor();
        recordTwoStrokes(edit);
        ListView list = recordList(edit);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent intent = shadowOf(edit).getNextStartedActivity();
        return Robolectric.buildActivity(RecordPlayActivity.class, intent).setup();
    }

    /** The editor's record row opened and its start tapped. */
    private EditActivity recordingStarted() throws Exception {
        EditActivity edit = openEditor();
        Host.click(edit, "ll_record");
        Host.click(edit, "record_start");
        return edit;
    }

    /**
     * The record row: start, the pen writes two strokes 1 s and 8 s into the recording, finish once
     * the clock has passed the second the recording started in.
     */
    private void recordTwoStrokes(EditActivity edit) throws Exception {
        Host.click(edit, "ll_record");
        long start = System.currentTimeMillis();
        Host.click(edit, "record_start");
        penWrites(start, stroke(60, 60, 1000), stroke(60, 80, 8000));
        while (System.currentTimeMillis() / 1000 == start / 1000) {
            Thread.sleep(20);
        }
        Host.click(edit, "record_finish");
    }

    /** The name of the one recording on disk, after checking it holds the audio the device recorded. */
    private static String recording() {
        File[] files = new File(CacheUtil.getRecordFilePath()).listFiles();
        assertEquals(1, files.length);
        assertEquals(6 + RECORD_MILLIS / 20 * 32, files[0].length());
        return files[0].getName().replace(".amr", "");
    }

    /** A stroke at (x, y) of the page, down, move, up, `offset` ms after `start`. */
    private static long[] stroke(int x, int y, long offset) {
        return new long[]{x, y, offset};
    }

    /**
     * The stand-in pen writes the strokes on the editor's page (book 168): it sends them when the app
     * connects it, as the app connects its stored pen. Its clock counts ms from 2010-01-01 00:00, the
     * base the app reads pen times against (EditActivity.time2010, RecordPlayActivity).
     */
    private void penWrites(long start, long[]... strokes) throws Exception {
        long clock = start - new SimpleDateFormat("yyyyMMdd_HHmmss").parse("20100101_000000").getTime();
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pen" + (++penFiles) + ".txt");
        try (FileWriter out = new FileWriter(file)) {
            out.write("pen " + PEN + "\nlive\n");
            for (long[] s : strokes) {
                long t = clock + s[2];
                out.write("dot 168 1 " + s[0] + " " + s[1] + " 0 0 300 DOWN " + t + "\n");
                out.write("dot 168 1 " + (s[0] + 10) + " " + (s[1] + 2) + " 50 0 320 MOVE " + (t + 10) + "\n");
                out.write("dot 168 1 " + (s[0] + 20) + " " + (s[1] + 4) + " 0 40 0 UP " + (t + 30) + "\n");
            }
        }
        System.setProperty("smartpen.pen.file", file.getPath());
        PenCommAgent.GetInstance(RuntimeEnvironment.getApplication()).connect(PEN);
        Host.idle();
    }

    /** The editor's recording list (iv_record_list): the rows of the popup it shows. */
    private static ListView recordList(EditActivity edit) throws Exception {
        ListView[] list = {null};
        await(() -> { // until the editor has read the list from the database, a tap only asks to wait
            Host.click(edit, "iv_record_list");
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            list[0] = popup == null || !popup.isShowing() ? null : popup.getContentView().findViewById(R.id.select_list);
            return list[0] != null;
        });
        return list[0];
    }

    /** Taps row `position` of a list, then follows the screen it opens. */
    private static Activity pick(Activity activity, ListView list, int position) throws Exception {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Host.idle();
        return Host.follow();
    }

    /** What the screen's stroke layer (the DrawView over the page) has drawn. */
    private static ShadowLegacyCanvas canvas(Activity activity) {
        ViewGroup layout = activity.findViewById(R.id.mylayout);
        DrawView drawView = (DrawView) layout.getChildAt(layout.getChildCount() - 1);
        return Shadow.extract(drawView.canvas);
    }

    /** Lets the player play on for `millis`, until the screen's timer has shown the new position. */
    private static void playFor(Activity play, int millis) throws Exception {
        SeekBar seekBar = play.findViewById(R.id.seekBar);
        int position = seekBar.getProgress() + millis;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        await(() -> seekBar.getProgress() >= position);
    }

    /** Runs the main looper, letting the app's own threads and timers go on, until the condition holds. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        Host.idle();
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            Host.idle();
        }
    }
}
