/*
 * Drives the app's settings screen in Robolectric through the taps a person makes. It then checks
 * what each row shows and what it stores through SpUtils. For pen rows, it also checks the fields
 * of the object that PenCommAgent keeps in its private mPen field. Each test first calls main,
 * which resets App's static pen flags and sticky EventBus events, marks the guide as seen and,
 * when asked, writes a pen description file named by the smartpen.pen.file property before
 * starting the launcher. settings then taps the main screen's settings row, and small helpers
 * drive dialogs, lists and back presses, calling Host.idle after acting.
 */
package com.fenteto.smartpen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.fenteto.smartpen.activity.AboutUsActivity;
import com.fenteto.smartpen.activity.LanguageActivity;
import com.fenteto.smartpen.activity.MainActivity;
import com.fenteto.smartpen.activity.SystemSettingActivity;
import com.fenteto.smartpen.activity.UserProtocolActivity;
import com.fenteto.smartpen.app.App;
import com.fenteto.smartpen.app.Constant;
import com.fenteto.smartpen.config.Constants;
import com.fenteto.smartpen.t_one.R;
import com.fenteto.smartpen.utils.SpUtils;
import com.fenteto.smartpen.widget.Html5Webview;
import com.google.android.gms.auth.api.signin.SignInHubActivity;
import com.tqltech.tqlpencomm.PenCommAgent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/** Settings (issue 10): the rows of SystemSettingActivity, opened from the main screen's settings row. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Written both into the pen file and under the "address" preference, so the main screen finds
     * the stored pen in range.
     */
    private static final String PEN = "AA:BB:CC:DD:EE:01";
    /**
     * Typed into the sign-in screen and expected back as the linked account text.
     */
    private static final String EMAIL = "pen.user@example.com";

    @Test
    public void autoSleepChoiceShowsGoesToPenAndIsKept() throws Exception {
        Activity settings = settings(main(true));
        Host.click(settings, "rl_auto_sleep");
        // Picks the dialog row by its text, so the row's position in the list does not matter.
        clickInDialog("10 minutes");
        assertEquals("10 min", text(settings, "tv_sleep_time"));
        // The expected value is cast to short because pen returns the boxed field value, and a
        // Short is never equal to an Integer.
        assertEquals((short) 10, pen("autoShutDownMinutes"));
        assertEquals(10, SpUtils.getInt(settings, "autoSleepTime", 0));
    }

    @Test
    public void penSwitchesShowPenStateAndSetIt() throws Exception {
        Activity settings = settings(main(true));
        assertTrue(checked(settings, "switch_change_color"));   // the pen's LED is on
        assertFalse(checked(settings, "switch_touch_boot_up")); // its power-on by touch is off
        // Each tap flips its switch, so the pen's led must become false and autoPower true.
        Host.click(settings, "switch_change_color");
        Host.click(settings, "switch_touch_boot_up");
        // Boolean objects are compared, because pen returns the reflected field as an Object.
        assertEquals(false, pen("led"));
        assertEquals(true, pen("autoPower"));
    }

    @Test
    public void ledSwitchShowsPenStateWhenSettingsOpenAgain() throws Exception {
        Activity main = main(true);
        Host.click(settings(main), "switch_change_color");
        // A new settings activity is opened from the same main screen, so the switch can only be
        // unchecked if it is read back from the pen's state.
        assertFalse(checked(settings(main), "switch_change_color"));
    }

    @Test
    public void offlineSyncSwitchIsKept() throws Exception {
        // No pen is needed: this switch only writes a preference, which a second settings screen
        // reads back.
        Activity main = main(false);
        Host.click(settings(main), "switch_offline");
        assertTrue(SpUtils.getBoolean(main, "auto_synchronization", false));
        assertTrue(checked(settings(main), "switch_offline"));
    }

    @Test
    public void clearCacheAsksAndEmptiesCacheFolders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A 2048-byte file in a subfolder of the cache dir is shown as 2.00 KB (2048 / 1024 = 2,
        // with two decimals).
        File cached = new File(app.getCacheDir(), "image_cache/page.png");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[2048]);
        Activity settings = settings(main(false));
        assertEquals("2.00 KB", text(settings, "tv_cache"));

        Host.click(settings, "rl_clear_cache");
        // Clearing waits for the confirm button of the dialog the row opens.
        clickInDialog(app.getString(R.string.confirm));
        // Zero entries means the image_cache folder itself was removed, not only its file.
        assertEquals(0, app.getCacheDir().list().length);
        assertEquals("0 KB", text(settings, "tv_cache"));
        assertEquals(app.getString(R.string.clean_up_the_cache_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearCacheWithEmptyCacheOnlySaysSo() throws Exception {
        Activity settings = settings(main(false));
        assertEquals("0 KB", text(settings, "tv_cache"));
        Host.click(settings, "rl_clear_cache");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may be null or may be one no longer showing; either way, the empty
        // cache must open none and only toast.
        assertTrue(dialog == null || !dialog.isShowing());
        assertEquals(settings.getString(R.string.no_cleanable_cache), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void googleDriveSwitchSignsInShowsAccountAndSignsOut() throws Exception {
        Activity settings = settings(main(false));
        // Host.click returns the sign-in activity the switch starts; signIn fills it in and
        // returns to settings.
        signIn(settings, Host.click(settings, "switch_google_drive"), EMAIL);

        TextView account = settings.findViewById(R.id.google_drive_account);
        assertTrue(account.isShown());
        assertEquals(EMAIL, account.getText().toString());
        // The account text must be a Spanned whose URLSpan covers the whole email and points at
        // the Drive page.
        URLSpan[] links = ((Spanned) account.getText()).getSpans(0, EMAIL.length(), URLSpan.class);
        assertEquals("https://drive.google.com/drive/my-drive", links[0].getURL());
        // GoogleLogin holds 1 while signed in and 0 after the second tap signs out and hides the
        // account row.
        assertEquals(1, SpUtils.getInt(settings, Constants.GoogleLogin));

        Host.click(settings, "switch_google_drive");
        assertFalse(account.isShown());
        assertEquals(0, SpUtils.getInt(settings, Constants.GoogleLogin));
    }

    @Test
    public void signedInSettingsOpenAgainWithoutSignInScreen() throws Exception {
        Activity main = main(false);
        Activity settings = settings(main);
        signIn(settings, Host.click(settings, "switch_google_drive"), EMAIL);

        // Because settings asserts the opened screen is SystemSettingActivity, the stored sign-in
        // must restore the switch and account without a sign-in screen.
        Activity again = settings(main);
        assertTrue(checked(again, "switch_google_drive"));
        assertEquals(EMAIL, text(again, "google_drive_account"));
    }

    @Test
    public void signInLeftWithBackLeavesDriveOff() throws Exception {
        Activity settings = settings(main(false));
        Activity signIn = Host.click(settings, "switch_google_drive");
        pressBack(signIn);
        // Back must return to the very same settings instance, with the switch unchecked, nothing
        // stored and a failure toast.
        assertSame(settings, Host.follow());
        assertFalse(checked(settings, "switch_google_drive"));
        assertEquals(0, SpUtils.getInt(settings, Constants.GoogleLogin));
        assertEquals(settings.getString(R.string.login_failure), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void languageChoiceIsStoredAppliedAndShown() throws Exception {
        Activity settings = settings(main(false));
        assertEquals("English", text(settings, "tv_language")); // the phone's language
        Activity language = Host.click(settings, "rl_replace_language");
        assertTrue(language instanceof LanguageActivity);
        ListView list = language.findViewById(R.id.lv_language);
        // Four languages are listed; the choice is then found by row text, not by position.
        assertEquals(4, list.getCount());

        clickListRow(list, "Japanese");
        assertTrue(language.isFinishing());
        // The choice is stored as its language code under the language preference key, and the app
        // context's locale switches to it.
        assertEquals("ja", PreferenceManager.getDefaultSharedPreferences(settings)
                .getString(settings.getString(R.string.app_language_pref_key), ""));
        assertEquals("ja", App.getContext().getResources().getConfiguration().getLocales().get(0).getLanguage());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(settings); // back on the settings screen
        assertEquals("Japanese", text(settings, "tv_language"));
    }

    @Test
    public void aboutShowsVersionAndPrivacyBackGoesBackInPage() throws Exception {
        Activity settings = settings(main(false));
        Activity about = Host.click(settings, "rl_about_us");
        assertTrue(about instanceof AboutUsActivity);
        assertTrue(Host.texts(about).contains("Version 1.0"));

        // The privacy row is clicked on the settings screen, not on the about screen.
        Activity privacy = Host.click(settings, "rl_pennote_privacy");
        assertTrue(privacy instanceof UserProtocolActivity);
        Html5Webview page = privacy.findViewById(R.id.h5_webview);
        ShadowWebView web = shadowOf(page);
        String url = web.getLastLoadedUrl();
        assertTrue(url.endsWith("/privacy.html"));
        // Two history entries let the first back press go back inside the page; the second finds
        // no earlier entry and finishes the activity.
        web.pushEntryToHistory(url);
        web.pushEntryToHistory(url + "#terms"); // a link followed in the page
        pressBack(privacy);
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(privacy.isFinishing());
        pressBack(privacy);
        assertTrue(privacy.isFinishing());
    }

    @Test
    public void versionLabelsShowAppVersion() throws Exception {
        Activity settings = settings(main(false));
        // Both labels show the bare version name, while the about screen writes it as "Version
        // 1.0".
        assertEquals("1.0", text(settings, "tv_pennote_version"));
        assertEquals("1.0", text(settings, "tv_appVersion"));
    }

    /**
     * The app from its start (a new process), past the guide. With a pen, the pen stored under
     * "address" is in range, and the main screen reconnects it as the app does.
     */
    private static Activity main(boolean pen) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // These static flags outlive any activity, so they are reset so that a test sees only the
        // state this start produces.
        App.isBluetoothConnected = false;
        App.isPenEnableLed = false;
        App.isPenAutoPowerOnModel = false;
        App.sPenBTVersion = "";
        // Sticky events left by an earlier test would otherwise reach the new activities when they
        // register.
        EventBus.getDefault().removeAllStickyEvents();
        // With FIRST_OPEN false the guide is skipped and the launcher opens the main screen.
        SpUtils.putBoolean(app, Constant.FIRST_OPEN, false);
        if (pen) {
            File file = File.createTempFile("pen", ".txt");
            file.deleteOnExit();
            // One key and value per line: address, name, type, Bluetooth version, LED on and
            // auto-power off, the starting state the switch tests read.
            Files.write(file.toPath(), ("pen " + PEN + "\nname Smart Pen\ntype TQL-111\nbt BLE_1.0.5\nled on\nautopower off\n")
                    .getBytes(StandardCharsets.UTF_8));
            System.setProperty("smartpen.pen.file", file.getPath());
            SpUtils.putString(app, "address", PEN);
        } else {
            // Without the property no pen is in range, so main(false) expects no connection.
            System.clearProperty("smartpen.pen.file");
        }
        Activity main = Host.start(Host.intent(null, null));
        assertTrue(main instanceof MainActivity);
        shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the service asks the pen its settings 500 ms after connecting
        // The flag must match the request, so a pen run proves the reconnect happened within that
        // second.
        assertEquals(pen, App.isBluetoothConnected);
        return main;
    }

    /** The main screen's settings row. */
    private static Activity settings(Activity main) throws Exception {
        Activity settings = Host.click(main, "rl_system_setting");
        assertTrue(settings instanceof SystemSettingActivity);
        return settings;
    }

    /** The sign-in screen answered as a person would, its result handed back as Android does. */
    private static void signIn(Activity settings, Activity signIn, String email) {
        assertTrue(signIn instanceof SignInHubActivity);
        View root = signIn.getWindow().getDecorView();
        ((TextView) root.findViewWithTag("email")).setText(email);
        root.findViewWithTag("sign_in").performClick();
        // Host.follow returns the activity that shows next, which must be the same settings
        // instance receiving the result.
        assertSame(settings, Host.follow());
    }

    /** What the connected pen keeps (the stand-in pen's state). */
    private static Object pen(String name) throws Exception {
        // The connected pen's state is read by reflection from PenCommAgent's private mPen field,
        // then the named field of that object; names must match that class's fields.
        Field field = PenCommAgent.class.getDeclaredField("mPen");
        field.setAccessible(true);
        Object pen = field.get(PenCommAgent.GetInstance(RuntimeEnvironment.getApplication()));
        Field value = pen.getClass().getDeclaredField(name);
        value.setAccessible(true);
        return value.get(pen);
    }

    private static String text(Activity activity, String idName) {
        return ((TextView) activity.findViewById(id(activity, idName))).getText().toString();
    }

    private static boolean checked(Activity activity, String idName) {
        return ((CompoundButton) activity.findViewById(id(activity, idName))).isChecked();
    }

    private static int id(Activity activity, String idName) {
        // Ids are resolved from names at run time; an unknown name gives 0.
        return activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
    }

    /** Clicks the clickable view around the text shown in the open dialog. */
    private static void clickInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View view = find(dialog.getWindow().getDecorView(), text);
        // Dialog rows may put the click listener on a parent of the text view, so the search
        // climbs until a view has one.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        Host.idle();
    }

    private static View find(View view, String text) {
        // contentEquals compares the shown CharSequence by its characters, styled or not; the
        // search is depth-first, the first match wins, and null means no view shows the text.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void clickListRow(ListView list, String text) {
        for (int i = 0; i < list.getCount(); i++) {
            if (text.equals(list.getItemAtPosition(i))) {
                // performItemClick needs the row's child view, indexed relative to the first
                // visible position, besides the adapter position and item id.
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getItemIdAtPosition(i));
                Host.idle();
                return;
            }
        }
        // A text matching no row fails the test, naming the text.
        throw new AssertionError("no row " + text);
    }

    private static void pressBack(Activity activity) {
        // Both the down and up events are sent, since Activity handles back on the key up that
        // follows a tracked key down.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Host.idle();
    }
}
