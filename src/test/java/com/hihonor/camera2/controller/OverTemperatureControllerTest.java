/*
 * Runs OverTemperatureController with its plugin manager, platform service and UI service replaced
 * by dynamic proxies that log every call by method name. setUp initialises the controller. Each
 * test then drives it through the mode-switch callback the controller registered, and through the
 * thermal broadcast followed by an idle main looper. The checks look at the logged
 * setConflictParam and showToast calls, and at the OverTemperatureService the controller bound for
 * itself.
 */
package com.hihonor.camera2.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.hihonor.camera.R;
import com.hihonor.camera.controller.pluginmanager.PluginManagerInterface;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.ModeSwitchService;
import com.hihonor.camera2.api.platform.service.OverTemperatureService;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.impl.ConflictParam;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.utils.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OverTemperatureControllerTest {
    /**
     * Maps a method name to the argument arrays of its calls, in call order. All proxies share
     * this map, so "showToast" collects calls from any service.
     */
    private final Map<String, List<Object[]>> calls = new HashMap<>();
    /**
     * Maps a service key to its implementation. bindService fills it, and getService reads it or
     * creates a proxy for a key that was never bound.
     */
    private final Map<Object, Object> services = new HashMap<>();
    private Activity activity;

    /** A service of the camera that notes its calls and answers defaults (other services for interfaces). */
    private Object service(Class<?> type) {
        // Every call is logged before it is answered. A method with no arguments is logged with a
        // null array.
        return Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            calls.computeIfAbsent(method.getName(), k -> new ArrayList<>()).add(args);
            if (method.getName().equals("bindService")) {
                // The controller's own implementation is kept here, so a later getService for the
                // same key returns it; that is how the first test reaches the
                // OverTemperatureService.
                services.put(args[0], args[1]);
                return null;
            }
            if (method.getName().equals("getService")) {
                // An unbound key gets a recording proxy once, and the same proxy on every later
                // request. The key must be a Class, or the cast fails.
                return services.computeIfAbsent(args[0], c -> service((Class<?>) c));
            }
            Class<?> r = method.getReturnType();
            // Answers false for boolean and 0 for int. An interface return type gets a further
            // recording proxy, so chained calls keep being logged. Any other type gets null.
            return r == boolean.class ? (Object) false : r == int.class ? (Object) 0
                : r.isInterface() ? service(r) : null;
        });
    }

    private List<Object[]> calls(String method) {
        // A method that was never called gives an empty, immutable list.
        return calls.getOrDefault(method, List.of());
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtil.setContext(activity.getApplication());
        // The application holds the thermal receiver permission for every test.
        shadowOf(activity.getApplication()).grantPermissions("com.hihonor.thermal.receiverPermission");
        // initController registers the mode-switch callback that enter later reads as the first
        // "addModeSwitchCallback" argument.
        new OverTemperatureController(activity).initController(
            (PluginManagerInterface) service(PluginManagerInterface.class),
            (PlatformService) service(PlatformService.class), (UiServiceInterface) service(UiServiceInterface.class));
    }

    private void enter(String mode) {
        // Each entry is reported as a complete switch from PhotoMode: a begin followed by an end.
        ModeSwitchService.ModeSwitchCallback modeSwitch =
            (ModeSwitchService.ModeSwitchCallback) calls("addModeSwitchCallback").get(0)[0];
        modeSwitch.onSwitchModeBegin("com.hihonor.camera2.mode.photo.PhotoMode", null, mode, null);
        modeSwitch.onSwitchModeEnd();
    }

    private void overHot(int modeDisable) {
        // The broadcast is queued on the main looper, and idle makes the controller's receiver
        // handle it before the test asserts.
        activity.sendBroadcast(new Intent("hihonor.intent.action.THERMAL_TO_CAMERA")
            .putExtra("camera_mode_disable", modeDisable));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anOverHotPortraitModeLosesItsApertureAndTellsTheUserOnEntryAndOnATap() {
        enter("com.hihonor.camera2.mode.aperturephoto.AperturePhotoMode");
        // With this level in the aperture mode, five conflict params are set. Each one uses the
        // keep-during-mode-switch key as its third argument, and the first toast is the aperture
        // tip.
        overHot(3);
        List<Object[]> conflicts = calls("setConflictParam");
        assertEquals(5, conflicts.size());
        for (Object[] conflict : conflicts) {
            assertEquals(FeatureId.EXTERNAL_CONFLICT_KEEP_DURING_MODE_SWITCH, conflict[2]);
            // The ConflictParam is disabled for the aperture level and enabled for each of the
            // other four features.
            assertEquals(conflict[0] == FeatureId.APERTURE_LEVEL, ((ConflictParam) conflict[1]).isDisabled());
        }
        assertEquals(activity.getString(R.string.over_hot_tips_aperture), calls("showToast").get(0)[0]);

        OverTemperatureService overTemperature = (OverTemperatureService) services.get(OverTemperatureService.class);
        // After the broadcast the bound service reports a current value of 1.
        assertEquals(1, overTemperature.currentTemperatureValue());
        // A tap on the light-spot toggle is handled and gives the second toast, the best-portrait
        // tip; a tap on flash is not handled.
        assertTrue(overTemperature.processEffectBarToggleClicked(FeatureId.FAIR_LIGHT_LIGHTSPOT));
        assertEquals(activity.getString(R.string.over_hot_tips_best_portrait), calls("showToast").get(1)[0]);
        assertFalse(overTemperature.processEffectBarToggleClicked(FeatureId.FLASH));
    }

    @Test
    public void outsideTheListedModesTheStateWaitsUntilOneIsEntered() {
        // After level 1 in VideoMode, nothing is set and nothing is shown.
        enter("com.hihonor.camera2.mode.video.VideoMode");
        overHot(1);
        assertTrue(calls("setConflictParam").isEmpty());
        assertTrue(calls("showToast").isEmpty());

        // Entering MovieMode applies the held state: five conflicts and the artistic-portrait tip.
        enter("com.hihonor.camera2.mode.movie.MovieMode");
        assertEquals(5, calls("setConflictParam").size());
        assertEquals(activity.getString(R.string.over_hot_tips_portrait_artistic), calls("showToast").get(0)[0]);
    }

    @Test
    public void anExitNoticeClosesTheCameraAfterFiveSeconds() {
        // The exit extra makes the controller call bind once and schedule the finish: at 4900 ms
        // the activity is still running, and by 5100 ms it is finishing.
        activity.sendBroadcast(new Intent("hihonor.intent.action.THERMAL_TO_CAMERA").putExtra("camera_exit", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, calls("bind").size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(activity.isFinishing());
    }
}
