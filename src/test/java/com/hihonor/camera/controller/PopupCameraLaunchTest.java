/*
 * Checks that a MainViewPage's private isForbidFillLight flag follows a pop-up front camera once
 * PopupCamera.install has run on the test application: it is set while the camera is down, cleared
 * after PopupCamera.rise and set again after PopupCamera.descend. The main looper is idled after
 * each motor event so that work posted to it runs before the flag is read.
 */
package com.hihonor.camera.controller;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.hihonor.camera.R;
import com.hihonor.camera2.ui.page.MainViewPage;

import devicehost.PopupCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/** A device with a pop-up front camera: the camera hears its motor rise and descend. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, instrumentedPackages = {"com.hihonor.camera2.utils", "popup.launch"})
public class PopupCameraLaunchTest {
    // getDeclaredField finds only fields declared on MainViewPage itself; a renamed field fails
    // with NoSuchFieldException, which the test passes on.
    private static boolean isFillLightForbidden(MainViewPage page) throws ReflectiveOperationException {
        Field forbidden = MainViewPage.class.getDeclaredField("isForbidFillLight");
        forbidden.setAccessible(true);
        return forbidden.getBoolean(page);
    }

    @Test
    public void theRiseAndTheDescendOfThePopupCameraReachTheFillLight() throws ReflectiveOperationException {
        PopupCamera.install(RuntimeEnvironment.getApplication());
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        MainViewPage page = activity.findViewById(R.id.main_view);
        assertTrue(isFillLightForbidden(page));

        PopupCamera.rise(activity);
        // Runs every message queued on the main looper, so whatever rise posted is applied before
        // the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(isFillLightForbidden(page));
        PopupCamera.descend(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(isFillLightForbidden(page));
        controller.pause().stop().destroy();
    }
}
