/*
 * Robolectric tests that run FrontGestureCaptureFunction against an activity and a dynamic-proxy
 * environment. A gesture is injected as a preview capture result through the callback the function
 * registers, and the main looper clock is advanced through the countdown. Each capture call is
 * logged with the number of pre-capture handlers passed and the trigger parameter. Center-tip
 * calls reach a proxy UI service through the activity's camera environment, so the tests can check
 * that the tip appears during the countdown and is hidden afterwards.
 */
package com.hihonor.camera2.function.frontgesturecapture;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.camera2.CameraCaptureSession;
import android.os.Looper;

import com.hihonor.camera.controller.PlatformServiceImpl;
import com.hihonor.camera2.api.cameraservice.HnCaptureCallback;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.BusController;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.utils.AppUtil;

import camerakeys.CaptureResultKeys2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.TotalCaptureResultBuilder;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A gesture seen in the preview starts a countdown shown as the center tip; at its end the capture
 * is sent without the rank-3 pre-capture handlers. A detach during the countdown sends none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FrontGestureCaptureFunctionTest {
    /** The camera screen, whose environment holds the UI service that shows the center tip. */
    public static final class CameraScreen extends Activity implements BusController {
        /**
         * Shared log of center-tip calls: the text of the first argument, or "hidden" when the
         * call has no arguments; turnOn clears it because it is static.
         */
        static final List<String> TIPS = new ArrayList<>();

        @Override
        public Bus getBus() {
            return null;
        }

        @Override
        public CameraEnvironment getCameraEnvironment() {
            // A new recording proxy is built on each call; every method whose name ends in
            // CenterTip is logged.
            Object ui = Proxy.newProxyInstance(getClassLoader(), new Class<?>[] {UiServiceInterface.class},
                (p, m, args) -> {
                    if (m.getName().endsWith("CenterTip")) {
                        TIPS.add(args == null ? "hidden" : String.valueOf(args[0]));
                    }
                    return m.getReturnType() == boolean.class ? (Object) false : null;
                });
            return new CameraEnvironment() {
                @Override
                public <T> T get(Class<T> cls) {
                    // Only the UI service is provided; any other service asked for is null.
                    return cls == UiServiceInterface.class ? cls.cast(ui) : null;
                }
            };
        }

        @Override
        public FunctionEnvironmentInterface getFunctionEnvironment() {
            return null;
        }
    }

    private final List<String> captures = new ArrayList<>();
    private final PlatformServiceImpl platform = new PlatformServiceImpl();
    /**
     * Pre-capture handlers the mode reports, ranks 3 and 60 after turnOn.
     */
    private final List<Mode.CaptureFlow.PreCaptureHandler> handlers = new ArrayList<>();
    private Activity activity;
    private HnCaptureCallback previewCallback;
    private FrontGestureCaptureFunction function;

    /**
     * Builds a pre-capture handler of the given rank that resolves its promise at once.
     */
    private Mode.CaptureFlow.PreCaptureHandler handler(int rank) {
        return new Mode.CaptureFlow.PreCaptureHandler() {
            @Override
            public int getRank() {
                return rank;
            }

            @Override
            public void handle(CaptureParameter parameter, com.hihonor.camera2.api.plugin.core.Promise promise) {
                promise.done();
            }
        };
    }

    @SuppressWarnings("unchecked")
    private Object fake(Class<?> type) {
        return Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {type}, (p, m, args) -> {
            switch (m.getName()) {
                // The activity built in turnOn, so context lookups reach CameraScreen and its
                // camera environment.
                case "getContext":
                    return activity;
                // Each call makes a new proxy of that type; only previewCallback and the handler
                // list are shared between them.
                case "getMode":
                    return fake(Mode.class);
                case "getPreviewFlow":
                case "getCaptureFlow":
                    return fake(Mode.CaptureFlow.class);
                case "getPreCaptureHandlers":
                    return handlers;
                case "getModeName":
                    return "com.hihonor.camera2.mode.photo.PhotoMode";
                case "getUiService":
                    // This UI service logs nothing; tips are recorded only through CameraScreen.
                    return fake(UiServiceInterface.class);
                case "getPlatformService":
                    return platform;
                case "getOnlyPersistFeatures":
                    return new ArrayList<>();
                case "isCaptureAvailable":
                    return true;
                case "addCaptureCallback":
                    // Any flow the function registers a callback on stores it here, the last one
                    // winning; gesture() then drives it.
                    previewCallback = (HnCaptureCallback) args[0];
                    return null;
                case "capture":
                    // Captures with fewer than two arguments are not logged.
                    if (args.length < 2) {
                        return m.getReturnType() == int.class ? Integer.valueOf(0) : null;
                    }
                    List<Mode.CaptureFlow.PreCaptureHandler> used = (List<Mode.CaptureFlow.PreCaptureHandler>) args[0];
                    // Logs how many handlers the capture was given and its trigger parameter, e.g.
                    // "1 handlers by gesture" when only the rank-60 handler is kept.
                    captures.add(used.size() + " handlers by " + ((CaptureParameter) args[1]).getParameter("trigger"));
                    return null;
                default:
                    Class<?> r = m.getReturnType();
                    return r == boolean.class ? Boolean.FALSE : r == int.class ? Integer.valueOf(0) : null;
            }
        });
    }

    @Before
    public void turnOn() {
        CameraScreen.TIPS.clear();
        activity = Robolectric.buildActivity(CameraScreen.class).setup().windowFocusChanged(true).get();
        AppUtil.initialize(activity.getApplication());
        handlers.add(handler(3));
        handlers.add(handler(60));
        function = new FrontGestureCaptureFunction();
        function.attach((FunctionEnvironmentInterface) fake(FunctionEnvironmentInterface.class));
        // Sets the function to "on" so a gesture can start the countdown.
        function.set("on", false, false, false);
    }

    private void gesture() {
        previewCallback.onCaptureCompleted((CameraCaptureSession) null, null, TotalCaptureResultBuilder.newBuilder()
                .set(CaptureResultKeys2.GESTURE_DETECT_RESULT, (byte) 1).build());
    }

    @Test
    public void gestureCountsDownThenCapturesWithoutTheRankThreeHandlers() {
        gesture();
        // After 1 s the countdown tip is shown but no capture has been sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of(), captures);
        assertEquals(false, CameraScreen.TIPS.isEmpty());
        // By 4 s in total the capture has gone out with one handler and the tip is hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(List.of("1 handlers by gesture"), captures);
        assertEquals("hidden", CameraScreen.TIPS.get(CameraScreen.TIPS.size() - 1));
    }

    @Test
    public void detachDuringTheCountdownSendsNoCapture() {
        gesture();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Detaching 1 s into the countdown means nothing is sent even 5 s later.
        function.detach(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(List.of(), captures);
    }
}
