package com.hihonor.camera.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.camera2.function.motiondetect.MotionDetectIndicator;

import camerakeys.CaptureRequestKeys;
import camerakeys.CaptureResultKeys2;
import camerakeys.CharacteristicKeys2;

import devicehost.ShadowStandInCaptureSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Motion detection, from the back camera's capture results to the motion shown over the preview. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, instrumentedPackages = {"com.hihonor.camera2.utils", "motiondetect"})
public class MotionDetectLaunchTest {
    // EXTRA_RESULTS is a static map, so a result put by one test would still be there for a later
    // test in the same sandbox unless it is cleared here.
    @After
    public void noMotion() {
        ShadowStandInCaptureSession.EXTRA_RESULTS.clear();
    }

    // Searches the view tree depth first, children before the view itself, and returns the first
    // MotionDetectIndicator found, or null if there is none. A view that is not a ViewGroup skips
    // the loop.
    private static View indicator(View view) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = indicator(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof MotionDetectIndicator ? view : null;
    }

    // Returns null while no repeating request has been recorded, so waitFor can poll this before
    // the camera starts.
    private static Object repeating(CaptureRequest.Key<?> key) {
        CaptureRequest request = ShadowStandInCaptureSession.lastRepeating();
        return request == null ? null : request.get(key);
    }

    private static boolean shown(CameraActivity activity) {
        View view = indicator(activity.getWindow().getDecorView());
        return view != null && view.isShown();
    }

    /**
     * On a back camera that detects motion, photo mode asks the camera to track focus; while the camera reports
     * a 16 x 12 grid with moving cells, the motion shows over the preview, and it fades when the motion stops.
     */
    @Test
    public void motionTheCameraReportsShowsOverThePreview() throws CameraAccessException {
        CameraManager cameras = Viewfinder.host().getSystemService(CameraManager.class);
        shadowOf(cameras.getCameraCharacteristics("0")).set(CharacteristicKeys2.MOTION_DETECTION_SUPPORTED, (byte) 1);
        new FunctionsTest().newUser();
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        // Comparing against Byte.valueOf means a null from repeating gives false rather than
        // throwing.
        Viewfinder.waitFor(() -> Byte.valueOf((byte) 1).equals(repeating(CaptureRequestKeys.AF_TRACKING_ENABLE)));
        assertEquals(false, shown(activity));

        ShadowStandInCaptureSession.EXTRA_RESULTS.put(CaptureResultKeys2.MOTION_DETECTION_RESULT,
                new int[] {16, 12, 1, 0xff, 0, 0, 0, 0, 0});
        Viewfinder.waitFor(() -> shown(activity));
        // Uses the same grid size with every later value zero, and the test then waits for the
        // indicator to hide.
        ShadowStandInCaptureSession.EXTRA_RESULTS.put(CaptureResultKeys2.MOTION_DETECTION_RESULT,
                new int[] {16, 12, 0, 0, 0, 0, 0, 0, 0});
        Viewfinder.waitFor(() -> !shown(activity));
        controller.pause().stop().destroy();
    }
}
