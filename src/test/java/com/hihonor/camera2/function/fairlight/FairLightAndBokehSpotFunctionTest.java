/*
 * Checks that FairLightAndBokehSpotFunction builds its bar values from the camera's
 * characteristics, puts the chosen effect's level into a shot's parameters, and keeps a single
 * preview callback after it is attached again. A recursive dynamic proxy supplies the whole
 * function environment. It returns the prepared characteristics, a beauty mode name and the
 * application context, and it catches the pre-capture handler and the capture callbacks the
 * function registers. shotParameter then runs the caught handler as a shot would. isAvailable is
 * always called before attach, in the same order as the tests use.
 */
package com.hihonor.camera2.function.fairlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.camera2.CameraCharacteristics;

import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.core.Promise;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.utils.AppUtil;

import camerakeys.CharacteristicKeys2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FairLightAndBokehSpotFunctionTest {
    /**
     * Built once per test instance and returned for every getCharacteristics call, so the function
     * always sees the same camera.
     */
    private final SilentCameraCharacteristics characteristics = characteristics();
    /**
     * Set by the proxy at addPreCaptureHandler; shotParameter cannot run until attach has filled
     * it.
     */
    private Mode.CaptureFlow.PreCaptureHandler preCaptureHandler;
    /**
     * Callbacks the function has added and not yet removed, kept in the order they were added.
     */
    private final List<Object> previewCallbacks = new ArrayList<>();

    private static SilentCameraCharacteristics characteristics() {
        CameraCharacteristics camera = ShadowCameraCharacteristics.newCameraCharacteristics();
        // Both effects are marked supported, and their value lists are NUL-terminated UTF-8
        // strings.
        shadowOf(camera).set(CharacteristicKeys2.BOKEH_SPOT_SUPPORTED, (byte) 1);
        shadowOf(camera).set(CharacteristicKeys2.FAIR_LIGHT_SUPPORTED, (byte) 1);
        shadowOf(camera).set(CharacteristicKeys2.BOKEH_SPOT_SHAPE_VALUES, "0,1,2\0".getBytes(StandardCharsets.UTF_8));
        shadowOf(camera).set(CharacteristicKeys2.FAIR_LIGHT_VALUES, "0,3\0".getBytes(StandardCharsets.UTF_8));
        return new SilentCameraCharacteristics(camera);
    }

    /** A stand-in of any interface of the environment, answering plainly and keeping the pre-capture handler. */
    private Object deep(Class<?> type) {
        return Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            String name = method.getName();
            Class<?> result = method.getReturnType();
            if ("addPreCaptureHandler".equals(name)) {
                preCaptureHandler = (Mode.CaptureFlow.PreCaptureHandler) args[0];
            }
            if ("addCaptureCallback".equals(name)) {
                // The callbacks are tracked both ways, so the list size is the number still
                // registered after a detach.
                previewCallbacks.add(args[0]);
            }
            if ("removeCaptureCallback".equals(name)) {
                previewCallbacks.remove(args[0]);
            }
            if ("getCharacteristics".equals(name)) {
                return characteristics;
            }
            if ("getModeName".equals(name)) {
                return "com.hihonor.camera2.mode.beauty.BeautyMode";
            }
            if ("getContext".equals(name)) {
                return RuntimeEnvironment.getApplication();
            }
            if ("getService".equals(name) && args[0] == UserActionService.class) {
                return new UserActionService.ActionCallback() {
                    @Override
                    public void onAction(UserActionService.UserAction action, Object obj) {
                    }
                };
            }
            // Asking for any other interface service gives a new nested proxy; asking for a class
            // gives null.
            if ("getService".equals(name)) {
                return ((Class<?>) args[0]).isInterface() ? deep((Class<?>) args[0]) : null;
            }
            if (method.getDeclaringClass() == Object.class) {
                // Object methods are answered here: equals by identity, hashCode as 1, and
                // toString as the interface's simple name, so proxies behave consistently in
                // collections and in logs.
                return "equals".equals(name) ? proxy == args[0] : "hashCode".equals(name) ? 1 : type.getSimpleName();
            }
            // Other methods return false, 0, a new empty list, a nested proxy for an interface, or
            // null for anything else.
            return result == boolean.class ? Boolean.FALSE : result == int.class ? Integer.valueOf(0)
                    : result == List.class ? new ArrayList<>() : result.isInterface() ? deep(result) : null;
        });
    }

    private String shotParameter(FairLightAndBokehSpotFunction function, String value, String key) {
        // The value is set without the three flags, and then the caught pre-capture handler fills
        // a fresh parameter set, with a promise that does nothing.
        function.set(value, false, false, false);
        CaptureParameter parameter = new CaptureParameter();
        preCaptureHandler.handle(parameter, new Promise() {
            @Override
            public void done() {
            }

            @Override
            public void cancel() {
            }
        });
        return parameter.getParameter(key);
    }

    @Test
    public void theBarOffersTheCamerasLevelsAndAShotCarriesTheChosenEffectsLevel() {
        AppUtil.initialize(RuntimeEnvironment.getApplication());
        FunctionEnvironmentInterface env = (FunctionEnvironmentInterface) deep(FunctionEnvironmentInterface.class);
        FairLightAndBokehSpotFunction function = new FairLightAndBokehSpotFunction();
        // isAvailable is called first so that the function reads the characteristics before attach
        // registers its handlers.
        function.isAvailable(env);
        function.attach(env);

        // "None" comes first, followed by the bokeh values and then the fair-light value built
        // from these characteristics.
        assertEquals(Arrays.asList("None", "vidoebokeh_circles", "vidoebokeh_shape_2", "fairlight_3"),
                function.getSupportedValueSet().getValues());
        // Each chosen effect puts its level under its own key: the bokeh shape 2 goes under
        // "light_spot" and the fair-light level 3 goes under "fairlight".
        assertEquals("2", shotParameter(function, "vidoebokeh_shape_2", "light_spot"));
        assertEquals("3", shotParameter(function, "fairlight_3", "fairlight"));
        // With "None" chosen, the shot carries no fair-light parameter at all.
        assertNull(shotParameter(function, "None", "fairlight"));
    }

    @Test
    public void aFunctionAttachedAgainHasOneFaceCallbackOnThePreview() {
        AppUtil.initialize(RuntimeEnvironment.getApplication());
        FunctionEnvironmentInterface env = (FunctionEnvironmentInterface) deep(FunctionEnvironmentInterface.class);
        FairLightAndBokehSpotFunction function = new FairLightAndBokehSpotFunction();
        function.isAvailable(env);
        function.attach(env);
        // Detaching removes the first capture callback, so attaching again leaves exactly one and
        // not two.
        function.detach(true);
        function.attach(env);

        assertEquals(1, previewCallbacks.size());
    }
}
