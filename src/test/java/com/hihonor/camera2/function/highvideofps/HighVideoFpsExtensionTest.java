/*
 * The test class subscribes itself to the fake bus and counts VideoFpsChangeEvent posts. At
 * attach, the extension asks the UI for the VIDEO_FPS value, which is answered with "60". The test
 * expects the integer 60 to reach the preview as VIDEO_FPS and one event to be posted. The value
 * listener that the extension passed with that query is then called directly to simulate the user
 * picking other rates.
 */
package com.hihonor.camera2.function.highvideofps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.function.FunctionFakes;

import camerakeys.CaptureRequestKeys;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The video flow records at the frame rate the user picked, and the footer hears of each new rate
 * once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HighVideoFpsExtensionTest {
    /**
     * Incremented by the subscriber method below. It counts only while this instance is registered
     * on camera.bus.
     */
    private int fpsEvents;

    @Subscribe
    public void onVideoFpsChanged(GlobalChangeEvent.VideoFpsChangeEvent event) {
        fpsEvents++;
    }

    @Test
    public void thePickedFrameRateReachesTheVideoFlowAndTheFooter() {
        FunctionFakes camera = new FunctionFakes(Robolectric.buildActivity(Activity.class).create().get());
        camera.bus.register(this);
        // The answer is a string; the test expects it to reach setParameter as the int 60.
        camera.answers.put("ui.getFeatureValue", "60");
        HighVideoFpsExtension fps = FunctionFakes.register(new Activator(), HighVideoFpsExtension.class).get(0);
        fps.init(camera.environment());
        fps.attach(camera.mode);

        assertEquals(FeatureId.VIDEO_FPS, camera.last("ui.getFeatureValue")[0]);
        assertArrayEquals(new Object[] {CaptureRequestKeys.VIDEO_FPS, 60}, camera.last("preview.setParameter"));
        assertEquals(1, fpsEvents);

        // The second recorded argument of getFeatureValue is the listener the extension registered
        // for later value changes.
        UiServiceInterface.OnFeatureValueChangedListener listener =
                (UiServiceInterface.OnFeatureValueChangedListener) camera.last("ui.getFeatureValue")[1];
        // The same "30" is sent twice, but setParameter and the event count each rise from 1 to 2,
        // not 3. A repeat of the current rate is therefore dropped.
        listener.onValueChanged("30", false);
        listener.onValueChanged("30", false);
        assertArrayEquals(new Object[] {CaptureRequestKeys.VIDEO_FPS, 30}, camera.last("preview.setParameter"));
        assertEquals(2, fpsEvents);
        assertEquals(2, camera.count("preview.setParameter"));

        // A rate picked after the mode is gone changes nothing.
        fps.detach();
        // The listener object is still held by the test, but after detach calling it must not
        // reach the preview, so the count stays at 2.
        listener.onValueChanged("24", false);
        assertEquals(2, camera.count("preview.setParameter"));
    }
}
