/*
 * Checks that FlipController runs work at once when no switch is under way, and holds it back
 * between a mode or camera switch's begin and end callbacks. A proxy PlatformService hands out
 * proxies for four services, and each proxy records the first argument of any add-method call in
 * callbacks, keyed by service class. The test then calls those recorded callbacks directly.
 * Held-back work runs in the order given once the switch ends, and a Runnable instance passed
 * twice runs once.
 */
package com.hihonor.camera.controller;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.BusController;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.ActivityLifeCycleService;
import com.hihonor.camera2.api.platform.service.CameraSwitchService;
import com.hihonor.camera2.api.platform.service.ModeSwitchService;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fold and display work that would disturb the camera waits for a mode or camera switch to end.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FlipControllerTest {
    /** The camera screen as the controller sees it: it offers the camera environment. */
    public static class Screen extends Activity implements BusController {
        @Override
        public Bus getBus() {
            return null;
        }

        @Override
        public CameraEnvironment getCameraEnvironment() {
            // Each call builds a new environment whose lookup yields null for every class.
            return new CameraEnvironment() {
                @Override
                public <T> T get(Class<T> cls) {
                    return null;
                }
            };
        }

        @Override
        public FunctionEnvironmentInterface getFunctionEnvironment() {
            return null;
        }
    }

    /**
     * HashMap put means a later add call on the same service replaces the earlier callback.
     */
    private final Map<Class<?>, Object> callbacks = new HashMap<>();

    /**
     * Names of the tasks in the order they actually ran, compared whole against the expected
     * lists.
     */
    private final List<String> ran = new ArrayList<>();

    private FlipController flip;

    @Before
    public void create() {
        PlatformService platform = (PlatformService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {PlatformService.class}, (proxy, method, args) -> {
                    // The proxy reads the first argument as the service class the controller asks
                    // for.
                    Class<?> service = (Class<?>) args[0];
                    if (service != ActivityLifeCycleService.class && service != ModeSwitchService.class
                            && service != CameraSwitchService.class && service != UserActionService.class) {
                        // Any other service comes back null, so the controller gets none of them.
                        return null;
                    }
                    // each service keeps the callback the controller adds to it
                    return Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {service},
                            (serviceProxy, serviceMethod, serviceArgs) -> {
                                // The null check skips add methods that take no arguments, which
                                // would otherwise throw here.
                                if (serviceMethod.getName().startsWith("add") && serviceArgs != null) {
                                    callbacks.put(service, serviceArgs[0]);
                                }
                                // no user action is held back
                                return serviceMethod.getReturnType() == boolean.class ? false : null;
                            });
                });
        // The test reads callbacks only after this, so the controller's add calls have to be made
        // by the time it is built.
        flip = new FlipController(null, platform, null, null, Robolectric.buildActivity(Screen.class).get());
    }

    @Test
    public void workWaitsForTheSwitchToEndAndThenRunsOnceInOrder() {
        // With no switch begun, the work runs inline before runOrDefer returns.
        flip.runOrDefer(() -> ran.add("now"));
        assertEquals(List.of("now"), ran);

        ModeSwitchService.ModeSwitchCallback modeSwitch =
                (ModeSwitchService.ModeSwitchCallback) callbacks.get(ModeSwitchService.class);
        modeSwitch.onSwitchModeBegin("photo", null, "photo", null);
        Runnable resize = () -> ran.add("resize");
        flip.runOrDefer(resize);
        // The same instance is passed a second time, yet the expected list below holds one
        // "resize".
        flip.runOrDefer(resize);
        flip.runOrDefer(() -> ran.add("relayout"));
        // Nothing held back has run while the mode switch is still open.
        assertEquals(List.of("now"), ran);
        // Ending the switch flushes the queue, so "resize" runs before "relayout".
        modeSwitch.onSwitchModeEnd();
        assertEquals(List.of("now", "resize", "relayout"), ran);

        CameraSwitchService.CameraSwitchCallback cameraSwitch =
                (CameraSwitchService.CameraSwitchCallback) callbacks.get(CameraSwitchService.class);
        cameraSwitch.onCameraSwitchBegin("1");
        flip.runOrDefer(() -> ran.add("after camera switch"));
        // The list still holds three entries, so this task waits for the camera switch to end.
        assertEquals(3, ran.size());
        cameraSwitch.onCameraSwitchEnd("1");
        assertEquals(List.of("now", "resize", "relayout", "after camera switch"), ran);
    }
}
