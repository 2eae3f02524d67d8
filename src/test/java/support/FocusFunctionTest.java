/*
 * Drives a FocusFunction the way a camera mode would and checks what its focus service reports.
 * setUp gives the function a PlatformServiceImpl, an activity-backed environment, and a mode and
 * capture flow built as proxies that record each pre-capture handler the function adds. It then
 * attaches the function and subscribes a state callback that logs start, focus and mode events as
 * strings into one shared list. tap sends a down/up touch pair, and capture runs every recorded
 * pre-capture handler and then drains the main looper. Each test compares that event log and the
 * promise flags with the expected outcome, and tearDown unsubscribes the callback and detaches the
 * function.
 */
package support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.hihonor.camera.controller.PlatformServiceImpl;
import com.hihonor.camera2.api.internal.EmptyUIController;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.UiController;
import com.hihonor.camera2.api.platform.service.FocusService;
import com.hihonor.camera2.api.platform.service.OverlayDrawerService;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.core.Promise;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.utils.AppUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FocusFunctionTest {
    /**
     * Filled by the capture flow proxy each time the function calls addPreCaptureHandler;
     * capture() runs these handlers in the order they were added.
     */
    private final List<Mode.CaptureFlow.PreCaptureHandler> preCaptureHandlers = new ArrayList<>();

    /**
     * Written only by the state callback; tests assert on its exact contents, so entries look like
     * "start Point(120, 240) user=true".
     */
    private final List<String> events = new ArrayList<>();

    private final PlatformService platformService = new PlatformServiceImpl();

    private FocusFunction focus;

    private FocusService service;

    private FocusService.FocusStateCallback stateCallback;

    /**
     * Gives zero values for the primitive return types the proxies meet (boolean, int, long),
     * because a proxy that returns null for a primitive return type throws NullPointerException;
     * every other type gets null.
     */
    private static Object defaultFor(Class<?> type) {
        if (type == boolean.class) {
            return false;
        }
        if (type == int.class) {
            return 0;
        }
        if (type == long.class) {
            return 0L;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private <T> T fake(Class<T> type, java.lang.reflect.InvocationHandler handler) {
        return (T) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {type}, handler);
    }

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // As the application's start does: the screen density the indicators are sized by.
        AppUtil.initialize(activity);
        // Bound before init and attach, so the overlay service is already registered when the
        // function starts; each of its calls returns the return type's default.
        platformService.bindService(OverlayDrawerService.class,
                fake(OverlayDrawerService.class, (proxy, method, args) -> defaultFor(method.getReturnType())));
        // Answers the four classes listed; any other class gets null, because cls.cast(null)
        // returns null.
        CameraEnvironment environment = new CameraEnvironment() {
            @Override
            public <T> T get(Class<T> cls) {
                Object value = null;
                if (cls == android.content.Context.class) {
                    value = activity;
                } else if (cls == PlatformService.class) {
                    value = platformService;
                } else if (cls == UiController.class) {
                    value = EmptyUIController.getInstance();
                } else if (cls == UiServiceInterface.class) {
                    value = fake(UiServiceInterface.class, (proxy, method, args) -> defaultFor(method.getReturnType()));
                }
                return cls.cast(value);
            }
        };
        // Records each handler passed to addPreCaptureHandler; every other call returns a default
        // value.
        Mode.CaptureFlow flow = fake(Mode.CaptureFlow.class, (proxy, method, args) -> {
            if ("addPreCaptureHandler".equals(method.getName())) {
                preCaptureHandlers.add((Mode.CaptureFlow.PreCaptureHandler) args[0]);
            }
            return defaultFor(method.getReturnType());
        });
        // Both getPreviewFlow and getCaptureFlow return the same flow, so a handler added through
        // either ends up in preCaptureHandlers; the mode name is always TestPhotoMode.
        Mode mode = fake(Mode.class, (proxy, method, args) -> {
            if ("getPreviewFlow".equals(method.getName()) || "getCaptureFlow".equals(method.getName())) {
                return flow;
            }
            return "getModeName".equals(method.getName()) ? "TestPhotoMode" : defaultFor(method.getReturnType());
        });
        FunctionConfiguration configuration = FunctionConfiguration.newInstance().setName("focus_extension_with_exposure");
        focus = new FocusFunction(configuration, new MeteringAssist(false), true, false);
        focus.init(environment);
        focus.attach(mode);
        // Read after init and attach, from the same platformService the environment hands out.
        service = platformService.getService(FocusService.class);
        // onFocused returns false, and the cancel, unlock, manual-distance and metering callbacks
        // log nothing, so the log holds only start, focused and mode entries.
        stateCallback = new FocusService.FocusStateCallback() {
            @Override
            public void onStart(Point focusPoint, boolean isFromUser) {
                events.add("start " + focusPoint + " user=" + isFromUser);
            }

            @Override
            public boolean onFocused(boolean success, boolean locked) {
                events.add("focused " + success);
                return false;
            }

            @Override
            public void onCancelled() {
            }

            @Override
            public void onUnLocked() {
            }

            @Override
            public void onFocusModeChanged(FocusService.FocusMode focusMode) {
                events.add("mode " + focusMode);
            }

            @Override
            public void onManualFocusDistanceChanged(float focusDistance) {
            }

            @Override
            public void onEnterMeteringSeparate(boolean isEnter) {
            }
        };
        service.addStateCallback(stateCallback);
    }

    @After
    public void tearDown() {
        // service is still null if setUp failed before reading it.
        if (service != null) {
            service.removeStateCallback(stateCallback);
        }
        focus.detach();
    }

    /**
     * Sends ACTION_DOWN and then ACTION_UP at the same point, 50 ms apart and with a null view,
     * and returns the function's answer to the up event.
     */
    private boolean tap(int x, int y) {
        long now = SystemClock.uptimeMillis();
        focus.onPreviewTouch(null, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        return focus.onPreviewTouch(null, MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private boolean[] capture() {
        // result[0] turns true when a handler calls done and result[1] when one calls cancel;
        // every handler gets the same promise.
        boolean[] result = new boolean[2];
        Promise promise = new Promise() {
            @Override
            public void done() {
                result[0] = true;
            }

            @Override
            public void cancel() {
                result[1] = true;
            }
        };
        for (Mode.CaptureFlow.PreCaptureHandler handler : preCaptureHandlers) {
            handler.handle(null, promise);
        }
        // Runs only the tasks already due on the main looper and does not advance the clock, so
        // delayed work such as the two-second wait stays pending.
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    @Test
    public void aTapFocusesOnItsPointUnlessTouchFocusIsOff() {
        // With touch focus on, the up event is consumed and one start event carries the tapped
        // point with user=true.
        assertTrue(tap(120, 240));
        assertEquals(List.of("start Point(120, 240) user=true"), events);
        assertTrue(service.isValidFocusClickLocation());

        events.clear();
        // Once touch focus is off, the tap is not consumed, nothing is logged and the click
        // location stops being valid.
        service.setTouchFocusable(false);
        assertFalse(tap(300, 400));
        assertTrue(events.isEmpty());
        assertFalse(service.isValidFocusClickLocation());
    }

    @Test
    public void aCaptureWaitsForItsFocusScanButNotLongerThanTwoSeconds() {
        // Attaching in setUp registered exactly one pre-capture handler.
        assertEquals(1, preCaptureHandlers.size());
        boolean[] result = capture();
        // The promise is held back while a focus scan starts with no point and user=false.
        assertFalse(result[0]);
        assertEquals(List.of("start null user=false"), events);

        // At 1999 ms the capture still waits; one more millisecond, 2000 in all, lets it go on
        // through done, with cancel never called.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertFalse(result[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(result[0]);
        assertFalse(result[1]);
    }

    @Test
    public void aSecondCaptureWaitsItsOwnTwoSecondsForFocus() {
        // The first capture would time out at 2000 ms, but the second one, started at 1000 ms,
        // must stay held at 2000 ms and go on only at 3000 ms, two seconds after its own start.
        capture();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        boolean[] second = capture();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(second[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(second[0]);
    }

    @Test
    public void inManualFocusACaptureGoesOnAtOnceAndATapOnlyMeters() {
        service.setFocusMode(FocusService.FocusMode.MF, FocusService.ExitType.MANUAL_SET, null);
        assertEquals(FocusService.FocusMode.MF, service.getFocusMode());
        // In manual focus set with MANUAL_SET, the capture completes at once and logs no start
        // event.
        assertTrue(capture()[0]);

        // The tap is still consumed, but the log keeps only the earlier mode change and the mode
        // stays MF.
        assertTrue(tap(50, 60));
        assertEquals(List.of("mode MF"), events);
        assertEquals(FocusService.FocusMode.MF, service.getFocusMode());
    }

    @Test
    public void aManualFocusSetToEndOnTouchEndsWithTheNextTap() {
        boolean[] exited = new boolean[1];
        // With TOUCH_FOCUS as the exit type, the next tap calls the exit listener, switches back
        // to Auto and then starts a user focus at the tapped point, in that order.
        service.setFocusMode(FocusService.FocusMode.MF, FocusService.ExitType.TOUCH_FOCUS,
                new FocusService.OnExitListener() {
                    @Override
                    public void onExit() {
                        exited[0] = true;
                    }
                });
        assertTrue(tap(50, 60));
        assertTrue(exited[0]);
        assertEquals(FocusService.FocusMode.Auto, service.getFocusMode());
        assertEquals(List.of("mode MF", "mode Auto", "start Point(50, 60) user=true"), events);
    }
}
