/*
 * Robolectric tests that drive the app screen by screen and check both the views and the database
 * rows behind them. write() resets the statics the start reads and writes a pen file holding one
 * DOWN, MOVE, UP stroke for a book and page. It points the smartpen.pen.file property at that file
 * and starts the app, which must land in EditActivity. preview(), sealPage(), rename() and
 * singlePages() build longer paths from that start. Each click helper ends with Host.follow(),
 * which hands back the activity in front, and waitFor() polls while the app's threads finish.
 * close() runs after each test and also inside some tests, so that a second write() begins as a
 * fresh start of the app.
 */
package com.fenteto.smartpen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenteto.smartpen.activity.EditActivity;
import com.fenteto.smartpen.app.App;
import com.fenteto.smartpen.activity.MainActivity;
import com.fenteto.smartpen.activity.PreviewActivity;
import com.fenteto.smartpen.activity.SaveHandWritingActivity;
import com.fenteto.smartpen.t_one.R;
import com.fenteto.smartpen.utils.SpUtils;
import com.fenteto.smartpen.utils.sqlite.MySQLiteCommonDao;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Notebooks (issue 7): pages written with the pen stand-in, then browsed, renamed, sealed and
 * deleted through the carousel, PreviewActivity and SaveHandWritingActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class NotebookTest {

    /**
     * The same address is the pen file's first line and the saved "address" preference, both set
     * in write().
     */
    private static final String PEN = "AA:BB:CC:DD:EE:07";

    @Test
    public void renameAndSealNotebookFromCarousel() throws Exception {
        // Editor, then its notebook in PreviewActivity, then ll_layout leads back to MainActivity
        // with the one written notebook in viewGroup.
        Activity main = back(preview(write(100, 1)), "ll_layout");
        assertTrue(main instanceof MainActivity);
        assertEquals(1, ((ViewGroup) view(main, "viewGroup")).getChildCount());

        rename(main, "Diary");
        // The name label sits beside the cover, so it is looked up through the cover's parent.
        assertEquals("Diary", ((TextView) ((View) cover(main).getParent()).findViewById(id(main, "tv_notes_name"))).getText().toString());
        // The new name reaches both tables: the book row and the page row that carries its book's
        // name.
        assertEquals("Diary", dao().queryBookTable().get(0).getBook_name());
        assertEquals("Diary", dao().queryPageTable().get(0).getBookName());

        longPress(cover(main));
        clickInDialog("tv_seal");
        // Sealing takes the notebook off the carousel, and with none left rl_connection is shown.
        assertEquals(0, ((ViewPager) view(main, "view_pager")).getAdapter().getCount());
        assertEquals(View.VISIBLE, view(main, "rl_connection").getVisibility());
        assertEquals(1, dao().queryBookTable().get(0).getIs_seal());
        assertEquals(1, dao().queryPageTable().get(0).getIsSeal());
        // Queried with 1, the value is_seal now holds, the page's bitmap is found; queried with 0
        // it is not.
        assertEquals(1, dao().queryBitmapList(100, 1).size());
        assertEquals(0, dao().queryBitmapList(100, 0).size());
    }

    @Test
    public void openPageFromPreviewCardAndReturn() throws Exception {
        Activity preview = preview(write(100, 1));
        // Page id 1 is labelled "Page 2" on its card.
        assertTrue(Host.texts(preview).contains("Page 2"));
        // The dot count is kept so that opening the page and coming back can be shown to neither
        // add nor lose dots.
        int dots = dao().queryDotData(100, 1, 0, 0).size();
        assertTrue(dots > 0);

        // Tapping the card opens the editor with type "preview" and the book and page ids as
        // extras.
        Activity edit = click(card(preview, 0), preview);
        assertTrue(edit instanceof EditActivity);
        assertEquals("preview", edit.getIntent().getStringExtra("type"));
        assertEquals(100, edit.getIntent().getIntExtra("bookID", -1));
        assertEquals(1, edit.getIntent().getIntExtra("pageID", -1));

        // Back returns the very same PreviewActivity instance, which then reloads to its one card.
        assertTrue(back(edit, "iv_back") == preview);
        waitFor(() -> cards(preview) == 1);
        assertTrue(Host.texts(preview).contains("Page 2"));
        assertEquals(dots, dao().queryDotData(100, 1, 0, 0).size());
    }

    @Test
    public void deletePage() throws Exception {
        Activity preview = preview(write(100, 1));
        // An upward swipe on the card asks first; tv_confirm then removes the page's bitmap, dots
        // and page row.
        swipeUp(card(preview, 0));
        assertTrue(Host.texts(preview).contains(preview.getString(R.string.do_you_want_to_delete_this_data)));
        clickInDialog("tv_confirm");

        assertEquals(0, cards(preview));
        assertEquals(0, dao().queryBitmapList(100, 0).size());
        assertEquals(0, dao().queryDotData(100, 1, 0, 0).size());
        assertEquals(0, dao().queryPageTable().size());
    }

    @Test
    public void sealedSinglePageListedAndDeleted() throws Exception {
        sealPage(write(100, 1));
        Activity saved = singlePages();
        RecyclerView list = (RecyclerView) view(saved, "recyclerview");
        assertEquals(1, list.getAdapter().getItemCount());
        // Page id 1 again shows one higher, as "(2) page".
        assertTrue(Host.texts(saved).contains("(2) page"));
        Activity page = click(list.getChildAt(0).findViewById(id(saved, "cv_root")), saved);
        // A sealed single page opens with type "1"; a page of a sealed notebook opens with "2".
        assertEquals("1", page.getIntent().getStringExtra("type"));
        assertTrue(back(page, "iv_back") == saved);

        // The long press offers tv_delete, and tv_confirm in the next dialog deletes.
        longPress(list.getChildAt(0).findViewById(id(saved, "cv_root")));
        clickInDialog("tv_delete");
        clickInDialog("tv_confirm");
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, dao().querySinglePageSealBitmap().size());
        // Dots queried with 1, 1 as the last two arguments are gone with the sealed page.
        assertEquals(0, dao().queryDotData(100, 1, 1, 1).size());
        assertEquals(0, dao().queryPageTable().size());
    }

    /** A sealed page stays sealed when its page is written again, and when that new page is deleted. */
    @Test
    public void sealedPageOutlivesItsPageWrittenAgainAndDeleted() throws Exception {
        // close() ends the app, so the next write() starts it afresh on book 100 page 1 again;
        // that new page is then deleted from its preview.
        sealPage(write(100, 1));
        close();
        Activity preview = preview(write(100, 1));
        swipeUp(card(preview, 0));
        clickInDialog("tv_confirm");

        // The earlier sealed copy keeps its bitmap and dots and stays listed in tab 1.
        assertEquals(1, dao().querySinglePageSealBitmap().size());
        assertTrue(dao().queryDotData(100, 1, 1, 1).size() > 0);
        assertEquals(1, list(back(preview, "ll_layout"), 1).getAdapter().getItemCount());
    }

    /** Deleting a sealed page removes that page only, not the sealed page with its number in another book. */
    @Test
    public void deletingSealedPageKeepsSamePageOfOtherBook() throws Exception {
        // Page 1 of book 100 and page 1 of book 101 are each sealed, one app start apiece, so the
        // two rows share a page number.
        sealPage(write(100, 1));
        close();
        sealPage(write(101, 1));
        Activity saved = singlePages();
        RecyclerView list = (RecyclerView) view(saved, "recyclerview");
        assertEquals(2, list.getAdapter().getItemCount());

        // The first row is deleted; the other book's row and bitmap remain.
        longPress(list.getChildAt(0).findViewById(id(saved, "cv_root")));
        clickInDialog("tv_delete");
        clickInDialog("tv_confirm");
        assertEquals(1, dao().querySinglePageSealBitmap().size());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /**
     * Two sealed copies of notebook 100: renaming the unsealed one keeps the sealed one's name,
     * restoring one restores that one only, and tapping a sealed one shows its pages read only.
     */
    @Test
    public void renameRestoreAndOpenOneOfTwoSealedCopies() throws Exception {
        // The first copy of notebook 100 is sealed under its default name; close() and a new
        // write() then give a second, unsealed copy.
        Activity main = back(preview(write(100, 1)), "ll_layout");
        longPress(cover(main));
        clickInDialog("tv_seal");
        close();
        main = back(preview(write(100, 1)), "ll_layout");
        // Only the unsealed copy is renamed before it is sealed too, so queryBookTable(1) holds
        // both and the first keeps its default name.
        rename(main, "Diary");
        longPress(cover(main));
        clickInDialog("tv_seal");
        assertEquals("My notebook 0", dao().queryBookTable(1).get(0).getBook_name());
        assertEquals("Diary", dao().queryBookTable(1).get(1).getBook_name());

        // Tab 0 of SaveHandWritingActivity lists sealed notebooks in rv_all_book.
        Activity saved = click(main, "rl_save_handwriting");
        RecyclerView books = (RecyclerView) view(saved, "rv_all_book");
        assertEquals(2, books.getAdapter().getItemCount());
        // Restoring the first row leaves only Diary sealed; of the two pages' bitmaps, one is
        // found with 1 and one with 0.
        longPress(books.getChildAt(0).findViewById(id(saved, "cv_root")));
        clickInDialog("tv_unblock");
        assertEquals(1, books.getAdapter().getItemCount());
        assertEquals("Diary", dao().queryBookTable(1).get(0).getBook_name());
        assertEquals(1, dao().queryBitmapList(100, 1).size());
        assertEquals(1, dao().queryBitmapList(100, 0).size());

        // The remaining sealed notebook opens in PreviewActivity, and its page opens in the editor
        // with type "2".
        Activity sealed = click(books.getChildAt(0).findViewById(id(saved, "cv_root")), saved);
        assertTrue(sealed instanceof PreviewActivity);
        waitFor(() -> cards(sealed) == 1);
        assertEquals("2", click(card(sealed, 0), sealed).getIntent().getStringExtra("type"));
    }

    /** While recording, the page can be neither sealed nor shared (EditPresenter.statusCheck). */
    @Test
    public void noSealOrShareWhileRecording() throws Exception {
        Activity edit = write(100, 1);
        // ll_record shows the recorder; record_start begins recording, after which gCurFuntion
        // reads "record".
        click(edit, "ll_record");
        waitFor(() -> view(edit, "record_start") != null && view(edit, "record_start").isShown());
        click(edit, "record_start");
        waitFor(() -> "record".equals(((EditActivity) edit).gCurFuntion));

        // The entries are taken from the pw field without opening the menu; each tap gives only a
        // toast, with no seal dialog and Host.OUTSIDE left empty.
        click(menu(edit, "ll_sequestration"), edit);
        assertEquals("正在录音中，无法封存此页", toast());
        assertFalse(((Dialog) field(edit, "mSealSinglePageDialog")).isShowing());
        click(menu(edit, "ll_share"), edit);
        assertEquals("正在录音中，无法分享", toast());
        assertTrue(Host.OUTSIDE.isEmpty());
    }

    // ---------------------------------------------------------------- the app's paths

    /** The app from its start, the pen writing one stroke on a page: the editor it opens. */
    private Activity write(int book, int page) throws Exception {
        Host.dao();
        // A new process: the statics that the start reads begin from their first values, whatever
        // an earlier test in this JVM left in them.
        App.isBluetoothConnected = false;
        App.mInItDotBeans.clear();
        MainActivity.saveBookId = -1;
        MainActivity.savePageId = -1;
        MainActivity.READ_CODE = -1;
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's shadows report Bluetooth LE support and an enabled default adapter to the
        // app.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // A temporary file, removed when the JVM exits.
        File pen = File.createTempFile("pen", ".txt");
        pen.deleteOnExit();
        try (FileWriter w = new FileWriter(pen)) {
            // After the pen's address and the "live" line come three dots forming one DOWN, MOVE,
            // UP stroke on the given book and page.
            w.write("pen " + PEN + "\nlive\n"
                    + "dot " + book + " " + page + " 20 30 0 0 300 DOWN 1700000000000\n"
                    + "dot " + book + " " + page + " 30 35 0 0 300 MOVE 1700000000010\n"
                    + "dot " + book + " " + page + " 40 40 0 0 300 UP 1700000000020\n");
        }
        System.setProperty("smartpen.pen.file", pen.getPath());
        SpUtils.putString(app, "address", PEN);
        SpUtils.putBoolean(app, "first_open", false);
        // not reminded of a new version: the main screen's version check, answered after a test's
        // earlier "process" has ended, would show its dialog over this one's
        SpUtils.putBoolean(app, "updataChecked", true);
        // Host.start must already leave EditActivity in front; no wait follows here.
        Activity edit = Host.start(Host.intent(null, null));
        assertTrue(edit instanceof EditActivity);
        return edit;
    }

    /** Back from the editor: its notebook's pages in PreviewActivity, once loaded. */
    private Activity preview(Activity edit) throws Exception {
        // The pages load after the screen opens, hence the wait for at least one card.
        Activity preview = back(edit, "iv_back");
        assertTrue(preview instanceof PreviewActivity);
        waitFor(() -> cards(preview) > 0);
        return preview;
    }

    /** The editor's "more" menu, then its seal-this-page entry, confirmed. */
    private void sealPage(Activity edit) throws Exception {
        // ll_more opens the menu held in pw; its ll_sequestration entry asks, and tv_confirm
        // seals.
        click(edit, "ll_more");
        click(menu(edit, "ll_sequestration"), edit);
        clickInDialog("tv_confirm");
        // The seal is done once its bitmap row exists and the editor has set mCurPageID to -1;
        // leaving the editor and then its preview ends on MainActivity.
        waitFor(() -> dao().querySinglePageSealBitmap().size() > 0 && ((EditActivity) edit).mCurPageID == -1);
        back(back(edit, "iv_back"), "ll_layout");
    }

    /** A long press on the carousel's cover, "rename", the name typed and confirmed. */
    private void rename(Activity main, String name) throws Exception {
        // tv_edit_name leads to the latest dialog's et_input_name, which takes the name before
        // tv_confirm.
        longPress(cover(main));
        clickInDialog("tv_edit_name");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(id(main, "et_input_name"))).setText(name);
        clickInDialog("tv_confirm");
    }

    /** MainActivity's "save handwriting" row, then its tab of single pages. */
    private Activity singlePages() throws Exception {
        // Nothing is tapped to get here: sealPage() has already left MainActivity in front.
        Activity main = Host.follow();
        assertTrue(main instanceof MainActivity);
        Activity saved = click(main, "rl_save_handwriting");
        assertTrue(saved instanceof SaveHandWritingActivity);
        ((TabLayout) view(saved, "tab_layout")).getTabAt(1).select();
        Host.follow();
        return saved;
    }

    /**
     * Same path as singlePages() from a given MainActivity, for either tab: 0 gives rv_all_book,
     * anything else recyclerview.
     */
    private RecyclerView list(Activity main, int tab) throws Exception {
        Activity saved = click(main, "rl_save_handwriting");
        ((TabLayout) view(saved, "tab_layout")).getTabAt(tab).select();
        Host.follow();
        return (RecyclerView) view(saved, tab == 0 ? "rv_all_book" : "recyclerview");
    }

    // ---------------------------------------------------------------- what a person does

    private Activity click(Activity activity, String idName) throws Exception {
        return click(view(activity, idName), activity);
    }

    /**
     * Returns whatever is in front after the click, which is the same activity when nothing new
     * opened.
     */
    private Activity click(View view, Activity activity) throws Exception {
        assertNotNull(view);
        view.performClick();
        return Host.follow();
    }

    /** A click that leaves the screen: the screen in front once it has gone. */
    private Activity back(Activity activity, String idName) throws Exception {
        // a person taps once the screen has loaded: its worker threads post their work first
        Thread.sleep(500);
        // After the idle and the click, waits until another activity is in front, failing after 10
        // s if the screen stays.
        Host.idle();
        click(activity, idName);
        waitFor(() -> Host.follow() != activity);
        return Host.follow();
    }

    private void longPress(View view) throws Exception {
        assertNotNull(view);
        view.performLongClick();
        Host.follow();
    }

    /**
     * Only the newest dialog is searched, and it must be showing; ids resolve through the dialog's
     * own context.
     */
    private void clickInDialog(String idName) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View view = dialog.findViewById(id(dialog.getContext(), idName));
        // idName as the message names the missing view on failure.
        assertNotNull(idName, view);
        view.performClick();
        Host.follow();
    }

    private void swipeUp(View card) throws Exception {
        // Down at y 300 and up 100 ms later at y 250, both at x 100: a 50-pixel upward move.
        long t = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 250, 0));
        Host.follow();
    }

    // ---------------------------------------------------------------- what a screen shows

    private static int id(Context context, String idName) {
        // Ids are looked up by name among the app package's "id" resources, so a name is checked
        // only when the test runs.
        return context.getResources().getIdentifier(idName, "id", context.getPackageName());
    }

    private static View view(Activity activity, String idName) {
        return activity.findViewById(id(activity, idName));
    }

    /** The first cover of MainActivity's carousel. */
    private static View cover(Activity main) {
        ViewPager pager = (ViewPager) view(main, "view_pager");
        // Null when the pager has no pages, which longPress's assertNotNull then reports.
        return pager.getChildCount() == 0 ? null : pager.getChildAt(0).findViewById(id(main, "image"));
    }

    private static int cards(Activity preview) {
        return ((ViewPager) view(preview, "view_pager")).getAdapter().getCount();
    }

    private static View card(Activity preview, int position) {
        ViewPager pager = (ViewPager) view(preview, "view_pager");
        // position is a child index of the pager, not an adapter position.
        return pager.getChildAt(position).findViewById(id(preview, "iv_icon"));
    }

    /** An entry of the editor's "more" menu (a PopupWindow). */
    private static View menu(Activity edit, String idName) throws Exception {
        // pw is read by reflection through field().
        return ((PopupWindow) field(edit, "pw")).getContentView().findViewById(id(edit, idName));
    }

    private static Object field(Activity edit, String name) throws Exception {
        // getDeclaredField finds fields declared on EditActivity itself, not inherited ones;
        // setAccessible lifts private access.
        Field field = EditActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(edit);
    }

    private static String toast() {
        // The toast uses a custom view; its text is read from tv_msg.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(
                id(RuntimeEnvironment.getApplication(), "tv_msg"))).getText().toString();
    }

    private static MySQLiteCommonDao dao() {
        // The dao built for the Robolectric application context.
        return MySQLiteCommonDao.getMySQLiteCommonDao(RuntimeEnvironment.getApplication());
    }

    // ---------------------------------------------------------------- Android's part

    /** Work of the app's worker threads: waits (up to 10 s) for what it leads to. */
    private void waitFor(BooleanSupplier done) throws Exception {
        // 200 rounds of 50 ms give the 10 s; each round sleeps, calls Host.follow() and checks
        // again.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            Host.follow();
        }
        // The condition is checked once more, so success on the last round still passes.
        assertTrue(done.getAsBoolean());
    }

    /** The person leaves the app: every screen ends (MainActivity lets the pen go). */
    @After
    public void close() throws Exception {
        // Three seconds of main-looper time let delayed tasks run before Host.close() ends the
        // screens; tests that call close() themselves run it twice.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Host.close();
    }
}
