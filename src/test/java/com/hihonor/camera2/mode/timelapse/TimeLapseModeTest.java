/*
 * Runs the time-lapse modes over a camera environment built wholly from proxies, and checks how
 * activation, a video policy change, the back key and a failed recording end a capture. setUp
 * keeps a map from class to part, and the environment answers each lookup from that map, creating
 * a default-answering service for any interface it lacks. The recording helper inits and activates
 * a mode, adds a callback that logs capture events and a pre-capture handler that fills the
 * recorder profile, and then starts a capture. Each test therefore begins mid-recording. The
 * policy callbacks a mode registers are kept in a list so tests can fire and count them.
 */
package com.hihonor.camera2.mode.timelapse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.os.Handler;

import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.UiController;
import com.hihonor.camera2.api.platform.service.MdmPolicyService;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.core.Promise;
import com.hihonor.camera2.mode.timelapse.mode.TimeLapseFlowImpl;
import com.hihonor.camera2.storageservice.RecorderParams;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.PreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamcorderProfile;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TimeLapseModeTest {
    private final List<String> camera = new ArrayList<>();
    private final Map<Class<?>, Object> services = new HashMap<>();
    private final List<MdmPolicyService.MdmPolicyCallback> policyCallbacks = new ArrayList<>();
    private Activity activity;
    private CameraEnvironment environment;

    /** Any service of the camera: it answers plain defaults, and its calls are noted when asked. */
    private Object service(Class<?> type, List<String> calls) {
        return Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            if (calls != null) {
                // Calls are logged as the method name followed by Arrays.toString of the
                // arguments, e.g. onModeActive[...], the form the asserts on camera match.
                calls.add(method.getName() + (args == null ? "" : java.util.Arrays.toString(args)));
            }
            switch (method.getName()) {
                case "getCameraEnvironment":
                    return environment;
                case "getService":
                    // Each interface is created once and cached, so repeated lookups return the
                    // same proxy; for a non-interface the function gives null, computeIfAbsent
                    // stores nothing and the lookup stays null.
                    return services.computeIfAbsent((Class<?>) args[0], c -> c.isInterface() ? service(c, null) : null);
                // Policy callbacks are stored rather than logged so a test can fire them and check
                // that deactivation removes them again.
                case "addMdmPolicyCallback":
                    policyCallbacks.add((MdmPolicyService.MdmPolicyCallback) args[0]);
                    return null;
                case "removeMdmPolicyCallback":
                    policyCallbacks.remove(args[0]);
                    return null;
                default:
                    Class<?> r = method.getReturnType();
                    // Unnamed methods give zero-like primitives or null, so a mode sees every
                    // service call succeed quietly.
                    return r == boolean.class ? (Object) false : r == int.class ? (Object) 0
                        : r == long.class ? (Object) 0L : r == float.class ? (Object) 0f : null;
            }
        });
    }

    @Before
    public void setUp() {
        // A real activity serves as the mode's context and supplies the application for the
        // utilities.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtil.setContext(activity.getApplication());
        PreferencesUtil.init(activity.getApplication());
        Map<Class<?>, Object> parts = new HashMap<>();
        parts.put(Context.class, activity);
        parts.put(Bus.class, new Bus());
        parts.put(CameraService.class, service(CameraService.class, camera));
        parts.put(PlatformService.class, service(PlatformService.class, null));
        parts.put(UiController.class, service(UiController.class, null));
        // The environment ignores which method was called and uses the first argument as the class
        // key.
        environment = (CameraEnvironment) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {CameraEnvironment.class}, (proxy, method, args) -> parts.computeIfAbsent(
                (Class<?>) args[0], c -> c.isInterface() ? service(c, null) : null));
    }

    /**
     * Returns a mode already recording; the last logged event must be onCaptureProcessStarted, or
     * the helper fails before the test body runs.
     */
    private TimeLapseMode recording(List<String> events) {
        TimeLapseMode mode = new TimeLapseMode(activity);
        mode.init(environment, null);
        mode.active();
        mode.getMode().getCaptureFlow().addCaptureProcessCallback(
            (Mode.CaptureFlow.CaptureProcessCallback) service(Mode.CaptureFlow.CaptureProcessCallback.class, events));
        // As the storage function does before a recording: the file's profile into the flow's recorder parameters.
        mode.getMode().getCaptureFlow().addPreCaptureHandler(new Mode.CaptureFlow.PreCaptureHandler() {
            @Override
            public void handle(CaptureParameter request, Promise promise) {
                ((RecorderParams) request.getExtraObject()).setProfile(ShadowCamcorderProfile.createProfile(
                    10, 1, 2, 2, 20000000, 30, 1920, 1080, 3, 128000, 48000, 2));
                // Resolving the promise lets the flow go on past this handler; capture() is then
                // asserted to return true.
                promise.done();
            }

            @Override
            public int getRank() {
                return 0;
            }
        });
        assertTrue(mode.capture(new CaptureParameter()));
        assertTrue(events.get(events.size() - 1).startsWith("onCaptureProcessStarted"));
        return mode;
    }

    @Test
    public void activationRunsTheTimeLapseFlowWithoutAStillStreamAndAPolicyStopEndsTheRecording() {
        List<String> events = new ArrayList<>();
        TimeLapseMode mode = recording(events);
        // Activation replaces the mode's capture flow with the time-lapse flow.
        assertTrue(mode.getMode().getCaptureFlow() instanceof TimeLapseFlowImpl);
        assertTrue(camera.contains("onModeActive[com.hihonor.camera2.mode.timelapse.TimeLapseMode]"));
        // The capture size is set to null for JPEG, which the test name describes as running
        // without a still stream.
        assertTrue(camera.contains("setCaptureSize[null, " + ImageFormat.JPEG + "]"));
        // Activation registers exactly one policy callback.
        assertEquals(1, policyCallbacks.size());

        // A policy that allows video again changes nothing; one that disables it ends the recording.
        policyCallbacks.get(0).onVideoPolicyChanged(false);
        assertFalse(events.stream().anyMatch(e -> e.startsWith("onCaptureProcessCompleted")));
        policyCallbacks.get(0).onVideoPolicyChanged(true);
        assertTrue(events.stream().anyMatch(e -> e.startsWith("onCaptureProcessCompleted")));

        // Deactivation must unregister the callback, which the proxy's removal case takes out of
        // the list.
        mode.deactive();
        assertTrue(policyCallbacks.isEmpty());
        assertTrue(camera.contains("onModeDeActive[com.hihonor.camera2.mode.timelapse.TimeLapseMode]"));
    }

    @Test
    public void theBackKeyStopsARecordingFirst() {
        List<String> events = new ArrayList<>();
        TimeLapseMode mode = recording(events);
        // onBackPressed returns true because the press is spent on stopping the recording.
        assertTrue(mode.onBackPressed());
        assertTrue(events.stream().anyMatch(e -> e.startsWith("onCaptureProcessCompleted")));
        mode.deactive();
    }

    @Test
    public void aFailedFreedomCreationRecordingLeavesNoAutoStopBehind() throws Exception {
        // The mode is only constructed, never initialised or activated; its private capture
        // callback is driven directly.
        FreedomCreationTimeLapseMode mode = new FreedomCreationTimeLapseMode(activity);
        Mode.CaptureFlow.CaptureProcessCallback callback =
            (Mode.CaptureFlow.CaptureProcessCallback) field(mode, "captureStatusCallback");
        // Start is fired before the failure so the failure path is the one that must leave the
        // handler without the auto-stop runnable.
        callback.onCaptureProcessStarted(Mode.UserEventType.DisableAll);
        callback.onCaptureProcessFailed(null);
        // Else the auto-stop would later stop the next recording and show a length-limit tip.
        assertFalse(((Handler) field(mode, "handler")).hasCallbacks((Runnable) field(mode, "runnable")));
    }

    /**
     * getDeclaredField looks only at the object's own class, so the field must be declared there
     * and not in a superclass.
     */
    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
