package com.hihonor.camera.controller;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hihonor.camera.R;

import camerakeys.CaptureResultKeys2;

import devicehost.ShadowStandInCaptureSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The scene the camera detects, from its capture result to the tip that photo mode shows. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, instrumentedPackages = {"com.hihonor.camera2.utils", "scenetip"})
public class SceneTipLaunchTest {
    /** A night HDR scene: the device's hint in its capture results. */
    private static final int NIGHT_HDR_SCENE = 10;

    @Before
    public void newUser() {
        new FunctionsTest().newUser();
    }

    @After
    public void noScene() {
        ShadowStandInCaptureSession.EXTRA_RESULTS.clear();
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** In a multi-frame scene that the camera reports, a shot in photo mode asks the user to hold the phone still. */
    @Test
    public void aMultiFrameSceneAsksToHoldThePhoneStill() {
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        ShadowStandInCaptureSession.EXTRA_RESULTS.put(CaptureResultKeys2.HINT_USER_VALUE, NIGHT_HDR_SCENE);
        long[] start = {System.currentTimeMillis()};
        Viewfinder.waitFor(() -> System.currentTimeMillis() - start[0] > 500);
        String tip = activity.getString(R.string.super_zoom_keep_phone_stable_hint_Toast);
        assertTrue(!shows(activity.getWindow().getDecorView(), tip));

        activity.findViewById(R.id.shutter_button).performClick();
        Viewfinder.waitFor(() -> shows(activity.getWindow().getDecorView(), tip));
        controller.pause().stop().destroy();
    }
}
