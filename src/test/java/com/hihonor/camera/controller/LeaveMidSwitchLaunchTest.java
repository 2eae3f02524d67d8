package com.hihonor.camera.controller;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;

import com.hihonor.camera.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The viewfinder left for the home screen while a mode starts, and come back to, runs that mode. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, instrumentedPackages = {"com.hihonor.camera2.utils"})
public class LeaveMidSwitchLaunchTest {
    /**
     * Home (pause, stop) touched while Portrait, touched on the bar, starts on the mode switch thread, and back
     * (restart, resume): Portrait runs and takes a photo by touch; then the same from Portrait to Photo; three times
     * each way. Without the mend the pause detached the functions that the switch was attaching
     * (ConcurrentModificationException).
     */
    @Test
    public void leavingWhileAModeStartsComesBackToIt() throws InterruptedException {
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        ViewGroup titles = activity.findViewById(R.id.mode_switcher_titles);
        int photos = 0;
        for (String title : new String[] {"Portrait", "Photo", "Portrait", "Photo", "Portrait", "Photo"}) {
            String before = activity.getPluginManager().getCurrentModeName();
            Viewfinder.touch(activity, MainPageScreensTest.withText(titles, title), 0.5f, 0.5f);
            // home comes as soon as the mode switch thread makes the mode current, before its functions attach
            for (int i = 0; i < 5000 && before.equals(activity.getPluginManager().getCurrentModeName()); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
                Thread.sleep(1);
            }
            controller.pause().stop();
            controller.restart().resume();
            Viewfinder.waitFor(() -> !before.equals(activity.getPluginManager().getCurrentModeName())
                    && Viewfinder.isReady(activity));
            Viewfinder.touch(activity, activity.findViewById(R.id.shutter_button), 0.5f, 0.5f);
            int rows = ++photos;
            Viewfinder.waitFor(() -> Viewfinder.rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) == rows);
        }
        controller.pause().stop().destroy();
    }
}
