/*
 * Starts the app twice from the launcher intent: on the first run the guide shows, its end button
 * leads to the main screen and writes FIRST_OPEN as false, and a second start then goes straight
 * to the main screen.
 */
package com.fenteto.smartpen;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.fenteto.smartpen.activity.GuideActivity;
import com.fenteto.smartpen.activity.MainActivity;
import com.fenteto.smartpen.app.Constant;
import com.fenteto.smartpen.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: the guide on a first run, the main screen after it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstRunShowsGuideThenMainScreen() throws Exception {
        Activity guide = Host.start(Host.intent(null, null));
        assertTrue(guide instanceof GuideActivity);

        Activity main = Host.click(guide, "end_btn_id");
        assertTrue(main instanceof MainActivity);
        // The default of true makes this check fail if the flag was never written.
        assertFalse(SpUtils.getBoolean(main, Constant.FIRST_OPEN, true));

        assertTrue(Host.start(Host.intent(null, null)) instanceof MainActivity);
    }
}
