/*
 * Checks when VideoHdrFunction reports itself available and which HDR_MODE it sets. camera builds
 * characteristics that carry only the normal-video auto HDR flag. FunctionFakes registers the
 * Activator's functions and fakes the camera services; the test presets the answer to
 * ui.getFeatureValue, and last and count give the latest arguments of a named fake call and how
 * often it was made. After init and attach, the listener caught from ui.getFeatureValue is called
 * directly to switch the setting off.
 */
package com.hihonor.camera2.function.videohdr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.camera2.CameraCharacteristics;

import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.function.FunctionFakes;

import camerakeys.CaptureRequestKeys;
import camerakeys.CharacteristicKeys2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.util.List;

/**
 * Video records in HDR while the auto HDR setting is on; normal video only on a camera that offers
 * HDR in normal video, beauty video always.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VideoHdrFunctionTest {
    private static SilentCameraCharacteristics camera(byte hdrInNormalVideo) {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CharacteristicKeys2.AUTO_HDR_IN_NORMAL_VIDEO_SUPPORTED, hdrInNormalVideo);
        return new SilentCameraCharacteristics(characteristics);
    }

    @Test
    public void theHdrSettingTurnsHdrOnAndOffInTheVideoFlows() {
        // Function 0 is the one gated by the normal-video flag; function 1 stays available with
        // the flag at 0.
        List<VideoHdrFunction> functions = FunctionFakes.register(new Activator(), VideoHdrFunction.class);
        VideoHdrFunction video = functions.get(0);
        VideoHdrFunction beautyVideo = functions.get(1);
        assertTrue(video.isAvailable(camera((byte) 1)));
        assertFalse(video.isAvailable(camera((byte) 0)));
        assertTrue(beautyVideo.isAvailable(camera((byte) 0)));

        FunctionFakes camera = new FunctionFakes(Robolectric.buildActivity(Activity.class).create().get());
        // Every ui.getFeatureValue call answers "on", so attach starts with HDR on.
        camera.answers.put("ui.getFeatureValue", "on");
        video.init(camera.environment());
        video.attach(camera.mode);
        assertEquals(FeatureId.VIDEO_AUTO_HDR, camera.last("ui.getFeatureValue")[0]);
        assertArrayEquals(new Object[] {CaptureRequestKeys.HDR_MODE, (byte) 1}, camera.last("preview.setParameter"));
        assertArrayEquals(new Object[] {CaptureRequestKeys.HDR_MODE, (byte) 1}, camera.last("capture.setParameter"));

        ((UiServiceInterface.OnFeatureValueChangedListener) camera.last("ui.getFeatureValue")[1])
                .onValueChanged("off", false);
        // Argument 1 of the feature lookup is the change listener; "off" drops HDR_MODE to 0 on
        // the capture side, and the preview is captured twice over the whole test.
        assertArrayEquals(new Object[] {CaptureRequestKeys.HDR_MODE, (byte) 0}, camera.last("capture.setParameter"));
        assertEquals(2, camera.count("preview.capture"));
    }
}
