package com.hihonor.camera.controller;

import android.hardware.camera2.CameraAccessException;
import android.os.SystemClock;
import android.view.View;

import com.hihonor.camera.R;

import devicehost.ShadowStandInCaptureSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The AI camera chip and Master AI's card in one photo session: a class of its own, as the phone with
 * Master AI is set up for the first test that a JVM runs (as in MasterAiCardLaunchTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, instrumentedPackages = {"com.hihonor.camera2.utils", "masteraiswitch"})
public class MasterAiSwitchLaunchTest {
    @After
    public void noScene() {
        ShadowStandInCaptureSession.EXTRA_RESULTS.clear();
    }

    /** While the camera reports a scene, AI off on its chip by touch hides the card, AI on again shows it. */
    @Test
    public void theAiChipHidesAndShowsTheCardInTheSameSession() throws CameraAccessException {
        ActivityController<CameraActivity> controller = MasterAiCardLaunchTest.openOnTheFlowerScene();
        CameraActivity activity = controller.get();
        View window = activity.getWindow().getDecorView();
        Viewfinder.waitFor(() -> card(window));
        String title = activity.getString(R.string.setting_menu_smart_capture);
        View tabBar = activity.findViewById(R.id.lyt_tab_bar_items);
        Viewfinder.pick(activity, Viewfinder.shown(tabBar, title), activity.getString(R.string.function_off_title));
        Viewfinder.waitFor(() -> !card(window));
        // the list takes no pick within 0.7 s of the last one
        long[] from = {SystemClock.uptimeMillis()};
        Viewfinder.waitFor(() -> SystemClock.uptimeMillis() - from[0] > 1000);
        Viewfinder.waitFor(() -> Viewfinder.shown(tabBar, title) != null);
        Viewfinder.pick(activity, Viewfinder.shown(tabBar, title), activity.getString(R.string.pop_item_on));
        Viewfinder.waitFor(() -> card(window));
        controller.pause().stop().destroy();
    }

    private static boolean card(View window) {
        View card = window.findViewById(R.id.ll_text);
        return card != null && card.isShown();
    }
}
