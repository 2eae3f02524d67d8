package com.hihonor.camera.controller;

import android.hardware.camera2.CameraAccessException;
import android.os.SystemClock;
import android.view.View;

import com.hihonor.camera.R;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.constant.ConstantValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The AI camera switch from its chip (issue 42): a class of its own, as the phone with Master AI is set up for the
 * first test that a JVM runs (as in the conflicts and horizon level tests).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, instrumentedPackages = {"com.hihonor.camera2.utils", "aicamera"})
public class AiCameraChipLaunchTest {
    /** On a phone with Master AI, the AI camera chip on the tab bar turns the back camera's AI switch off and on. */
    @Test
    public void theAiCameraChipTurnsTheAiSwitchOffAndOn() throws CameraAccessException {
        ConflictsLaunchTest.masterAi();
        new FunctionsTest().newUser();
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        String title = activity.getString(R.string.setting_menu_smart_capture);
        View tabBar = activity.findViewById(R.id.lyt_tab_bar_items);
        Viewfinder.waitFor(() -> Viewfinder.shown(tabBar, title) != null);
        Viewfinder.pick(activity, Viewfinder.shown(tabBar, title),
                activity.getString(R.string.function_off_title));
        Viewfinder.waitFor(() -> !CustomConfigurationUtil.isAiSwitchOn(ConstantValue.CAMERA_BACK_ID));
        // the list takes no pick within 0.7 s of the last one
        long[] from = {SystemClock.uptimeMillis()};
        Viewfinder.waitFor(() -> SystemClock.uptimeMillis() - from[0] > 1000);
        Viewfinder.pick(activity, Viewfinder.shown(tabBar, title),
                activity.getString(R.string.pop_item_on));
        Viewfinder.waitFor(() -> CustomConfigurationUtil.isAiSwitchOn(ConstantValue.CAMERA_BACK_ID));
        controller.pause().stop().destroy();
    }
}
