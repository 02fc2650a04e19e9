package com.fenteto.smartpen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.fenteto.smartpen.activity.MainActivity;
import com.fenteto.smartpen.app.App;
import com.fenteto.smartpen.app.AppManager;
import com.fenteto.smartpen.utils.sqlite.MySQLiteCommonDao;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import standin.server.StandInServer;

/**
 * The host's part of running the app under Robolectric: it starts activities as Android would
 * (the manifest's launcher, or a named one with extras), keeps the activities shown as Android's
 * back stack (the ones they open over them, a finished one ended and the one behind it back), clicks
 * views by id name, reads what a screen shows, and records as a phone's microphone does.
 */
public final class Host {

    /** The activities shown, the front one last, and the request code each was started with. */
    private static final List<ActivityController<? extends Activity>> SCREENS = new ArrayList<>();
    private static final Map<Activity, Integer> REQUESTS = new HashMap<>();
    /** Intents started for screens outside the app (a chooser, the gallery, the camera). */
    public static final List<Intent> OUTSIDE = new ArrayList<>();
    /** The application of the test that the screens belong to. */
    private static Application app;

    private Host() {
    }

    static {
        // On Android Retrofit hands its replies to the main thread; it knows Android by the VM's name
        // (Dalvik), read once when its Platform class loads, so that VM name is shown to it here.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, Host.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /**
     * The app's database for this test's application: the DAO keeps one static instance, which
     * would still point at an earlier test's files (so does FileProvider's cache of its roots).
     */
    public static MySQLiteCommonDao dao() {
        try {
            Field instance = MySQLiteCommonDao.class.getDeclaredField("sMySQLiteCommonDao");
            instance.setAccessible(true);
            instance.set(null, null);
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return MySQLiteCommonDao.getMySQLiteCommonDao(RuntimeEnvironment.getApplication());
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The launcher of the manifest, or the activity named, with extras "key=v;key:int=1;key:bool=true". */
    public static Intent intent(String activity, String extras) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = activity == null || activity.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, activity.contains(".") ? activity
                : "com.fenteto.smartpen.activity." + activity);
        if (extras != null && !extras.isEmpty()) {
            for (String pair : extras.split(";")) {
                String[] kv = pair.split("=", 2);
                String[] key = kv[0].split(":");
                String type = key.length > 1 ? key[1] : "string";
                switch (type) {
                    case "int": intent.putExtra(key[0], Integer.parseInt(kv[1])); break;
                    case "long": intent.putExtra(key[0], Long.parseLong(kv[1])); break;
                    case "bool": intent.putExtra(key[0], Boolean.parseBoolean(kv[1])); break;
                    default: intent.putExtra(key[0], kv[1]);
                }
            }
        }
        return intent;
    }

    /**
     * Starts the intent's activity over the screens shown (a new test's app begins with none), then
     * follows what it opens. Returns the activity in front.
     */
    public static Activity start(Intent intent) {
        if (app != RuntimeEnvironment.getApplication()) {
            app = RuntimeEnvironment.getApplication();
            AppManager.getAppManager().AppExit(app); // a new process holds none of the last one's screens
            App.isBluetoothConnected = false; // nor its pen
            App.mInItDotBeans.clear();
            MainActivity.saveBookId = -1;
            MainActivity.savePageId = -1;
            MainActivity.READ_CODE = -1;
            EventBus.getDefault().removeAllStickyEvents();
            SCREENS.clear();
            REQUESTS.clear();
            OUTSIDE.clear();
        }
        StandInServer.startForTests(); // the app's hosts are this machine, never the addresses it names
        dao();
        bluetooth();
        if (!SCREENS.isEmpty()) {
            SCREENS.get(SCREENS.size() - 1).pause().stop();
        }
        show(intent, -1);
        return follow();
    }

    @SuppressWarnings("unchecked")
    private static void show(Intent intent, int request) {
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("no activity " + intent.getComponent(), e);
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        SCREENS.add(controller);
        REQUESTS.put(controller.get(), request);
    }

    /**
     * Runs the main thread's work as Android does: an activity started is shown over the one in front
     * (paused, then stopped); a finished one is paused, stopped and destroyed, and the one under it gets
     * its result and comes back. Returns the activity in front (the last one, once the app has closed).
     */
    public static Activity follow() {
        while (true) {
            idle();
            ActivityController<? extends Activity> front = SCREENS.get(SCREENS.size() - 1);
            ShadowActivity.IntentForResult next = shadowOf(front.get()).getNextStartedActivityForResult();
            if (next != null) {
                shadowOf(front.get()).getNextStartedActivity(); // the same start, in the plain list
                if (next.intent.getComponent() == null) {
                    OUTSIDE.add(next.intent);
                } else {
                    front.pause();
                    show(next.intent, next.requestCode);
                    if (!front.get().isFinishing()) {
                        front.stop();
                    }
                }
                continue;
            }
            int finished = -1;
            for (int i = SCREENS.size() - 1; i >= 0 && finished < 0; i--) {
                if (SCREENS.get(i).get().isFinishing() && !SCREENS.get(i).get().isDestroyed()) {
                    finished = i;
                }
            }
            if (finished < 0) {
                return front.get();
            }
            ActivityController<? extends Activity> gone = SCREENS.get(finished);
            if (gone == front) {
                gone.pause();
            }
            gone.stop().destroy();
            if (SCREENS.size() == 1) { // the app has closed: its last screen stays the one shown
                idle();
                return gone.get();
            }
            SCREENS.remove(finished);
            int request = REQUESTS.remove(gone.get());
            if (gone == front) {
                ActivityController<? extends Activity> under = SCREENS.get(SCREENS.size() - 1);
                under.restart();
                if (request >= 0) {
                    shadowOf(under.get()).callOnActivityResult(request,
                            shadowOf(gone.get()).getResultCode(), shadowOf(gone.get()).getResultIntent());
                }
                under.resume();
            }
        }
    }

    /** The person leaves the app: every screen shown ends. */
    public static void close() {
        for (int i = SCREENS.size() - 1; i >= 0 && !SCREENS.get(i).get().isDestroyed(); i--) {
            if (i == SCREENS.size() - 1) {
                SCREENS.get(i).pause();
            }
            SCREENS.get(i).stop().destroy();
        }
        SCREENS.clear();
        REQUESTS.clear();
        idle();
    }

    /**
     * What a phone with Bluetooth LE gives where Robolectric's shadows give less: the BLE feature, the
     * adapter switched on, and the pens in range (those of the pen file, -Dsmartpen.pen.file) as
     * remote devices with the name they advertise and the class of an LE-only device (0).
     */
    private static void bluetooth() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        String penFile = System.getProperty("smartpen.pen.file");
        if (penFile == null) {
            return;
        }
        List<String> lines;
        try {
            lines = Files.readAllLines(Paths.get(penFile), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalArgumentException("pen file " + penFile, e);
        }
        BluetoothDevice pen = null;
        for (String line : lines) {
            String[] w = line.trim().split("\\s+", 2);
            if (w.length == 2 && w[0].equalsIgnoreCase("pen")) {
                pen = adapter.getRemoteDevice(w[1].toUpperCase(Locale.ROOT));
                shadowOf(pen).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                        ClassParameter.from(int.class, 0)));
            } else if (w.length == 2 && w[0].equalsIgnoreCase("name") && pen != null) {
                shadowOf(pen).setName(w[1]);
            }
        }
    }

    /** Clicks the view with that id name in the activity, then follows what it opens. */
    public static Activity click(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View view = activity.findViewById(id);
        if (view == null || view.getVisibility() != View.VISIBLE) { // a person taps no hidden view
            throw new IllegalArgumentException((view == null ? "no view " : "hidden: ") + idName
                    + " on " + activity.getClass().getSimpleName());
        }
        view.performClick();
        return follow();
    }

    /** The texts of the shown TextViews (buttons included) of the screen, a shown dialog and popup. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            collect(popup.getContentView(), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * The device's microphone recorder (for the start command and the tests that record): when it
     * stops it has written AMR-NB audio (the 6-byte header, then a 32-byte frame each 20 ms) for
     * RECORD_MILLIS to its output file, and the device's media services read that file's length and
     * play it.
     */
    @Implements(MediaRecorder.class)
    public static class DeviceRecorder extends ShadowMediaRecorder {
        /** How long the person records: the recorder writes that much audio. */
        public static final int RECORD_MILLIS = 12000;

        @Implementation
        @Override
        protected void stop() {
            super.stop();
            String path = getOutputPath();
            try (OutputStream out = new FileOutputStream(path)) {
                out.write("#!AMR\n".getBytes("US-ASCII"));
                byte[] frame = new byte[32];
                frame[0] = 0x3C;
                for (int i = 0; i < RECORD_MILLIS / 20; i++) {
                    out.write(frame);
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION,
                    String.valueOf(RECORD_MILLIS));
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path),
                    new ShadowMediaPlayer.MediaInfo(RECORD_MILLIS, 0));
        }
    }
}
