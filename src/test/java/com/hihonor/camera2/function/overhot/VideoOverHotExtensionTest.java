/*
 * Feeds three recording starts into the pre-capture handler that the extension adds at attach.
 * Each start uses one Promise, which logs "started" on done and "blocked" on cancel. A cool phone
 * at 3840x2160 starts and sets no conflict. After updateState(2), the same size is blocked, the
 * resolution feature gets a conflict, and one toast is shown. At 1920x1080 the recording starts
 * again. Detach must remove the same handler object.
 */
package com.hihonor.camera2.function.overhot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.hihonor.camera2.api.platform.TipsPlatformService;
import com.hihonor.camera2.api.platform.service.ResolutionService;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.core.Promise;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.function.FunctionFakes;
import com.hihonor.camera2.utils.OverTemperatureUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * While the phone is too hot for 4K, a 4K recording does not start: the 4K sizes are disabled and
 * the user is told the video falls back to 1080p. A cooler phone or a 1080p recording starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VideoOverHotExtensionTest {
    /**
     * Filled by the shared promise in call order, across all three handle calls.
     */
    private final List<String> results = new ArrayList<>();

    private final Promise promise = new Promise() {
        @Override
        public void done() {
            results.add("started");
        }

        @Override
        public void cancel() {
            results.add("blocked");
        }
    };

    /**
     * The temperature state is global and static, so it is reset both before and after the test.
     * That way no other test starts with a hot phone.
     */
    @Before
    @After
    public void coolDown() {
        OverTemperatureUtil.updateState(0);
    }

    @Test
    public void aFourKRecordingIsBlockedAndSwitchedTo1080pOnlyWhileTooHot() {
        FunctionFakes camera = new FunctionFakes(Robolectric.buildActivity(Activity.class).create().get());
        // The fake names its calls with this prefix, which is why answers and counts use keys such
        // as "resolution.getCurrentResolution".
        camera.platform.bindService(ResolutionService.class, camera.fake(ResolutionService.class, "resolution"));
        camera.platform.bindService(TipsPlatformService.class, camera.fake(TipsPlatformService.class, "tips"));
        VideoOverHotExtension overHot = FunctionFakes.register(new Activator(), VideoOverHotExtension.class).get(0);
        overHot.init(camera.environment());
        overHot.attach(camera.mode);
        Mode.CaptureFlow.PreCaptureHandler handler =
                (Mode.CaptureFlow.PreCaptureHandler) camera.last("capture.addPreCaptureHandler")[0];

        camera.answers.put("resolution.getCurrentResolution", "3840x2160");
        // The handler reads the current resolution from the fake, so the answer must be set before
        // each handle call.
        handler.handle(null, promise);
        assertNull(camera.last("ui.setConflictParam"));

        OverTemperatureUtil.updateState(2);
        handler.handle(null, promise);
        // The conflict is set on the video resolution feature, disabling the 4K sizes as the class
        // comment describes.
        assertEquals(FeatureId.VIDEO_RESOLUTION, camera.last("ui.setConflictParam")[0]);
        assertEquals(1, camera.count("tips.showToast"));

        camera.answers.put("resolution.getCurrentResolution", "1920x1080");
        // Still at state 2, a 1920x1080 recording starts; only the 4K one is held back.
        handler.handle(null, promise);
        assertEquals(List.of("started", "blocked", "started"), results);

        overHot.detach();
        assertEquals(handler, camera.last("capture.removePreCaptureHandler")[0]);
    }
}
