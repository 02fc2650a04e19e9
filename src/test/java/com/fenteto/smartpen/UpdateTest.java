package com.fenteto.smartpen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.fenteto.smartpen.activity.MainActivity;
import com.fenteto.smartpen.activity.SystemSettingActivity;
import com.fenteto.smartpen.app.App;
import com.fenteto.smartpen.app.Constant;
import com.fenteto.smartpen.config.Constants;
import com.fenteto.smartpen.download.DownloadIntentService;
import com.fenteto.smartpen.download.SPDownloadUtil;
import com.fenteto.smartpen.t_one.R;
import com.fenteto.smartpen.utils.SpUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/**
 * Updates (issue 11): the pen's firmware and the app, from the stand-in server's files
 * (stubs/server/files: firmware/111/BLE_1.0.6.bin, app/PenNote_1.1.apk; the app is 1.0).
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    private static final String PEN = "AA:BB:CC:DD:EE:01";
    private static final File FILES = new File("stubs/server/files");
    /** The app's download url of the app file: the part of the server's vpath after "9999/". */
    private static final String APP_URL = "files/app/PenNote_1.1.apk";

    /**
     * The stand-in server, and the app's external files folder as the app knows it: on a phone it
     * is one folder, but Robolectric gives each test a new one while Constants.APP_ROOT_PATH (static)
     * keeps the folder of the test that first used it; the install's FileProvider needs them alike.
     */
    @Before
    public void server() {
        StandInServer.startForTests();
        String root = Constants.APP_ROOT_PATH;
        ShadowEnvironment.setExternalStoragePublicDirectory(Paths.get(root.substring(0, root.indexOf("/Android/data/"))));
        new File(Constants.APP_ROOT_PATH + "/downlaod/PenNote.apk").delete();
        new File(Constants.APP_ROOT_PATH + "/downlaod/BLE_1.0.6.bin").delete();
    }

    @Test
    public void newerFirmwareIsDownloadedHandedToThePenWhichThenReportsIt() throws Exception {
        Activity main = main("BLE_1.0.5");
        await(() -> main.findViewById(R.id.view_flag).getVisibility() == View.VISIBLE);
        Activity settings = settings(main);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // its check 700 ms after opening
        await(() -> settings.findViewById(R.id.view_firmware_version).getVisibility() == View.VISIBLE);
        assertEquals("1.0.5", text(settings, R.id.tv_bluetooth_firmware_version));

        Dialog ask = firmwareRow(settings);
        byte[] firmware = Files.readAllBytes(new File(FILES, "firmware/111/BLE_1.0.6.bin").toPath());
        assertArrayEquals(firmware, Files.readAllBytes(bin().toPath()));
        ask.findViewById(R.id.tv_confirm).performClick();
        Host.idle(); // the packets go to the pen one by one

        ProgressBar progress = settings.findViewById(R.id.progressbar);
        assertEquals(firmware.length, progress.getMax());
        assertEquals(firmware.length, progress.getProgress());
        assertEquals(View.GONE, settings.findViewById(R.id.fl_progressbar).getVisibility());
        assertTrue(Host.texts(settings).contains(settings.getString(R.string.the_upgrade_is_complete_please_reconnect_the_smartPen)));
        settings.onBackPressed(); // the pen restarts; back on the main screen the app connects it again
        assertSame(main, Host.follow());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(App.isBluetoothConnected);
        assertEquals("BLE_1.0.6", App.sPenBTVersion);
        assertEquals("1.0.6", text(settings(main), R.id.tv_bluetooth_firmware_version));
    }

    @Test
    public void firmwareUpdateStopsWhenItsFileIsGoneAndTheRowDownloadsItAgain() throws Exception {
        Activity settings = settings(main("BLE_1.0.5"));
        Dialog ask = firmwareRow(settings);
        assertTrue(bin().delete());
        ask.findViewById(R.id.tv_confirm).performClick();
        Host.idle();
        assertEquals(settings.getString(R.string.update_error_firmware_version_is_empty), toast());
        assertEquals(View.GONE, settings.findViewById(R.id.fl_progressbar).getVisibility());
        assertTrue(settings.findViewById(R.id.rl_bluetooth_firmware_update).isEnabled());
        assertTrue(App.isBluetoothConnected);

        firmwareRow(settings);
        assertTrue(bin().exists());
    }

    @Test
    public void penWithTheNewestFirmwareGetsNoUpdate() throws Exception {
        Activity settings = settings(main("BLE_1.0.6"));
        Host.click(settings, "rl_bluetooth_firmware_update");
        await(() -> "the pen's firmware BLE_1.0.6 is the newest".equals(toast()));
        assertEquals(View.GONE, settings.findViewById(R.id.view_firmware_version).getVisibility());
        assertFalse(bin().exists());
    }

    @Test
    public void mainScreenGuidesOnceOffersTheNewerAppAndDownloadsIt() throws Exception {
        Application app = allowDownloadAndInstall();
        Activity main = main(null);
        assertTrue(Host.texts(main).contains(app.getString(R.string.guide_connect_pen_here)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // the version check 4 s after the guide
        Dialog offer = dialog(R.id.gtv_version_code);
        assertEquals("V1.1", text(offer, R.id.gtv_version_code));
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_flag).getVisibility());
        ((CheckBox) offer.findViewById(R.id.cb_never_notify)).setChecked(true);
        offer.findViewById(R.id.gtv_update).performClick();
        continueOnMobileData();

        runDownloads(app);
        byte[] apk = Files.readAllBytes(new File(FILES, "app/PenNote_1.1.apk").toPath());
        assertArrayEquals(apk, Files.readAllBytes(apkFile().toPath()));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());

        Activity again = main(null); // no guide, no offer: the red dots tell of the update
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        await(() -> again.findViewById(R.id.view_flag).getVisibility() == View.VISIBLE);
        assertFalse(Host.texts(again).contains(app.getString(R.string.guide_connect_pen_here)));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, settings(again).findViewById(R.id.view_update_flag).getVisibility());
    }

    @Test
    public void appRowOffersTheNewerAppAndResumesAStoppedDownloadWithRange() throws Exception {
        Application app = allowDownloadAndInstall();
        byte[] apk = Files.readAllBytes(new File(FILES, "app/PenNote_1.1.apk").toPath());
        int stop = apk.length / 2;
        // A first request that stopped at `stop`: the file has its full length, the bytes before
        // `stop` written (marked here, to tell them from fetched ones), and the count kept.
        byte[] stopped = new byte[apk.length];
        for (int i = 0; i < stop; i++) {
            stopped[i] = (byte) ~apk[i];
        }
        apkFile().getParentFile().mkdirs();
        Files.write(apkFile().toPath(), stopped);
        SPDownloadUtil.getInstance().save(APP_URL, stop);

        Activity settings = settings(main(null));
        Host.click(settings, "rl_pennote_update");
        dialog(R.id.find_new_version).findViewById(R.id.gtv_update).performClick();
        continueOnMobileData();
        runDownloads(app);

        byte[] file = Files.readAllBytes(apkFile().toPath());
        assertEquals(apk.length, file.length);
        assertArrayEquals(Arrays.copyOf(stopped, stop), Arrays.copyOf(file, stop));
        assertArrayEquals(Arrays.copyOfRange(apk, stop, apk.length), Arrays.copyOfRange(file, stop, apk.length));
        assertEquals(apk.length, SPDownloadUtil.getInstance().get(APP_URL, 0));
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
    }

    /**
     * The app from its start, past the first-run pages; with a pen (its Bluetooth firmware
     * version given), the pen stored under "address" is in range and the main screen reconnects it.
     */
    private static Activity main(String penFirmware) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        App.isBluetoothConnected = false;
        App.sPenBTVersion = "";
        EventBus.getDefault().removeAllStickyEvents();
        SpUtils.putBoolean(app, Constant.FIRST_OPEN, false);
        if (penFirmware != null) {
            File file = File.createTempFile("pen", ".txt");
            file.deleteOnExit();
            Files.write(file.toPath(), ("pen " + PEN + "\nname Smart Pen\ntype TQL-111\nbt " + penFirmware + "\n")
                    .getBytes(StandardCharsets.UTF_8));
            System.setProperty("smartpen.pen.file", file.getPath());
            SpUtils.putString(app, "address", PEN);
        } else {
            System.clearProperty("smartpen.pen.file");
            SpUtils.putString(app, "address", "");
        }
        Activity main = Host.start(Host.intent(null, null));
        assertTrue(main instanceof MainActivity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(penFirmware != null, App.isBluetoothConnected);
        return main;
    }

    private static Activity settings(Activity main) throws Exception {
        Activity settings = Host.click(main, "rl_system_setting");
        assertTrue(settings instanceof SystemSettingActivity);
        return settings;
    }

    /** Taps the firmware row; the firmware is checked, downloaded, and the update is asked for. */
    private static Dialog firmwareRow(Activity settings) throws Exception {
        Host.click(settings, "rl_bluetooth_firmware_update");
        Dialog ask = dialog(R.id.tv_confirm);
        assertEquals(settings.getString(R.string.update_hint), text(ask, R.id.tv_title));
        return ask;
    }

    /** What a person allows: storage, and installing apps from this app. */
    private static Application allowDownloadAndInstall() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        return app;
    }

    /** The phone is on mobile data: the app asks first, and the person goes on. */
    private static void continueOnMobileData() {
        Host.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
    }

    /** Runs the download services the app started, as Android does, each until its work is done. */
    private static void runDownloads(Application app) {
        Intent intent;
        int run = 0;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (!DownloadIntentService.class.getName().equals(intent.getComponent().getClassName())) {
                continue;
            }
            DownloadIntentService service = Robolectric.buildService(DownloadIntentService.class, intent).create().startCommand(0, 1).get();
            shadowOf((Looper) ReflectionHelpers.getField(service, "mServiceLooper")).idle();
            run++;
        }
        assertEquals(1, run);
    }

    /** Waits (the server answers on other threads) for the shown dialog holding that view. */
    private static Dialog dialog(int id) throws InterruptedException {
        await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(id) != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            Host.idle();
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    private static File bin() {
        return new File(Constants.APP_ROOT_PATH + "/downlaod/BLE_1.0.6.bin");
    }

    private static File apkFile() {
        return new File(Constants.APP_ROOT_PATH + "/downlaod/PenNote.apk");
    }

    /** The latest toast's text, from makeText or from the app's own toast layout. */
    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        if (toast.getView() != null && toast.getView().findViewById(R.id.tv_msg) != null) {
            return ((TextView) toast.getView().findViewById(R.id.tv_msg)).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
