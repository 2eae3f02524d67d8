/*
 * Checks that a camera which gets too hot during a photo capture still switches dual camera once
 * the capture is cancelled. Util's private static resumeTime is set to 1 by reflection before the
 * extension is created, and reset to 0 at the end. At attach, the extension registers a preview
 * capture callback and a capture-process callback; both are taken from the fake's recorded calls.
 * The test then runs: capture started, a hot preview result, capture cancelled, main looper idled.
 */
package com.hihonor.camera2.function.overhot;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.camera2.CameraCaptureSession;
import android.os.Looper;

import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.function.FunctionFakes;
import com.hihonor.camera2.utils.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.TotalCaptureResultBuilder;

import java.lang.reflect.Field;

import camerakeys.CaptureRequestKeys;
import camerakeys.CaptureResultKeys2;

/**
 * A photo camera that gets too hot while a capture runs leaves dual camera once the capture ends,
 * also when the capture is cancelled.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OverHotExtensionTest {
    @Test
    public void aSwitchPutOffByACancelledCaptureStillRuns() throws Exception {
        // The camera resumed long ago, so heat reports are acted on.
        Field resumeTime = Util.class.getDeclaredField("resumeTime");
        // The field is private, so access has to be opened before setLong. The null target works
        // because the field is static.
        resumeTime.setAccessible(true);
        resumeTime.setLong(null, 1L);
        FunctionFakes camera = new FunctionFakes(Robolectric.buildActivity(Activity.class).create().get());
        OverHotExtension overHot = FunctionFakes.register(new Activator(), OverHotExtension.class).get(0);
        overHot.init(camera.environment());
        overHot.attach(camera.mode);
        CameraCaptureSession.CaptureCallback preview =
                (CameraCaptureSession.CaptureCallback) camera.last("preview.addCaptureCallback")[0];
        Mode.CaptureFlow.CaptureProcessCallback capture =
                (Mode.CaptureFlow.CaptureProcessCallback) camera.last("capture.addCaptureProcessCallback")[0];

        // The capture is marked as running before the heat report arrives, so the switch is put
        // off rather than applied at once.
        capture.onCaptureProcessStarted(null);
        // The session and request are null; only the result is given, with OVER_HOT_STATUS 1 and
        // ISO 100.
        preview.onCaptureCompleted(null, null, TotalCaptureResultBuilder.newBuilder()
                .set(CaptureResultKeys2.OVER_HOT_STATUS, 1).set(CaptureResultKeys2.ISO_VALUE, 100).build());
        capture.onCaptureProcessCanceled();
        // The switch is expected to be posted to the main looper, so it runs only once the looper
        // is idled.
        shadowOf(Looper.getMainLooper()).idle();

        // Only the key of the last capture parameter is checked, not its value.
        assertEquals(CaptureRequestKeys.DUAL_CAMERA_ENABLE, camera.last("capture.setParameter")[0]);
        overHot.detach();
        overHot.destroy();
        resumeTime.setLong(null, 0L);
    }
}
