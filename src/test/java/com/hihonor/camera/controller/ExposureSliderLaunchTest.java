package com.hihonor.camera.controller;

import static org.junit.Assert.assertTrue;

import android.hardware.camera2.CaptureRequest;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.hihonor.camera.R;

import devicehost.ShadowStandInCaptureSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The EV slider beside the focus frame, from a drag on it to the preview's exposure compensation (issue 30). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, instrumentedPackages = {"com.hihonor.camera2.utils", "exposureslider"})
public class ExposureSliderLaunchTest {
    @Before
    public void newUser() {
        new FunctionsTest().newUser();
    }

    /** After a tap to focus, the slider shows there: a drag up on it raises the preview's exposure compensation. */
    @Test
    public void aDragUpOnTheSliderRaisesTheExposure() {
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        View preview = activity.findViewById(R.id.preview_area);
        Viewfinder.touch(activity, preview, 1 / 3f, 1 / 3f);
        Viewfinder.waitFor(() -> ShadowStandInCaptureSession.lastCapture() != null && Integer.valueOf(
                CaptureRequest.CONTROL_AF_TRIGGER_START).equals(ShadowStandInCaptureSession.lastCapture()
                        .get(CaptureRequest.CONTROL_AF_TRIGGER)));
        // while the frame focuses, the slider shown beside it takes a drag from the tapped point
        long[] from = {System.currentTimeMillis()};
        Viewfinder.waitFor(() -> System.currentTimeMillis() - from[0] > 300);
        int[] at = new int[2];
        preview.getLocationInWindow(at);
        float x = at[0] + preview.getWidth() / 3f;
        float y = at[1] + preview.getHeight() / 3f;
        long time = SystemClock.uptimeMillis();
        for (int step = 0; step <= 20; step++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 20,
                    step == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y - step * 20, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time + 500, MotionEvent.ACTION_UP, x, y - 400, 0));
        Viewfinder.waitFor(() -> compensation() > 0);
        assertTrue(compensation() > 0);
        controller.pause().stop().destroy();
    }

    private static int compensation() {
        CaptureRequest request = ShadowStandInCaptureSession.lastRepeating();
        Integer value = request == null ? null : request.get(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION);
        return value == null ? 0 : value;
    }
}
