/*
 * Starts the camera from the launcher up to the welcome page, taps Cancel and checks that the
 * activity finishes. It then starts again and expects the welcome page once more, so a cancel
 * leaves the first run unfinished. Both launches run in one sandbox and share the app's static
 * state. The first activity is torn down before the second one is built.
 */
package com.hihonor.camera.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.TextView;

import com.hihonor.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** A new user's first start, left from the welcome page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, instrumentedPackages = {"com.hihonor.camera2.utils"})
public class WelcomeCancelLaunchTest {
    // Builds and sets up CameraActivity without the first-run taps that Viewfinder.open makes, so
    // the welcome page stays on screen.
    private static ActivityController<CameraActivity> start() {
        return Robolectric.buildActivity(CameraActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
    }

    @Test
    public void cancelOnTheWelcomePageLeavesAndTheNextStartShowsItAgain() {
        // Installs the device host and grants the permissions before any activity is built.
        Viewfinder.host();
        ActivityController<CameraActivity> first = start();
        Viewfinder.waitFor(() -> first.get().findViewById(R.id.welcome_page_btn_cancel) != null);
        TextView cancel = first.get().findViewById(R.id.welcome_page_btn_cancel);
        // the page's buttons read their words
        assertEquals("Cancel", cancel.getText().toString());
        assertEquals("Continue", ((TextView) first.get().findViewById(R.id.welcome_page_btn_continue)).getText()
                .toString());
        Viewfinder.touch(first.get(), cancel, 0.5f, 0.5f);
        // waitFor idles the main looper until the cancel has finished the activity, failing after
        // 30 seconds.
        Viewfinder.waitFor(() -> first.get().isFinishing());
        first.pause().stop().destroy();

        ActivityController<CameraActivity> next = start();
        Viewfinder.waitFor(() -> next.get().findViewById(R.id.welcome_page_btn_continue) != null);
        // The cancel button on the second start means the welcome page came back instead of the
        // viewfinder.
        assertNotNull(next.get().findViewById(R.id.welcome_page_btn_cancel));
        next.pause().stop().destroy();
    }
}
