/*
 * Checks that the super zoom function shows the hold-steady tip when a capture starts, but only if
 * the last zoom ratio posted on the bus is at least 10. The tips service is a fake that logs its
 * calls, so tips are counted under the "tips.show" key.
 */
package com.hihonor.camera2.function.superzoom;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.platform.TipsPlatformService;
import com.hihonor.camera2.api.plugin.core.CameraCaptureProcessCallback;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.function.FunctionFakes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A photo taken at 10x zoom and above comes with the hold-steady tip; one at a lower zoom does not.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SuperZoomFunctionTest {
    @Test
    public void onlyASuperZoomPhotoAsksToHoldThePhoneSteady() {
        FunctionFakes camera = new FunctionFakes(Robolectric.buildActivity(Activity.class).create().get());
        // Binds a fake TipsPlatformService whose calls the fakes log under the "tips" prefix.
        camera.platform.bindService(TipsPlatformService.class, camera.fake(TipsPlatformService.class, "tips"));
        SuperZoomFunction superZoom = FunctionFakes.register(new Activator(), SuperZoomFunction.class).get(0);
        superZoom.init(camera.environment());
        superZoom.attach(camera.mode);
        // The capture callback the function registered on attach, taken from the first argument of
        // that logged call.
        CameraCaptureProcessCallback shots = (CameraCaptureProcessCallback) camera.last("capture.addCaptureProcessCallback")[0];

        // 9.9 is below the threshold, so no tip is shown.
        camera.bus.post(new GlobalChangeEvent.ZoomRatioChanged(null, null, 9.9f));
        shots.onCaptureProcessStarted(null);
        assertEquals(0, camera.count("tips.show"));

        // Exactly 10 counts as super zoom, so the threshold includes 10 itself.
        camera.bus.post(new GlobalChangeEvent.ZoomRatioChanged(null, null, 10f));
        shots.onCaptureProcessStarted(null);
        assertEquals(1, camera.count("tips.show"));
        // The tip text is the second argument of the logged show call.
        assertEquals(camera.activity.getString(R.string.super_zoom_keep_phone_stable_hint_Toast),
                camera.last("tips.show")[1]);
    }
}
