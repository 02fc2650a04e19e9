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
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.fenteto.smartpen.utils.sqlite.MySQLiteCommonDao;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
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
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The host's part of running the app under Robolectric: it starts activities as Android would
 * (the manifest's launcher, or a named one with extras), follows the activities they open, clicks
 * views by id name, and reads what a screen shows.
 */
public final class Host {

    /** The controllers of the activities started here, to end them as Android does. */
    private static final Map<Activity, ActivityController<? extends Activity>> CONTROLLERS = new WeakHashMap<>();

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

    /** Starts the intent's activity and then each activity it opens, as Android shows them. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws ClassNotFoundException {
        dao();
        bluetooth();
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        Activity activity = controller.get();
        CONTROLLERS.put(activity, controller);
        idle();
        return follow(activity);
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

    public static Activity follow(Activity activity) throws ClassNotFoundException {
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            return activity;
        }
        // An activity that finishes as it opens the next one is paused before the next shows, then
        // stopped and destroyed, as Android does.
        ActivityController<? extends Activity> leaving = activity.isFinishing() ? CONTROLLERS.remove(activity) : null;
        if (leaving != null) {
            leaving.pause();
        }
        Activity shown = start(next);
        if (leaving != null) {
            leaving.stop().destroy();
            idle();
        }
        return shown;
    }

    /** Clicks the view with that id name in the activity, then follows what it opens. */
    public static Activity click(Activity activity, String idName) throws ClassNotFoundException {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View view = activity.findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " on " + activity.getClass().getSimpleName());
        }
        view.performClick();
        idle();
        return follow(activity);
    }

    /** The texts of the shown TextViews (buttons included) of the screen and of a shown dialog. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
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
}
