/*
 * Tests tap-to-track in the tracking function: the detected object nearest a tap becomes the
 * tracked one and the closeup turns on, while with nothing detected a tap is not consumed. record
 * builds a proxy for any interface and stores its calls in one map. A setParameter or
 * setFeatureValue call is stored as key to value, and any other call with arguments as method name
 * to first argument. Nested interface results are answered with further recording proxies.
 * TrackActivity supplies a Coordinate that returns its first argument, so screen and preview
 * points coincide. The tests read the added view and capture callback back from the map, feed a
 * built capture result, tap and check the stored values.
 */
package com.hihonor.camera2.mode.videotrack.function;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Point;
import android.hardware.camera2.CameraCaptureSession;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.BusController;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.Coordinate;

import camerakeys.CaptureKeys;
import camerakeys.CaptureResultKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.TotalCaptureResultBuilder;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrackingFunctionTest {
    /** The preview shown 1:1 on the screen. */
    public static class TrackActivity extends Activity implements BusController {
        @Override
        public Bus getBus() {
            return null;
        }

        @Override
        public CameraEnvironment getCameraEnvironment() {
            // Every coordinate method returns its first argument unchanged, so any conversion is
            // the identity.
            Coordinate sameCoordinates = (Coordinate) Proxy.newProxyInstance(getClassLoader(),
                    new Class<?>[] {Coordinate.class}, (proxy, method, args) -> args[0]);
            return new CameraEnvironment() {
                @Override
                public <T> T get(Class<T> cls) {
                    return cls == Coordinate.class ? cls.cast(sameCoordinates) : null;
                }
            };
        }

        @Override
        public FunctionEnvironmentInterface getFunctionEnvironment() {
            return null;
        }
    }

    /**
     * A later call with the same key overwrites an earlier one, so each key holds only the last
     * value.
     */
    private final Map<Object, Object> calls = new HashMap<>();

    private Object record(Class<?> type, Activity activity) {
        return Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            String name = method.getName();
            // Object methods are answered, not recorded: equality by identity, a constant hash and
            // the interface name as toString, so proxies can be kept in maps and lists.
            if (method.getDeclaringClass() == Object.class) {
                return "equals".equals(name) ? proxy == args[0] : "hashCode".equals(name) ? 0 : type.getName();
            }
            if ("setParameter".equals(name) || "setFeatureValue".equals(name)) {
                calls.put(args[0], args[1]);
            } else if (args != null && args.length > 0) {
                calls.put(name, args[0]);
            }
            switch (name) {
                case "getContext":
                    return activity;
                case "getBus":
                    return new Bus();
                case "getOnlyPersistFeatures":
                    return Collections.emptyList();
                default:
                    Class<?> result = method.getReturnType();
                    return result == boolean.class ? Boolean.FALSE : result == int.class ? Integer.valueOf(0)
                            : result.isInterface() && result != java.util.List.class ? record(result, activity) : null;
            }
        });
    }

    @Test
    public void aTapTracksTheNearestDetectedObjectAndTurnsTheCloseupOn() {
        Activity activity = Robolectric.buildActivity(TrackActivity.class).setup().get();
        AppUtil.initialize(activity.getApplication());
        TrackingFunction function = new TrackingFunction();
        function.attach((FunctionEnvironmentInterface) record(FunctionEnvironmentInterface.class, activity));
        // Idling runs any main-looper work started by attach before the view is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The first argument of addViewIn is the view the function adds, which the test taps.
        View trackingView = (View) calls.get("addViewIn");

        // two objects of 12 values each: face, body, center, tracking flag, object id
        long[] info = {0, 0, 10, 10, 0, 0, 20, 20, 100, 100, 0, 1, 0, 0, 10, 10, 0, 0, 20, 20, 500, 400, 0, 2};
        ((CameraCaptureSession.CaptureCallback) calls.get("addCaptureCallback")).onCaptureCompleted(null, null,
                TotalCaptureResultBuilder.newBuilder().set(CaptureResultKeys.TRACK_DETECT_INFO_KEY, info)
                        .set(CaptureResultKeys.TRACK_DETECT_STATUS_KEY, new long[] {0, 0}).build());
        // Idling lets the main-looper handling of the capture result finish before the tap.
        shadowOf(Looper.getMainLooper()).idle();
        // Worked: the tap at (480, 390) is about 22 px from the second object's center (500, 400),
        // sqrt(20²+10²), and about 478 px from the first's (100, 100), sqrt(380²+290²), so object
        // 2 is the one expected.
        trackingView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 480, 390, 0));
        shadowOf(Looper.getMainLooper()).idle();

        // The tracked object keeps the 12-value layout: center at indexes 8 and 9, id at 11.
        long[] tracked = (long[]) calls.get(CaptureKeys.TRACK_OBJECT);
        assertEquals(new Point(500, 400), new Point((int) tracked[8], (int) tracked[9]));
        assertEquals(2, tracked[11]);
        assertEquals(1, ((long[]) calls.get(CaptureKeys.CLOSEUP_STATE))[0]);
        assertEquals("closeup_on", calls.get(FeatureId.VIDEO_CLOSEUP));
    }

    @Test
    public void withNoObjectDetectedTapsGoThroughToThePreview() {
        Activity activity = Robolectric.buildActivity(TrackActivity.class).setup().get();
        AppUtil.initialize(activity.getApplication());
        new TrackingFunction().attach((FunctionEnvironmentInterface) record(FunctionEnvironmentInterface.class, activity));
        shadowOf(Looper.getMainLooper()).idle();
        // With no capture result fed, onTouchEvent returns false, so the tap passes through to the
        // preview.
        assertFalse(((View) calls.get("addViewIn")).onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0)));
    }
}
