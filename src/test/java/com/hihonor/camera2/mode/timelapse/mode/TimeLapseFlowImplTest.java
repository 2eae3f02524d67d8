/*
 * Drives the time-lapse capture flow through fakes, with the flow's package instrumented so
 * SystemClock sleeps in the test move the clock the flow reads. setUp captures the post-capture
 * handler the flow registers on the preview flow so tests can hand it frames. It also records each
 * max duration given to the timer and the parameter of completion, then activates the flow and
 * sets a recorder profile. Tests tap twice to start and stop a recording and feed frames at chosen
 * gaps to check the frame interval, the tolerance for early frames and the fold at 1200 frames.
 */
package com.hihonor.camera2.mode.timelapse.mode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.media.CamcorderProfile;
import android.os.SystemClock;

import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.UiController;
import com.hihonor.camera2.api.platform.service.MovementDetectionService;
import com.hihonor.camera2.api.plugin.core.CaptureData;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.core.Promise;
import com.hihonor.camera2.api.uicontroller.RecorderTimerInterface;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.PreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// Instrumented so that the flow's clock is the test's clock.
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class,
    instrumentedPackages = "com.hihonor.camera2.mode.timelapse.mode")
public class TimeLapseFlowImplTest {
    private final List<String> events = new ArrayList<>();
    private final List<Integer> maxDurations = new ArrayList<>();
    private Mode.CaptureFlow.PostCaptureHandler previewFrames;
    private CaptureParameter completed;
    private TimeLapseFlowImpl flow;

    /**
     * Answers by method name from the map: a Function answer is applied to the call's arguments
     * and any other answer is returned as is. Unlisted methods give primitive defaults or null,
     * and a non-null list records bare method names.
     */
    @SuppressWarnings("unchecked")
    private static <T> T fake(Class<T> type, Map<String, Object> answers, List<String> calls) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            if (calls != null) {
                calls.add(method.getName());
            }
            if (answers.containsKey(method.getName())) {
                Object answer = answers.get(method.getName());
                return answer instanceof java.util.function.Function
                    ? ((java.util.function.Function<Object[], Object>) answer).apply(args) : answer;
            }
            Class<?> r = method.getReturnType();
            return r == boolean.class ? (Object) false : r == int.class ? (Object) 0
                : r == long.class ? (Object) 0L : r == float.class ? (Object) 0f : null;
        });
    }

    @Before
    public void setUp() {
        AppUtil.setContext(RuntimeEnvironment.getApplication());
        PreferencesUtil.init(RuntimeEnvironment.getApplication());
        // Each setMaxDuration argument is kept; the frame test reads only the last one.
        RecorderTimerInterface timer = fake(RecorderTimerInterface.class, Map.of("setMaxDuration",
            (java.util.function.Function<Object[], Object>) a -> maxDurations.add((Integer) a[0])), null);
        // Every service lookup returns the same movement detection fake.
        PlatformService platform = fake(PlatformService.class, Map.of("getService",
            fake(MovementDetectionService.class, Map.of(), null)), null);
        CameraEnvironment environment = fake(CameraEnvironment.class, Map.of("get", platform), null);
        UiController ui = fake(UiController.class,
            Map.of("getRecorderTimer", timer, "getCameraEnvironment", environment), null);
        // The preview flow stores the handler the time-lapse flow adds, which is the only way the
        // tests feed it frames.
        Mode.CaptureFlow preview = fake(Mode.CaptureFlow.class, Map.of("addPostCaptureHandler",
            (java.util.function.Function<Object[], Object>) a -> previewFrames = (Mode.CaptureFlow.PostCaptureHandler) a[0]),
            null);
        flow = new TimeLapseFlowImpl(preview, fake(CameraService.class, Map.of(), null), new Bus(), ui,
            RuntimeEnvironment.getApplication());
        flow.addCaptureProcessCallback(fake(Mode.CaptureFlow.CaptureProcessCallback.class,
            Map.of("onCaptureProcessCompleted", (java.util.function.Function<Object[], Object>)
                a -> completed = (CaptureParameter) a[0]), events));
        flow.active();
        CamcorderProfile profile = ShadowCamcorderProfile.createProfile(10, 1, 2, 2, 20000000, 30, 1920, 1080,
            3, 128000, 48000, 2);
        // The profile goes straight into the flow's recorderParams field.
        flow.recorderParams.setProfile(profile);
    }

    /** A preview frame arrives after the given wait; answers whether the flow took it. */
    private boolean frameAfter(long millis) {
        SystemClock.sleep(millis);
        // Comparing the count before and after is how the helper tells whether the frame was kept.
        int before = flow.frameCount;
        previewFrames.handle(new CaptureData(null, 0), fake(Promise.class, Map.of(), null));
        return flow.frameCount > before;
    }

    @Test
    public void theFirstTapStartsRecordingAndTheSecondStopsItWithItsLength() {
        assertNotNull("the flow takes the preview's frames", previewFrames);
        flow.capture(new CaptureParameter());
        assertTrue(flow.isInCaptureProcessing());
        assertEquals(List.of("onCaptureProcessPrepare", "onCaptureProcessStarted"), events);

        // The instrumented clock moves 4000 ms, which completion then reports as recordingTime
        // "4000".
        SystemClock.sleep(4000);
        flow.capture(null);
        assertTrue(events.contains("onCaptureProcessCompleted"));
        assertEquals("4000", completed.getParameter("recordingTime"));

        // Nothing was cached, so no video is written, the capture is given up and a new one may start.
        for (int i = 0; i < 100 && flow.isInCaptureProcessing(); i++) {
            SystemClock.sleep(0);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertFalse(flow.isInCaptureProcessing());
        assertEquals("onCapturePostProcessCanceled", events.get(events.size() - 1));
        // stop() returns false once no capture is running.
        assertFalse(flow.stop());
    }

    @Test
    public void aFrameIsKeptEveryHalfSecondAndTheRecordFoldsAt1200Frames() {
        // Frames before the first tap are not kept.
        assertFalse("no frame is kept before recording", frameAfter(1000));
        flow.capture(new CaptureParameter());
        assertTrue(frameAfter(1000));
        // Worked: 474 ms after the last kept frame is 26 ms short of the 500 ms interval, past the
        // 25 ms tolerance, so it is dropped. Two ms later, at 476 ms and 24 ms early, the next
        // frame is kept.
        assertFalse("a frame more than 25 ms early is dropped", frameAfter(474));
        assertTrue(frameAfter(2));
        // Frames 3 through 1199 each come 500 ms after the last, so every one is kept and the
        // count reaches 1199.
        for (int i = 2; i < 1199; i++) {
            frameAfter(500);
        }
        assertEquals(1199, flow.frameCount);
        frameAfter(500);
        // Half the frames are dropped and the interval doubles, so the record time stays at 20 s.
        assertEquals(600, flow.frameCount);
        assertEquals(1000, flow.frameInterval);
        // With the interval now 1000 ms, a frame 500 ms after the last is dropped and the next,
        // 1000 ms after it, is kept.
        assertFalse(frameAfter(500));
        assertTrue(frameAfter(500));
        // Idling lets any timer update posted to the main looper run before the last max duration
        // is read.
        ShadowLooper.idleMainLooper();
        assertEquals(Integer.valueOf(20), maxDurations.get(maxDurations.size() - 1));
    }
}
