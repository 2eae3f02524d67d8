package com.hihonor.camera.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.MeteringRectangle;
import android.view.KeyEvent;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.uiservice.UiServiceImpl;
import com.hihonor.camera2.utils.PreferencesUtil;

import camerakeys.CaptureRequestKeys;

import devicehost.ShadowStandInCaptureSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import pluginimpl.PluginManagerImpl;

/** Functions from their controls (the UI, the device's keys) to the requests that the stand-in camera receives. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, instrumentedPackages = {"com.hihonor.camera2.utils"})
public class FunctionsTest {
    /** A new user: the app's preferences outlive a test in this process, so the first run is made not done. */
    @Before
    public void newUser() {
        PreferencesUtil.writeString("persist_never_restore", "welcome_page", "");
        PreferencesUtil.writeString("persist_never_restore", "user_guidance", "");
    }

    /** The back camera's chosen resolution is persisted: it goes with the test. */
    @After
    public void forgetTheResolution() {
        PreferencesUtil.removeKey("persist_forever", "photo_resolution_extension", 2, 48);
    }

    private static <T> T repeating(CaptureRequest.Key<T> key) {
        CaptureRequest request = ShadowStandInCaptureSession.lastRepeating();
        return request == null ? null : request.get(key);
    }

    /** A resolution chosen in the UI reaches the photo resolution function, which sets it on the flows. */
    @Test
    public void aChosenResolutionReachesTheRequest() {
        ActivityController<CameraActivity> controller = Viewfinder.open();
        UiServiceImpl uiService = ((PluginManagerImpl) controller.get().getPluginManager()).getUiService();
        assertTrue(uiService.getFeatureSupports(FeatureId.PHOTO_RESOLUTION).contains("1080x1080"));

        uiService.setFeatureValue(FeatureId.PHOTO_RESOLUTION, "1080x1080");
        Viewfinder.waitFor(() -> repeating(CaptureRequestKeys.RESOLUTION_SIZE) != null
                && repeating(CaptureRequestKeys.RESOLUTION_SIZE)[0] == 1080);
        assertArrayEquals(new int[] {1080, 1080}, repeating(CaptureRequestKeys.RESOLUTION_SIZE));
        controller.pause().stop().destroy();
    }

    /** A press of the zoom key zooms in one step: the preview's crop region narrows and stays so after release. */
    @Test
    public void theZoomKeyNarrowsTheCropRegion() {
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ZOOM_IN));
        Viewfinder.waitFor(() -> repeating(CaptureRequest.SCALER_CROP_REGION) != null
                && repeating(CaptureRequest.SCALER_CROP_REGION).width() < 4000);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ZOOM_IN));
        long[] frames = {0};
        Viewfinder.waitFor(() -> ++frames[0] > 10);
        assertTrue(repeating(CaptureRequest.SCALER_CROP_REGION).width() < 4000);
        controller.pause().stop().destroy();
    }

    /**
     * The AF trigger's capture after a tap at the preview's fractions, once it differs from the one before; the tap
     * comes a second after the last, once its focus scan has ended (a scan in photo takes no tap).
     */
    private static CaptureRequest focusTriggerAfterTap(CameraActivity activity, float x, float y, CaptureRequest before) {
        long from = System.currentTimeMillis();
        Viewfinder.waitFor(() -> System.currentTimeMillis() - from > 1000);
        Viewfinder.touch(activity, activity.findViewById(R.id.preview_area), x, y);
        Viewfinder.waitFor(() -> ShadowStandInCaptureSession.lastCapture() != before && Integer.valueOf(
                CaptureRequest.CONTROL_AF_TRIGGER_START).equals(ShadowStandInCaptureSession.lastCapture()
                        .get(CaptureRequest.CONTROL_AF_TRIGGER)));
        return ShadowStandInCaptureSession.lastCapture();
    }

    /**
     * A tap on the preview focuses there: the capture that the camera receives triggers AF, and meters AE, at the
     * tap's region in the sensor's coordinates, inside its active array (4000x3000, no zoom: the whole array is the
     * crop). The back sensor lies at 90 degrees: the preview's height runs along the sensor's x, its width against
     * its y. Near the preview's edge the region keeps inside the array.
     */
    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "functions.focus"})
    public void aTapOnThePreviewTriggersFocusAtItsRegion() {
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        Rect array = new Rect(0, 0, 4000, 3000);

        CaptureRequest third = focusTriggerAfterTap(activity, 1 / 3f, 1 / 3f, null);
        MeteringRectangle af = third.get(CaptureRequest.CONTROL_AF_REGIONS)[0];
        MeteringRectangle ae = third.get(CaptureRequest.CONTROL_AE_REGIONS)[0];
        assertTrue(af.getRect() + " at 1/3 of the sensor's x, 2/3 of its y",
                Math.abs(af.getRect().centerX() - 4000 / 3) < 60 && Math.abs(af.getRect().centerY() - 2000) < 60);
        assertTrue(array.contains(af.getRect()) && array.contains(ae.getRect()) && af.getWidth() > 0);
        assertTrue(ae.getRect().contains(af.getRect()));

        CaptureRequest edge = focusTriggerAfterTap(activity, 0.01f, 0.5f, third);
        Rect edgeRegion = edge.get(CaptureRequest.CONTROL_AF_REGIONS)[0].getRect();
        assertTrue(edgeRegion + " inside the array at its far y", array.contains(edgeRegion)
                && edgeRegion.bottom > 2900 && Math.abs(edgeRegion.centerX() - 2000) < 60);
        controller.pause().stop().destroy();
    }
}
