package com.fenteto.smartpen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.fenteto.smartpen.activity.DocumentsListActivity;
import com.fenteto.smartpen.activity.EditActivity;
import com.fenteto.smartpen.activity.HandWritingRecognizeActivity;
import com.fenteto.smartpen.activity.MainActivity;
import com.fenteto.smartpen.activity.SaveFileActivity;
import com.fenteto.smartpen.app.App;
import com.fenteto.smartpen.bean.DocumentsBean;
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

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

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
        StandInServer.startForTests();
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
        StandInServer.startForTests();
        Activity edit = write(PAGE);
        Host.click(edit, "ll_more");
        menu(edit, "ll_recognition").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_recognition_section).performClick();
        Host.idle();
        assertEquals(View.VISIBLE, edit.findViewById(R.id.zoom_view).getVisibility());
        Activity recognize = Host.click(edit, "btn_ok_recognition");
        if (recognize == edit) {
            recognize = next(edit);
        }
        EditText text = recognize.findViewById(R.id.et_content);
        waitFor(() -> text.length() > 0);
        assertEquals("2笔，5个点，宽43，高32", text.getText().toString());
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

    /** The screen that the activity opens from a worker thread or after the pen's dots. */
    private static Activity next(Activity activity) throws Exception {
        Activity[] shown = {activity};
        waitFor(() -> {
            try {
                shown[0] = Host.follow(activity);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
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
