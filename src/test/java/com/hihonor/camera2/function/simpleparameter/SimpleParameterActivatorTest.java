/*
 * Starts the simple parameter Activator on a fresh BuiltinPluginRegistry and looks each function
 * up by its configured name. It then checks two things: isAvailable against camera characteristics
 * built with Robolectric, and what attach writes into a Mode. That Mode's capture and preview
 * flows are dynamic proxies that record every setParameter call by key name. The
 * PhoneCameraProfile shadow fixes the JPEG quality level, so the written value is known.
 */
package com.hihonor.camera2.function.simpleparameter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.media.CameraProfile;

import com.hihonor.camera2.api.builtin.BuiltinPluginRegistry;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.plugin.FunctionPlugin;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.functionbase.FunctionBase;
import com.hihonor.camera2.utils.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import camerakeys.CaptureRequestKeys;
import camerakeys.CharacteristicKeys;

/**
 * The simple parameter plugin registers one function per parameter; a function offered by the
 * camera writes its value to the mode it is attached to.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = SimpleParameterActivatorTest.PhoneCameraProfile.class)
public class SimpleParameterActivatorTest {
    /**
     * A phone's camera profile: high quality JPEG is level 95 (the host has no camera profile).
     */
    @Implements(CameraProfile.class)
    public static class PhoneCameraProfile {
        /**
         * Answers 95 for every camera id and quality, so the JPEG quality written on attach is 95
         * in every test here.
         */
        @Implementation
        protected static int getJpegEncodingQualityParameter(int cameraId, int quality) {
            return 95;
        }
    }

    /**
     * Key name to value for each setParameter call on the capture flow; a later call for the same
     * key overwrites the earlier value.
     */
    private final Map<String, Object> capture = new HashMap<>();

    /**
     * The same record for the preview flow, kept apart so a test can tell which flow a value went
     * to.
     */
    private final Map<String, Object> preview = new HashMap<>();

    private List<BuiltinPluginRegistry.FunctionRecord> functions;

    private Mode mode;

    @Before
    public void startPlugin() {
        // Runs before every test, so each test starts with a new registry and new recording maps.
        AppUtil.initialize(RuntimeEnvironment.getApplication());
        BuiltinPluginRegistry registry = new BuiltinPluginRegistry();
        new Activator().start(registry);
        functions = registry.getFunctionPlugins();
        Mode.CaptureFlow captureFlow = flow(Mode.CaptureFlow.class, capture);
        Mode.CaptureFlow previewFlow = flow(Mode.CaptureFlow.class, preview);
        // The mode answers getCaptureFlow and getPreviewFlow with the two recording flows, and
        // null for any other method.
        mode = (Mode) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Mode.class},
                (proxy, method, args) -> "getCaptureFlow".equals(method.getName()) ? captureFlow
                        : "getPreviewFlow".equals(method.getName()) ? previewFlow : null);
    }

    @SuppressWarnings("unchecked")
    private <T> T flow(Class<T> type, Map<String, Object> request) {
        // Methods other than setParameter only return a value: false for boolean methods, null
        // otherwise.
        return (T) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            if ("setParameter".equals(method.getName())) {
                // Stored under the key's name, because the tests look values up by
                // CaptureRequest.Key name.
                request.put(((CaptureRequest.Key<?>) args[0]).getName(), args[1]);
            }
            return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
        });
    }

    /**
     * Linear search over the registered plugins, each cast to FunctionBase; a name with no match
     * fails the test with an AssertionError naming it.
     */
    private FunctionPlugin function(String name) {
        for (BuiltinPluginRegistry.FunctionRecord record : functions) {
            FunctionBase function = (FunctionBase) record.getPlugin();
            if (name.equals(function.getConfiguration().getFunctionConfiguration().getName())) {
                return function;
            }
        }
        throw new AssertionError("not registered: " + name);
    }

    private static SilentCameraCharacteristics camera(CameraCharacteristics.Key<Object> key, Object value) {
        // Robolectric's empty characteristics; a null key leaves them with no entry at all, which
        // is how a camera lacking a capability is built.
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        if (key != null) {
            shadowOf(characteristics).set(key, value);
        }
        return new SilentCameraCharacteristics(characteristics);
    }

    @SuppressWarnings("unchecked")
    private static CameraCharacteristics.Key<Object> key(CameraCharacteristics.Key<?> key) {
        // Unchecked cast so that shadowOf(...).set accepts a value of any type for the key.
        return (CameraCharacteristics.Key<Object>) key;
    }

    @Test
    public void jpegQualityGoesToCapturesOnly() {
        function("set_photo_jpeg_quality").attach(mode);
        // JPEG_QUALITY is a Byte key, so the 95 from the shadow is compared as (byte) 95; the
        // preview flow gets no value for it.
        assertEquals((byte) 95, capture.get(CaptureRequest.JPEG_QUALITY.getName()));
        assertNull(preview.get(CaptureRequest.JPEG_QUALITY.getName()));
    }

    @Test
    public void proModeIsSwitchedOnOnlyOnACameraOfferingIt() {
        FunctionPlugin pro = function("set_pro_on");
        // With no PRO_MODE_SUPPORTED entry the function is unavailable; that entry set to byte 1
        // makes it available.
        assertFalse(pro.isAvailable(camera(null, null)));
        assertTrue(pro.isAvailable(camera(key(CharacteristicKeys.PRO_MODE_SUPPORTED), (byte) 1)));
        pro.attach(mode);
        // Unlike JPEG quality, pro mode is written to both flows.
        assertEquals((byte) 1, capture.get(CaptureRequestKeys.PRO_MODE.getName()));
        assertEquals((byte) 1, preview.get(CaptureRequestKeys.PRO_MODE.getName()));
    }

    @Test
    public void monoOnNeedsTheMonochromeEffectAndOffAlwaysApplies() {
        FunctionPlugin monoOn = function("set_mono_mode_on");
        FunctionPlugin monoOff = function("set_mono_mode_off");
        // Effects {0} lists only CONTROL_EFFECT_MODE_OFF, and {0, 1} adds
        // CONTROL_EFFECT_MODE_MONO; only the second makes monoOn available, while monoOff is
        // available in both cases.
        SilentCameraCharacteristics colourOnly = camera(key(CameraCharacteristics.CONTROL_AVAILABLE_EFFECTS), new int[] {0});
        assertFalse(monoOn.isAvailable(colourOnly));
        assertTrue(monoOff.isAvailable(colourOnly));
        assertTrue(monoOn.isAvailable(camera(key(CameraCharacteristics.CONTROL_AVAILABLE_EFFECTS), new int[] {0, 1})));
        monoOn.attach(mode);
        assertEquals(CaptureRequest.CONTROL_EFFECT_MODE_MONO, capture.get(CaptureRequest.CONTROL_EFFECT_MODE.getName()));
        // monoOff is read back from the preview flow after monoOn wrote MONO to the capture flow;
        // the last check shows the mono functions leave DUAL_CAMERA_MODE unset.
        monoOff.attach(mode);
        assertEquals(CaptureRequest.CONTROL_EFFECT_MODE_OFF, preview.get(CaptureRequest.CONTROL_EFFECT_MODE.getName()));
        assertNull(capture.get(CaptureRequestKeys.DUAL_CAMERA_MODE.getName()));
    }

    @Test
    public void dualBothOrFirstTakesBothLensesOnlyWhereTheCameraOffersThem() {
        FunctionPlugin dual = function("set_dual_both_or_first");
        SilentCameraCharacteristics both = camera(key(CharacteristicKeys.AVAILABLE_DUAL_CAMERA_MODES), new byte[] {0, 3});
        assertTrue(dual.isAvailable(both));
        // onCameraOpened comes before attach so the value written follows the opened camera: modes
        // {0, 3} give 3.
        dual.onCameraOpened(both);
        dual.attach(mode);
        assertEquals((byte) 3, capture.get(CaptureRequestKeys.DUAL_CAMERA_MODE.getName()));

        // Reopening on a camera that lists only 0 and attaching again overwrites the capture value
        // with 0.
        dual.onCameraOpened(camera(key(CharacteristicKeys.AVAILABLE_DUAL_CAMERA_MODES), new byte[] {0}));
        dual.attach(mode);
        assertEquals((byte) 0, capture.get(CaptureRequestKeys.DUAL_CAMERA_MODE.getName()));
    }
}
