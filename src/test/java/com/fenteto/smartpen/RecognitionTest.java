package com.fenteto.smartpen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenteto.smartpen.activity.DocumentsListActivity;
import com.fenteto.smartpen.activity.EditActivity;
import com.fenteto.smartpen.activity.HandWritingRecognizeActivity;
import com.fenteto.smartpen.activity.MainActivity;
import com.fenteto.smartpen.activity.SaveFileActivity;
import com.fenteto.smartpen.app.App;
import com.fenteto.smartpen.bean.DocumentsBean;
import com.fenteto.smartpen.bean.DotBean;
import com.google.common.collect.Multimap;
import com.fenteto.smartpen.t_one.R;
import com.fenteto.smartpen.utils.SpUtils;

import org.apache.poi.hwpf.HWPFDocument;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Handwriting recognition and the documents it makes (issue 9): strokes from the pen stand-in are
 * recognised by the stand-in server, kept as documents, merged and shared as Word files.
 */
@RunWith(RobolectricTestRunner.class)
public class RecognitionTest {

    private static final String PEN = "AA:BB:CC:DD:EE:09";
    /** Two strokes in the middle of page 1 of book 100, and one in its top left corner. */
    private static final String[] PAGE = {
            "dot 100 1 50 80 0 0 300 DOWN 1700000000000",
            "dot 100 1 60 85 0 0 300 MOVE 1700000000010",
            "dot 100 1 70 90 0 0 0 UP 1700000000020",
            "dot 100 1 50 95 0 0 300 DOWN 1700000001000",
            "dot 100 1 70 95 0 0 0 UP 1700000001020",
            "dot 100 1 5 5 0 0 300 DOWN 1700000002000",
            "dot 100 1 15 5 0 0 0 UP 1700000002020"};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The pen and the strokes sent for recognition are static: no test leaves them behind. */
    @After
    public void noPen() {
        System.clearProperty("smartpen.pen.file");
        App.isBluetoothConnected = false;
        EditActivity.sPointList.clear();
    }

    @Test
    public void recognisedPageIsSavedAsADocument() throws Exception {
        Activity edit = write(PAGE);
        Host.click(edit, "ll_more");
        menu(edit, "ll_recognition").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_recognition_all).performClick();
        Activity recognize = next(edit);
        assertTrue(recognize instanceof HandWritingRecognizeActivity);
        EditText text = recognize.findViewById(R.id.et_content);
        waitFor(() -> text.length() > 0);
        assertEquals("3笔，7个点，宽138，高191", text.getText().toString());

        Host.click(recognize, "iv_pull_down");
        PopupWindow languages = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        languages.getContentView().findViewById(R.id.tv_english).performClick();
        waitFor(() -> text.length() > 0);
        assertEquals("3 strokes, 7 points, 138 wide, 191 high", text.getText().toString());

        Activity documents = Host.click(recognize, "tv_save");
        assertTrue(documents instanceof DocumentsListActivity);
        List<DocumentsBean> rows = Host.dao().queryDocumentsContent();
        assertEquals(1, rows.size());
        assertEquals("3strokes,7points,138wide,191high", rows.get(0).getDocumentContent());
        assertTrue(Host.texts(documents).contains("3strokes"));
    }

    @Test
    public void croppedPartSendsOnlyTheStrokesInsideTheFrame() throws Exception {
        Activity edit = write(PAGE);
        Host.click(edit, "ll_more");
        menu(edit, "ll_recognition").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_recognition_section).performClick();
        pause();
        // The frame starts in the middle of the page, half as wide and high: the corner stroke is outside.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.zoom_view).getVisibility());
        Activity recognize = Host.click(edit, "btn_ok_recognition");
        if (recognize == edit) {
            recognize = next(edit);
        }
        EditText text = recognize.findViewById(R.id.et_content);
        waitFor(() -> text.length() > 0);
        assertEquals("2笔，5个点，宽43，高32", text.getText().toString());
    }

    /** A stroke whose pen-up lies outside the frame still ends there: it was sent joined to the next one. */
    @Test
    public void croppedStrokeEndingOutsideTheFrameStaysApart() throws Exception {
        Activity edit = write("dot 100 1 50 80 0 0 300 DOWN 1700000000000",
                "dot 100 1 60 85 0 0 300 MOVE 1700000000010",
                "dot 100 1 60 5 0 0 0 UP 1700000000020",
                "dot 100 1 50 95 0 0 300 DOWN 1700000001000",
                "dot 100 1 70 95 0 0 0 UP 1700000001020");
        Host.click(edit, "ll_more");
        menu(edit, "ll_recognition").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_recognition_section).performClick();
        pause();
        Activity recognize = Host.click(edit, "btn_ok_recognition");
        if (recognize == edit) {
            recognize = next(edit);
        }
        EditText text = recognize.findViewById(R.id.et_content);
        waitFor(() -> text.length() > 0);
        assertTrue(text.getText().toString(), text.getText().toString().startsWith("2笔，4个点"));
    }

    /** A stroke whose pen-up dot alone was erased still ends there: it was sent joined to the next one. */
    @Test
    public void strokeWithItsPenUpErasedStaysApart() throws Exception {
        Activity edit = write("dot 100 1 10 80 0 0 300 DOWN 437724800000", // before the eraser's time
                "dot 100 1 40 80 0 0 300 MOVE 437724800010",
                "dot 100 1 80 80 0 0 0 UP 437724800020",
                "dot 100 1 50 120 0 0 300 DOWN 437724801000",
                "dot 100 1 70 120 0 0 0 UP 437724801020");
        Field cache = EditActivity.class.getDeclaredField("mDotListData");
        cache.setAccessible(true);
        DotBean up = null;
        for (DotBean dot : ((Multimap<Integer, DotBean>) cache.get(edit)).values()) {
            up = dot.getDotType() == 2 && dot.getDx() == 80 ? dot : up;
        }
        Host.click(edit, "ll_eraser");
        View page = edit.findViewById(R.id.penview);
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, up.getPointX(), up.getPointY(), 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, up.getPointX() + 1, up.getPointY(), 0));
        Host.click(edit, "iv_close_eraser");
        Host.click(edit, "ll_more");
        menu(edit, "ll_recognition").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_recognition_all).performClick();
        EditText text = next(edit).findViewById(R.id.et_content);
        waitFor(() -> text.length() > 0);
        assertTrue(text.getText().toString(), text.getText().toString().startsWith("2笔，4个点"));
    }

    /** The recognition server cannot be reached: the wait ends, with a message. */
    @Test
    public void unreachableServerEndsTheWait() throws Exception {
        Activity edit = write(PAGE);
        String server = System.getProperty("smartpen.server");
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("smartpen.server", "http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
        try {
            Host.click(edit, "ll_more");
            menu(edit, "ll_recognition").performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.ll_recognition_all).performClick();
            next(edit);
            waitFor(() -> ShadowToast.getLatestToast() != null);
            assertTrue(!ShadowDialog.getLatestDialog().isShowing());
            assertEquals("识别错误", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_msg)).getText().toString());
        } finally {
            System.setProperty("smartpen.server", server);
        }
    }

    /** The screen opened without pen data keeps what the user types. */
    @Test
    public void typedTextIsSavedWithoutPenData() throws Exception {
        EditActivity.myScriptBean = null;
        Activity recognize = Host.start(Host.intent("HandWritingRecognizeActivity", "identifyType:int=0"));
        ((EditText) recognize.findViewById(R.id.et_content)).setText("Typed note");
        assertTrue(Host.click(recognize, "tv_save") instanceof DocumentsListActivity);
        assertEquals("Typednote", Host.dao().queryDocumentsContent().get(0).getDocumentContent());
    }

    @Test
    public void mergingTwoDocumentsMakesOneMore() throws Exception {
        document("First page", 1700000000000L);
        document("Second page", 1700000100000L);
        Activity documents = documents();
        press(row(documents, "First pa")); // the long-pressed row is selected too, once let go
        tap(row(documents, "Second p"));

        Activity save = Host.click(documents, "ll_merge_documents");
        assertTrue(save instanceof SaveFileActivity);
        assertEquals("Second page\r\nFirst page\r\n", ((EditText) save.findViewById(R.id.et_content)).getText().toString());
        Host.click(save, "tv_save");
        assertTrue(save.isFinishing());

        List<String> texts = new ArrayList<>();
        for (DocumentsBean row : Host.dao().queryDocumentsContent()) {
            texts.add(row.getDocumentContent());
        }
        assertEquals(3, texts.size());
        assertEquals("Second page\r\nFirst page\r\n", texts.get(0));
        assertEquals(3, titles(documents).size()); // the list was reloaded
        assertEquals(View.GONE, documents.findViewById(R.id.ll_bottom).getVisibility());
    }

    @Test
    public void swipedDocumentIsDeleted() throws Exception {
        document("Old list", 1700000000000L);
        document("New list", 1700000100000L);
        Activity documents = documents();
        View row = (View) row(documents, "Old list").getParent();
        swipeLeft(row);
        View delete = row.findViewById(R.id.tv_delete);
        assertTrue(row.getScrollX() >= delete.getWidth());
        tap(delete);

        assertEquals(1, Host.dao().queryDocumentsContent().size());
        assertEquals(Collections.singletonList("New list"), titles(documents));
    }

    /** The months are listed newest first, as their documents are. */
    @Test
    public void monthsAreListedNewestFirst() throws Exception {
        document("October", 1697371200000L);
        document("November", 1700000000000L);
        List<String> texts = Host.texts(documents());
        assertTrue(texts.toString(), texts.contains("2023年11月") && texts.indexOf("2023年11月") < texts.indexOf("2023年10月"));
        assertTrue(texts.toString(), texts.indexOf("2023年10月") < texts.indexOf("October"));
    }

    /** A document opened from the list is saved in place: its row changes, no row is added. */
    @Test
    public void openedDocumentIsSavedInPlace() throws Exception {
        document("Draft", 1700000000000L);
        Activity documents = documents();
        tap(row(documents, "Draft"));
        Activity save = Host.follow();
        assertTrue(save instanceof SaveFileActivity);
        EditText text = save.findViewById(R.id.et_content);
        assertEquals("Draft", text.getText().toString());
        text.setText("Draft two");
        Host.click(save, "tv_save");

        List<DocumentsBean> rows = Host.dao().queryDocumentsContent();
        assertEquals(1, rows.size());
        assertEquals("Draft two", rows.get(0).getDocumentContent());
        assertTrue(titles(documents).contains("Draft tw"));
    }

    /** The keyword is found as typed, also with characters that mean something in a pattern. */
    @Test
    public void searchFindsTheKeywordAndDeletesTheDocument() throws Exception {
        document("Costs (2024) list", 1700000000000L);
        document("Other", 1700000100000L);
        Activity documents = documents();
        Activity search = Host.click(documents, "iv_search");
        ((EditText) search.findViewById(R.id.et_search)).setText("(2024");
        Host.idle();
        RecyclerView found = search.findViewById(R.id.recyclerview);
        assertEquals(1, found.getAdapter().getItemCount());
        assertTrue(Host.texts(search).contains("Costs (2024) list"));

        Host.click(search, "tv_delete");
        assertEquals(1, Host.dao().queryDocumentsContent().size());
        assertEquals("Other", Host.dao().queryDocumentsContent().get(0).getDocumentContent());
        assertEquals(0, found.getAdapter().getItemCount());
        assertEquals(Collections.singletonList("Other"), titles(documents));
    }

    /** The Word file offered for sharing is the template filled with the selected document. */
    @Test
    public void sharedWordFileHoldsTheDocumentText() throws Exception {
        document("Meeting notes: buy paper", 1700000000000L);
        Activity documents = documents();
        press(row(documents, "Meeting "));
        documents.findViewById(R.id.ll_share_documents).performClick();
        // The file is offered once it is written, not before.
        waitFor(() -> shadowOf(documents).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(documents).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri file = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // The file behind the provider's address (its path "external_files" is the external files folder).
        assertEquals("com.fenteto.smartpen.t_one.my.provider", file.getAuthority());
        String text;
        try (InputStream in = new FileInputStream(new File(documents.getExternalFilesDir(null),
                file.getPath().substring("/external_files/".length())))) {
            text = new HWPFDocument(in).getRange().text();
        }
        assertTrue(text, text.startsWith("Meeting \r"));
        assertTrue(text, text.contains("\rMeeting notes: buy paper\r"));
        assertTrue(text, !text.contains("$"));
    }

    // ---------------------------------------------------------------- the app's paths

    /** The app from its start, the pen writing the dots on a page: the editor it opens. */
    private Activity write(String... dots) throws Exception {
        File file = folder.newFile("pen.txt");
        Files.write(file.toPath(), ("pen " + PEN + "\nlive\n" + String.join("\n", dots) + "\n")
                .getBytes(StandardCharsets.UTF_8));
        System.setProperty("smartpen.pen.file", file.getPath());
        Application app = RuntimeEnvironment.getApplication();
        SpUtils.putString(app, "address", PEN);
        SpUtils.putBoolean(app, "first_open", false);
        Activity edit = Host.start(Host.intent(null, null));
        if (edit instanceof MainActivity) {
            edit = next(edit);
        }
        assertTrue(edit instanceof EditActivity);
        return edit;
    }

    /** A document kept earlier (a handWriteTable row, as recognition saves it). */
    private static void document(String text, long time) {
        ContentValues values = new ContentValues();
        values.put("text_content", text);
        values.put("text_write_time", time);
        assertTrue(Host.dao().insert("handWriteTable", values));
    }

    /** The app from its start: the main screen's documents button. */
    private static Activity documents() throws Exception {
        SpUtils.putBoolean(RuntimeEnvironment.getApplication(), "first_open", false);
        Activity documents = Host.click(Host.start(Host.intent(null, null)), "btn_check_documents");
        assertTrue(documents instanceof DocumentsListActivity);
        return documents;
    }

    /** A person's tap: the screen is drawn again before the next one. */
    private static void tap(View view) {
        view.performClick();
        pause();
    }

    /** A person's long press: the row's tap follows when the finger is lifted (the press is not consumed). */
    private static void press(View view) {
        assertTrue(!view.performLongClick());
        pause();
        tap(view);
    }

    /** A finger drawn from right to left across the row, as the list gets it. */
    private static void swipeLeft(View row) {
        RecyclerView list = (RecyclerView) row.getParent();
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
        for (int x = 280; x >= 60; x -= 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 310 - x, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 60, y, 0));
        pause();
    }

    private static void pause() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** The titles of the documents the list shows. */
    private static List<String> titles(Activity documents) {
        List<String> titles = new ArrayList<>();
        RecyclerView list = documents.findViewById(R.id.recyclerview);
        for (int i = 0; i < list.getChildCount(); i++) {
            View title = list.getChildAt(i).findViewById(R.id.tv_title);
            if (title != null) {
                titles.add(((android.widget.TextView) title).getText().toString());
            }
        }
        return titles;
    }

    /** The row (its content, which takes the taps) of the document with that title. */
    private static View row(Activity documents, String title) {
        RecyclerView list = documents.findViewById(R.id.recyclerview);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            View shown = row.findViewById(R.id.tv_title);
            if (shown != null && title.contentEquals(((android.widget.TextView) shown).getText())) {
                return row.findViewById(R.id.ll_content);
            }
        }
        throw new AssertionError("no document " + title + " in " + titles(documents));
    }

    /** The screen that the activity opens from a worker thread or after the pen's dots. */
    private static Activity next(Activity activity) throws Exception {
        Activity[] shown = {activity};
        waitFor(() -> {
            shown[0] = Host.follow();
            return shown[0] != activity;
        });
        return shown[0];
    }

    /** An entry of the editor's "more" menu (a PopupWindow). */
    private static View menu(Activity edit, String idName) throws Exception {
        java.lang.reflect.Field pw = EditActivity.class.getDeclaredField("pw");
        pw.setAccessible(true);
        return ((PopupWindow) pw.get(edit)).getContentView().findViewById(
                edit.getResources().getIdentifier(idName, "id", edit.getPackageName()));
    }

    /** The app's worker threads and the server: waits (up to 10 s) for what they lead to. */
    private static void waitFor(BooleanSupplier done) throws Exception {
        boolean ok = done.getAsBoolean();
        for (int i = 0; i < 200 && !ok; i++) {
            Thread.sleep(50);
            Host.idle();
            ok = done.getAsBoolean();
        }
        assertTrue(ok);
    }
}
