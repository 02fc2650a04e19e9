/*
 * Robolectric tests that drive the app from launch, with the pen scripted in a text file whose
 * path goes in the system property "smartpen.pen.file". pen() writes that file and stores the
 * pen's address. start() launches the app, and opened() waits for EditActivity.mIsInit. settle()
 * alternates Host.idle with sleeps. Results are read back through MySQLiteCommonDao, the page
 * canvas's Robolectric shadow, SharedPreferences, files and started intents. Static app state and
 * preferences are reset before each test, and the JVM-wide properties are cleared after it.
 */
package com.fenteto.smartpen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.fenteto.smartpen.activity.EditActivity;
import com.fenteto.smartpen.activity.PreviewActivity;
import com.fenteto.smartpen.app.App;
import com.fenteto.smartpen.app.Constant;
import com.fenteto.smartpen.bean.DotBean;
import com.fenteto.smartpen.bean.ShotScreenBean;
import com.fenteto.smartpen.config.Constants;
import com.fenteto.smartpen.t_one.R;
import com.fenteto.smartpen.utils.SharedPreferencesUtils;
import com.fenteto.smartpen.utils.SpUtils;
import com.fenteto.smartpen.utils.UserUtil;
import com.fenteto.smartpen.utils.sqlite.MySQLiteCommonDao;
import com.fenteto.smartpen.widget.PenView;

import com.tqltech.tqlpencomm.PenCommAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Writing (issue 6): pen dots from the pen stand-in become strokes on a page in the editor, kept
 * in the database; the editor's eraser, sharing and the Drive backup.
 */
@RunWith(RobolectricTestRunner.class)
public class WritingTest {

    /**
     * One address serves as both the pen file's "pen" line and the stored "address" preference, so
     * the app treats the scripted pen as its own.
     */
    private static final String PEN = "AA:BB:CC:DD:EE:06";
    /** One stroke on page 1 of notebook 100: down, two moves, up. */
    private static final String[] STROKE = {
            "dot 100 1 20 30 0 0 300 DOWN 437724800000",
            "dot 100 1 25 32 0 0 400 MOVE 437724800010",
            "dot 100 1 30 34 0 0 500 MOVE 437724800020",
            "dot 100 1 30 34 0 0 0 UP 437724800030"};

    /**
     * Each test gets a fresh folder, so pen files, the other notebook's file and the drive folder
     * never carry over between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A new process: the app's static state as it starts. */
    @Before
    public void setUp() {
        // A static field outlives a test in the same JVM; the connect test asserts it turns true,
        // so it must start false.
        App.isBluetoothConnected = false;
        // Written before any test starts an activity, so the app's start path reads the key as
        // false rather than finding it unset.
        SpUtils.putBoolean(RuntimeEnvironment.getApplication(), Constant.FIRST_OPEN, false);
    }

    @After
    public void tearDown() {
        // System properties are JVM-wide; left set, a later test would read this test's pen file
        // or drive folder.
        System.clearProperty("smartpen.pen.file");
        System.clearProperty("smartpen.drive.dir");
    }

    @Test
    public void penWritingOpensThePageDrawsItAndStoresItOnLeaving() throws Exception {
        Activity edit = start(STROKE);
        PenView page = edit.findViewById(R.id.penview);
        // The page background is identified by the resource id the drawable was created from, here
        // the positive pager page.
        assertEquals(R.drawable.pager_positive, shadowOf(page.getBackground()).getCreatedFromResId());
        assertTrue(Host.texts(edit).contains("Page 2")); // page ids count from 0
        // Anything drawn as a path on the ink canvas shows the live stroke reached the page.
        assertTrue(ink(page).getPathPaintHistoryCount() > 0);

        Activity preview = Host.click(edit, "iv_back");
        assertTrue(preview instanceof PreviewActivity);
        MySQLiteCommonDao dao = Host.dao();
        // STROKE has 4 lines, so 4 rows are expected: one per dot, the UP dot included.
        assertEquals(STROKE.length, dao.queryDotData(100, 1, 0, 0).size());
        // Leaving the page also stores one screenshot row for notebook 100.
        assertEquals(1, dao.queryBitmapList(100, 0).size());
    }

    @Test
    public void reopenedPageDrawsEachStrokeOnce() throws Exception {
        Activity edit = start(STROKE);
        ShadowLegacyCanvas live = ink(edit.findViewById(R.id.penview));
        // Counts are taken from the live page; if reopening drew stored strokes on top of replayed
        // ones, the reopened counts would be larger.
        int paths = live.getPathPaintHistoryCount();
        int lines = live.getLinePaintHistoryCount();

        Activity again = Host.click(Host.click(edit, "iv_back"), "iv_icon"); // the page's card
        assertTrue(again instanceof EditActivity);
        opened((EditActivity) again);
        ShadowLegacyCanvas redrawn = ink(again.findViewById(R.id.penview));
        assertEquals(paths, redrawn.getPathPaintHistoryCount());
        assertEquals(lines, redrawn.getLinePaintHistoryCount());
    }

    @Test
    public void penConnectedInTheEditorInksInItsLedColourAndEachPageIsKept() throws Exception {
        // After the LED colour line, page 1 gets 3 dots (STROKE[0], [1], [3]) and page 2 gets its
        // own 3.
        pen("ledcolor 4", STROKE[0], STROKE[1], STROKE[3],
                "dot 100 2 20 30 0 0 300 DOWN 437724801000",
                "dot 100 2 25 32 0 0 400 MOVE 437724801010",
                "dot 100 2 25 32 0 0 0 UP 437724801020");
        // With an empty address the app opens the main screen instead of the editor, so the board
        // is reached through rl_blank_board.
        SpUtils.putString(RuntimeEnvironment.getApplication(), "address", ""); // not yet the app's pen
        Activity board = Host.click(Host.start(Host.intent(null, null)), "rl_blank_board");
        assertTrue(board instanceof EditActivity);
        opened((EditActivity) board);
        PenView page = board.findViewById(R.id.penview);
        assertEquals(R.drawable.book_168, shadowOf(page.getBackground()).getCreatedFromResId());

        // Connecting goes through the connect screen's next button; settle lets the page-1 dots
        // arrive and switch the page.
        Host.click(Host.click(board, "iv_pen_connect"), "btn_next");
        settle();
        assertTrue(App.isBluetoothConnected);
        assertTrue(Host.texts(board).contains("Page 3")); // page 2 of notebook 100
        assertEquals(3, Host.dao().queryDotData(100, 1, 0, 0).size()); // kept when the pen went on

        Host.click(board, "iv_back");
        List<DotBean> second = Host.dao().queryDotData(100, 2, 0, 0);
        assertEquals(3, second.size());
        assertEquals("#ffff0000", second.get(0).getLineColor()); // LED colour 4: red
    }

    @Test
    public void readCodeFilesTheNotebookUnderItsOwnBook() throws Exception {
        Activity edit = start("code 5", "dot 169 0 20 30 0 0 300 DOWN 437724800000",
                "dot 169 0 25 32 0 0 0 UP 437724800010");
        PenView page = edit.findViewById(R.id.penview);
        assertEquals(R.drawable.book_169, shadowOf(page.getBackground()).getCreatedFromResId());
        Host.click(edit, "iv_back");
        MySQLiteCommonDao dao = Host.dao();
        // Behind a "code 5" line, notebook 169's dots are filed under the id
        // UserUtil.createCustomBookId(5, 169), and none under plain 169.
        assertEquals(2, dao.queryDotData(UserUtil.createCustomBookId(5, 169), 0, 0, 0).size());
        assertEquals(0, dao.queryDotData(169, 0, 0, 0).size());
    }

    @Test
    public void eraserSizeAndUndoAreStoredWithThePage() throws Exception {
        Activity edit = start(STROKE);
        PenView page = edit.findViewById(R.id.penview);
        Host.click(edit, "ll_eraser");
        // The large circle is stored as eraseRange 2; the final assertion reads it with a default
        // of 1 for when nothing was stored.
        Host.click(edit, "rb_large_circle");
        swipe(page, 10, 10, 60, 60);
        // The first swipe's three eraser dots are taken back, so only the second swipe's three are
        // kept: 4 + 3 = 7 rows.
        Host.click(edit, "iv_withdraw"); // takes the wipe back
        swipe(page, 20, 40, 80, 40);

        Host.click(edit, "iv_back");
        List<DotBean> rows = Host.dao().queryDotData(100, 1, 0, 0);
        assertEquals(STROKE.length + 3, rows.size());
        List<Integer> wipe = new ArrayList<>();
        // This assumes the eraser rows are returned after the stroke rows, starting at index
        // STROKE.length.
        for (DotBean row : rows.subList(STROKE.length, rows.size())) {
            assertEquals(1024, row.getPressValue()); // an eraser dot
            wipe.add(row.getLineWidth());
        }
        assertEquals(Arrays.asList(100, 100, 100), wipe);
        assertEquals(2, SpUtils.getInt(edit, "eraseRange", 1));
    }

    @Test
    public void shareOffersThePageAsJpegThroughTheFileProvider() throws Exception {
        Activity edit = start(STROKE);
        Host.click(edit, "ll_more");
        // The "more" menu is a PopupWindow, so it is fetched from the application shadow rather
        // than the activity's views.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.ll_share).performClick();
        // Runs the posted work of the share click before the started intent is read.
        Host.idle();

        Intent chooser = shadowOf(edit).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared file is found by the URI's last segment in the app's external Pictures
        // folder.
        File jpeg = new File(edit.getExternalFilesDir(Environment.DIRECTORY_PICTURES), uri.getLastPathSegment());
        assertTrue(jpeg.getName().matches("PenNote\\d{8}_\\d{6}\\.JPEG"));
        // The URI must equal what FileProvider builds for this authority, so the file lies under a
        // path the provider serves.
        assertEquals(uri, FileProvider.getUriForFile(edit, "com.fenteto.smartpen.t_one.my.provider", jpeg));
        byte[] bytes = Files.readAllBytes(jpeg.toPath());
        assertEquals((byte) 0xFF, bytes[0]); // JPEG start of image
        assertEquals((byte) 0xD8, bytes[1]);
    }

    @Test
    public void backButtonBacksThePageUpToDriveReplacingTheOlderCopy() throws Exception {
        File drive = folder.newFolder("drive");
        // The drive backup folder is taken from this property, so backups land in the temporary
        // folder.
        System.setProperty("smartpen.drive.dir", drive.getPath());
        Activity main = Host.start(Host.intent(null, null));
        Activity settings = Host.click(main, "rl_system_setting");
        Activity signIn = Host.click(settings, "switch_google_drive");
        View form = signIn.getWindow().getDecorView();
        ((TextView) form.findViewWithTag("email")).setText("pen.user@example.com");
        form.findViewWithTag("sign_in").performClick();
        Host.follow();
        assertEquals(1, SpUtils.getInt(main, Constants.GoogleLogin));
        settings.onBackPressed();
        // Backing out of settings must return to the very same main activity instance, not a new
        // one.
        assertSame(main, Host.follow());

        EditActivity board = (EditActivity) Host.click(main, "rl_blank_board");
        opened(board);
        // A three-byte file is placed under the name the backup will use, "FenteTo/168-" plus the
        // page id plus one.
        File older = new File(drive, "FenteTo/168-" + (board.mCurPageID + 1));
        older.getParentFile().mkdirs();
        Files.write(older.toPath(), new byte[]{1, 2, 3});
        Host.click(board, "iv_back");
        settle();
        // One file left in the folder means the backup replaced the older copy rather than adding
        // a second.
        assertEquals(1, older.getParentFile().list().length);
        byte[] png = Files.readAllBytes(older.toPath());
        // A PNG file carries the ASCII letters "PNG" at bytes 1 to 3.
        assertEquals("PNG", new String(png, 1, 3, StandardCharsets.US_ASCII));
    }

    @Test
    public void blankBoardDropsTheOldScreenshotOfItsNewPageOnly() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferencesUtils.setParam(app, "pagerIndex", 5); // boards 1..5 exist: the next is 6
        MySQLiteCommonDao dao = Host.dao();
        // Two screenshots of notebook 168: page 6, the board about to be opened, and page 70,
        // which must survive.
        dao.insertOrUpdateBitmap("shotScreenTable", new ShotScreenBean(168, 6, 1L, new byte[]{1}, 0, 1, 1, 0));
        dao.insertOrUpdateBitmap("shotScreenTable", new ShotScreenBean(168, 70, 1L, new byte[]{1}, 0, 2, 1, 0));

        EditActivity board = (EditActivity) Host.click(Host.start(Host.intent(null, null)), "rl_blank_board");
        assertEquals(6, board.mCurPageID);
        List<Integer> pages = new ArrayList<>();
        for (ShotScreenBean shot : Host.dao().queryBitmapList(168, 0)) {
            pages.add(shot.getPageId());
        }
        assertEquals(Arrays.asList(70), pages);
    }

    @Test
    public void offlineNotesSyncedInTheEditorAreStoredOnce() throws Exception {
        Activity edit = start(STROKE[0], STROKE[3], "offline",
                "dot 100 3 40 50 0 0 300 DOWN 437714800000",
                "dot 100 3 48 56 0 0 320 MOVE 437714800010",
                "dot 100 3 56 50 0 0 0 UP 437714800020",
                "dot 101 2 40 50 0 0 300 DOWN 437714801000", // another notebook
                "dot 101 2 56 50 0 0 0 UP 437714801020");
        // The offline dots make the sync button visible.
        assertTrue(edit.findViewById(R.id.rl_synchronization_offline_data).isShown());
        Host.click(edit, "rl_synchronization_offline_data");
        // Waits up to 200 settles, each at least 500 ms, until the last notebook's rows appear;
        // one more settle then lets any remaining writes finish.
        for (int i = 0; i < 200 && Host.dao().queryDotData(101, 2, 0, 0).isEmpty(); i++) {
            settle();
        }
        settle();
        // Exact counts, 3 and 2, show each offline stroke was stored once and not again alongside
        // the live dots.
        assertEquals(3, Host.dao().queryDotData(100, 3, 0, 0).size());
        assertEquals(2, Host.dao().queryDotData(101, 2, 0, 0).size());
    }

    /** Page 1 of a second notebook took the first one's strokes for its own, and the eraser stored them again. */
    @Test
    public void samePageOfAnotherNotebookIsItsOwn() throws Exception {
        Activity edit = start(STROKE);
        File other = folder.newFile("other.txt");
        // Same stroke, but on notebook 101; the leading digits of each dot's last field are
        // changed so the new dots differ from the first notebook's.
        String text = "pen " + PEN + "\nname Smart Pen\nlive\n" + String.join("\n", STROKE).replace("dot 100 1", "dot 101 1")
                .replace(" 4377248000", " 4377249000") + "\n";
        Files.write(other.toPath(), text.getBytes(StandardCharsets.UTF_8));
        System.setProperty("smartpen.pen.file", other.getPath());
        // Connecting again makes the pen read the new file, so its strokes arrive while the editor
        // still shows notebook 100.
        PenCommAgent.GetInstance(RuntimeEnvironment.getApplication()).connect(PEN); // the pen now writes on notebook 101
        settle();
        Host.click(edit, "ll_eraser");
        swipe(edit.findViewById(R.id.penview), 200, 300, 220, 320);
        Host.click(edit, "iv_back");
        // Notebook 100 page 1 must still hold exactly its 4 dots after the eraser swipe and
        // leaving.
        assertEquals(STROKE.length, Host.dao().queryDotData(100, 1, 0, 0).size());
    }

    /** The printed stop key of the blank board, tapped with no recording made: the editor crashed. */
    @Test
    public void stopKeyWithoutARecordingIsIgnored() throws Exception {
        Activity edit = start("dot 168 70 65 210 0 0 300 DOWN 437724800000", "dot 168 70 65 210 0 0 0 UP 437724800010");
        // The test passes only if the editor is still showing after the tap.
        assertTrue(edit.findViewById(R.id.penview).isShown());
    }

    /** The app from its start, with the pen stored under "address" in range and writing. */
    private Activity start(String... penLines) throws Exception {
        // The stored address makes the app open straight into the editor, which the next assertion
        // checks.
        pen(penLines);
        Activity shown = Host.start(Host.intent(null, null));
        assertTrue(shown instanceof EditActivity);
        opened((EditActivity) shown);
        return shown;
    }

    /** Waits (up to 10 s) until the editor has loaded its page and taken the pen's first dots. */
    private static void opened(EditActivity edit) throws InterruptedException {
        for (int i = 0; i < 400 && !edit.mIsInit; i++) {
            Host.idle();
            Thread.sleep(25);
        }
        // Fails here, instead of on later assertions, if the editor never finished loading.
        assertTrue(edit.mIsInit);
        settle();
    }

    /** The stand-in pen (stubs/pen format) with these live lines, stored as the app's pen. */
    private void pen(String... lines) throws Exception {
        // TemporaryFolder.newFile throws if the name already exists, so pen() can run only once
        // per test.
        File file = folder.newFile("pen.txt");
        // File layout: a "pen" line with the address, a "name" line, a "live" marker, then each
        // given line ending in a newline.
        String text = "pen " + PEN + "\nname Smart Pen\nlive\n" + String.join("\n", lines) + "\n";
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        System.setProperty("smartpen.pen.file", file.getPath());
        SpUtils.putString(RuntimeEnvironment.getApplication(), "address", PEN);
    }

    /** What was drawn on the page's ink layer. */
    private static ShadowLegacyCanvas ink(PenView page) {
        // Shadow.extract returns Robolectric's recording shadow of the page's canvas, whose path
        // and line paint-history counts the tests compare.
        return Shadow.extract(page.canvas);
    }

    /** A finger drawn over the page from one point to another. */
    private static void swipe(View view, float x0, float y0, float x1, float y1) {
        // All three events share down time t, with event times 10 ms apart; swipe(10, 10, 60, 60)
        // sends DOWN (10,10), MOVE (35,35), UP (60,60).
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, y1, 0));
        Host.idle();
    }

    /** Lets the editor's database thread and the main thread finish what they were given. */
    private static void settle() throws InterruptedException {
        // 20 rounds of 25 ms sleep make each call last at least 500 ms.
        for (int i = 0; i < 20; i++) {
            Host.idle();
            Thread.sleep(25);
        }
    }
}
