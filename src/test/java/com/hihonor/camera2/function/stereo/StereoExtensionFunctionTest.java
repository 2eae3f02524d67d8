/*
 * Checks that the stereo function, once attached to a fake mode, registers a pre-capture handler.
 * That handler writes the latest orientation posted on the fakes' event bus into the audio
 * manager's "rotation" parameter and then resolves the recording's promise. Each orientation event
 * has to be posted before the handler call it is meant to affect.
 */
package com.hihonor.camera2.function.stereo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.core.Promise;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.function.FunctionFakes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Before each recording the audio input is told how the phone is held, so the stereo channels
 * come out on the right sides; the recording then goes on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StereoExtensionFunctionTest {
    /**
     * Counts done() calls on the shared promise. Two handled recordings must leave it at 2, which
     * shows the handler lets each recording go on.
     */
    private int started;

    @Test
    public void eachRecordingTakesThePhoneOrientationForItsStereoChannels() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        FunctionFakes camera = new FunctionFakes(activity);
        StereoExtensionFunction stereo = FunctionFakes.register(new Activator(), StereoExtensionFunction.class).get(0);
        stereo.init(camera.environment());
        stereo.attach(camera.mode);
        // The fakes log every call the function makes. This takes the first argument of the latest
        // "capture.addPreCaptureHandler" call, so attach must already have run.
        Mode.CaptureFlow.PreCaptureHandler handler =
                (Mode.CaptureFlow.PreCaptureHandler) camera.last("capture.addPreCaptureHandler")[0];
        Promise promise = new Promise() {
            @Override
            public void done() {
                started++;
            }

            @Override
            public void cancel() {
            }
        };
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);

        camera.bus.post(new GlobalChangeEvent.OrientationChanged(90, false));
        handler.handle(null, promise);
        // The Robolectric audio shadow hands the parameter back as text, so 90 degrees is compared
        // as "90".
        assertEquals("90", shadowOf(audio).getParameter("rotation"));
        // A second orientation must replace the first, not stay at the value seen the first time.
        camera.bus.post(new GlobalChangeEvent.OrientationChanged(270, false));
        handler.handle(null, promise);
        assertEquals("270", shadowOf(audio).getParameter("rotation"));
        assertEquals(2, started);
    }
}
