package com.hihonor.camera.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.hardware.camera2.CaptureRequest;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.VideoRecordService;
import com.hihonor.camera2.utils.PreferencesUtil;

import devicehost.ShadowDeviceAdminPolicy;
import devicehost.ShadowStandInCaptureSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;


/** The capture functions from their controls on the viewfinder to the request, the file or the screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, instrumentedPackages = {"com.hihonor.camera2.utils", "capturefunctions"})
public class CaptureFunctionsLaunchTest {
    @Before
    public void newUser() {
        new FunctionsTest().newUser();
    }

    private static <T> T repeating(CaptureRequest.Key<T> key) {
        CaptureRequest request = ShadowStandInCaptureSession.lastRepeating();
        return request == null ? null : request.get(key);
    }

    /** A long press on the preview locks focus and exposure there: the requests hold the AE lock. */
    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "capturefunctions.lock"})
    public void aLongPressLocksTheExposure() {
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        View preview = activity.findViewById(R.id.preview_area);
        int[] at = new int[2];
        preview.getLocationInWindow(at);
        float x = at[0] + preview.getWidth() / 3f;
        float y = at[1] + preview.getHeight() / 3f;
        long time = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        Viewfinder.waitFor(() -> Boolean.TRUE.equals(repeating(CaptureRequest.CONTROL_AE_LOCK)));
        activity.dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        assertTrue(repeating(CaptureRequest.CONTROL_AF_REGIONS)[0].getWidth() > 0);
        controller.pause().stop().destroy();
    }

    /** A device administrator's policy disables video: in video the shutter is off and a tap records nothing. */
    @Test
    @Config(shadows = {ShadowAppSupport.class, ShadowDeviceAdminPolicy.class},
            instrumentedPackages = {"com.hihonor.camera2.utils", "com.hihonor.android.app.admin"})
    public void aPolicyThatDisablesVideoTurnsTheVideoShutterOff() {
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = CaptureModesTest.pick(controller.get(), "Video", "com.hihonor.camera2.mode.video.VideoMode");
        View shutter = activity.findViewById(R.id.shutter_button);
        Viewfinder.waitFor(() -> !shutter.isEnabled());
        Viewfinder.touch(activity, shutter, 0.5f, 0.5f);
        long[] start = {System.currentTimeMillis()};
        Viewfinder.waitFor(() -> System.currentTimeMillis() - start[0] > 1000);
        assertEquals(0, Viewfinder.rows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI));
        assertFalse(activity.getCameraEnvironment().get(PlatformService.class).getService(VideoRecordService.class)
                .isInRecording());
        controller.pause().stop().destroy();
    }

    /** The back flash chip takes quick picks: torch, then on as soon as its list takes a pick again, reach the preview request. */
    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "capturefunctions.flash"})
    public void theFlashChipTakesQuickPicks() {
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        View flash = activity.findViewById(R.id.feature_flash);
        Viewfinder.pick(activity, flash, activity.getString(R.string.flash_turned_torch));
        // the list takes no pick within 0.7 s of the last one (RadioListRenderer's guard against a double tap)
        long[] from = {SystemClock.uptimeMillis()};
        Viewfinder.waitFor(() -> SystemClock.uptimeMillis() - from[0] >= 700);
        Viewfinder.pick(activity, flash, activity.getString(R.string.flash_turned_on));
        Viewfinder.waitFor(() -> Integer.valueOf(CaptureRequest.CONTROL_AE_MODE_ON_ALWAYS_FLASH)
                .equals(repeating(CaptureRequest.CONTROL_AE_MODE)));
        controller.pause().stop().destroy();
        PreferencesUtil.removeKey("persist_forever", "single_capture_flash_extension", 2, 55);
    }
}
