package com.fenteto.smartpen;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The README's start command (not part of the test suite): boots the app from the manifest's
 * launcher through the real App, or the activity named by -Dactivity with -Dextras, clicks the
 * views named by -Dclicks (id names, comma-separated), then prints the texts of the screen that
 * shows and writes its screenshot to -Dscreenshot (default target/screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Host.DeviceRecorder.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity activity = Host.start(Host.intent(System.getProperty("activity"), System.getProperty("extras")));
        String clicks = System.getProperty("clicks", "");
        for (String id : clicks.split(",")) {
            if (!id.isEmpty()) {
                activity = Host.click(activity, id.trim());
            }
        }
        System.out.println("== " + activity.getClass().getName());
        for (String text : Host.texts(activity)) {
            System.out.println(text);
        }
        File file = new File(System.getProperty("screenshot", "target/screen.png"));
        Host.screenshot(activity, file);
        System.out.println("== screenshot: " + file.getAbsolutePath());
    }
}
