/*
 * Checks which capture and focus events make the radar function log a report. It reads the reports
 * back from Robolectric's log and advances the main looper so that pending timeouts fire. The
 * function is registered through its Activator and attached to shared fakes, and the capture and
 * focus callbacks it installed are taken back from the fakes' record of calls.
 */
package com.hihonor.camera2.function.radar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.hihonor.camera2.api.platform.service.FocusService;
import com.hihonor.camera2.api.plugin.core.CameraCaptureProcessCallback;
import com.hihonor.camera2.api.plugin.core.CaptureFailure;
import com.hihonor.camera2.function.FunctionFakes;
import com.hihonor.camera2.utils.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The radar reports a photo that gets no answer, a focus that never ends and a shot that fails,
 * and nothing for a shot or focus that ends in time or a shot the user let go of.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RadarFunctionTest {
    /**
     * Report codes in log order: each message under the RadarFunction tag, cut at its first colon
     * so only the code prefix is compared.
     */
    private static List<String> reports() {
        return ShadowLog.getLogsForTag("RadarFunction").stream().map(item -> item.msg.split(":")[0])
                .collect(Collectors.toList());
    }

    /**
     * Runs the main-looper tasks due within the given number of seconds.
     */
    private static void wait(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void hangsAndFailuresAreReportedButTimelyEndsAreNot() {
        AppUtil.initialize(RuntimeEnvironment.getApplication());
        FunctionFakes camera = new FunctionFakes(Robolectric.buildActivity(Activity.class).create().get());
        camera.platform.bindService(FocusService.class, camera.fake(FocusService.class, "focus"));
        camera.answers.put("mode.isPhotoMode", true);
        camera.answers.put("mode.getModeName", "PhotoMode");
        RadarFunction radar = FunctionFakes.register(new Activator(), RadarFunction.class).get(0);
        radar.init(camera.environment());
        radar.attach(camera.mode);
        CameraCaptureProcessCallback shots = (CameraCaptureProcessCallback) camera.last("capture.addCaptureProcessCallback")[0];
        FocusService.FocusStateCallback focus = (FocusService.FocusStateCallback) camera.last("focus.addStateCallback")[0];
        // Drops anything logged during init and attach so that only the events below count.
        ShadowLog.clear();

        shots.onCaptureProcessStarted(null);
        wait(5);
        shots.onCaptureProcessCompleted(null, null);
        focus.onStart(null, true);
        focus.onFocused(true, false);
        // A shot completed after 5 s and a focus that ended report nothing even 20 s later.
        wait(20);
        assertEquals(List.of(), reports());

        shots.onCaptureProcessStarted(null);
        focus.onStart(null, true);
        // With neither one ended, 11 s yields a photo report and then a focus report, so both
        // limits are at most 11 s and the photo limit is above 5 s.
        wait(11);
        assertEquals(List.of("radar SS2003", "radar SS2011"), reports());

        // The cancellation failure adds nothing; the failure with code 1 adds the third report.
        shots.onCaptureProcessFailed(new CaptureFailure(CaptureFailure.CLICK_DOWN_CAPTURE_CANCELLED));
        shots.onCaptureProcessFailed(new CaptureFailure(1));
        assertEquals(List.of("radar SS2003", "radar SS2011", "radar SS2007"), reports());
    }
}
