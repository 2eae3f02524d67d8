/*
 * Tests the dynamic recording speed function: that the built-in plugin loader registers it along
 * with a dual-video mode, which entries it disables at each speed, and when a half-speed choice
 * reaches the speed ratio. Each test attaches a new function to a proxy environment from stub().
 * That proxy captures the preview-state callback the function installs, so a test can fire a
 * preview restart. The two speed-ratio tests run with a shadow over the com.hihonor.avs package
 * and read the ratio back from AvsManager.
 */
package com.hihonor.camera2.function.recordspeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.hardware.camera2.CameraCharacteristics;

import com.hihonor.avs.AvsManager;
import com.hihonor.camera.controller.pluginmanager.BuiltinPluginLoader;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.builtin.BuiltinPluginRegistry;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.utils.AppUtil;

import camerakeys.CharacteristicKeys2;

import devicehost.ShadowStandInAvs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DynamicRecordSpeedFunctionTest {
    /**
     * Returned for getCharacteristics and null unless a test sets it, so only the
     * seamless-switching test presents camera characteristics.
     */
    private SilentCameraCharacteristics characteristics;
    /**
     * Set whenever the function calls addPreviewStateCallback on any stub, nested ones included;
     * null until then.
     */
    private Mode.CaptureFlow.PreviewStateCallback previewStateCallback;

    /**
     * Answers the few methods the function needs and fakes the rest: getService and any
     * interface-typed result give a nested stub sharing the activity and both fields, boolean
     * gives false, and anything else gives null. Every call builds new stubs, so nothing is
     * cached.
     */
    private Object stub(Class<?> type, Activity activity) {
        return Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            if ("getContext".equals(method.getName())) {
                return activity;
            }
            if ("getCharacteristics".equals(method.getName())) {
                return characteristics;
            }
            // The callback is kept, but the call still falls through; a void result comes out as
            // null below.
            if ("addPreviewStateCallback".equals(method.getName())) {
                previewStateCallback = (Mode.CaptureFlow.PreviewStateCallback) args[0];
            }
            if ("getOnlyPersistFeatures".equals(method.getName())) {
                return Collections.emptyList();
            }
            // getService returns a stub of the class asked for, not of its declared return type.
            Class<?> result = "getService".equals(method.getName()) ? (Class<?>) args[0] : method.getReturnType();
            return result == boolean.class ? Boolean.FALSE : result.isInterface() ? stub(result, activity) : null;
        });
    }

    @Test
    public void theDualVideoPluginRegistersTheRecordSpeedWithItsModes() {
        AppUtil.initialize(Robolectric.buildActivity(Activity.class).get().getApplication());
        BuiltinPluginRegistry registry = BuiltinPluginLoader.load();
        assertTrue(registry.getFunctions().stream().anyMatch(function -> function instanceof DynamicRecordSpeedFunction));
        assertTrue(registry.getModes().stream().anyMatch(mode ->
                "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoPicInPicMode".equals(mode.getConfig().getPluginId())));
    }

    @Test
    public void onlyTheNaturalSpeedLetsTheCameraBeSwitched() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DynamicRecordSpeedFunction function = new DynamicRecordSpeedFunction();
        function.attach((FunctionEnvironmentInterface) stub(FunctionEnvironmentInterface.class, activity));

        // Natural speed 1.0 conflicts with nothing; at 2.0 both the camera-switching and the
        // dual-video entries are disabled.
        assertTrue(function.getConflictParams("1.0").isEmpty());
        Map<FeatureId, ConflictParamInterface> atDoubleSpeed = function.getConflictParams("2.0");
        assertTrue(atDoubleSpeed.get(FeatureId.VIDEO_SWITCHING_ENTRY).isDisabled());
        assertTrue(atDoubleSpeed.get(FeatureId.DUAL_VIDEO_ENTRY).isDisabled());
    }

    @Test
    @Config(shadows = ShadowStandInAvs.class, instrumentedPackages = {"com.hihonor.avs"})
    public void halfSpeedWithoutSeamlessSwitchingWaitsForTheRestartedPreview() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtil.initialize(activity.getApplication());
        DynamicRecordSpeedFunction function = new DynamicRecordSpeedFunction();
        function.attach((FunctionEnvironmentInterface) stub(FunctionEnvironmentInterface.class, activity));
        // Natural speed is set first, so the change to 0.5 starts from 1.0.
        assertTrue(function.set("1.0", true, true, false));

        assertTrue(function.set("0.5", true, true, false));
        // With characteristics left null and no preview restart fired, the ratio is still 1.0.
        assertEquals(1.0f, AvsManager.getSpeedRatio(), 0f);
    }

    @Test
    @Config(shadows = ShadowStandInAvs.class, instrumentedPackages = {"com.hihonor.avs"})
    public void halfSpeedWithSeamlessSwitchingStaysWhenThePreviewRestarts() {
        CameraCharacteristics camera = ShadowCameraCharacteristics.newCameraCharacteristics();
        // Marks seamless switching as supported; the stub hands these characteristics to the
        // function.
        shadowOf(camera).set(CharacteristicKeys2.SEAMLESS_SWITCH_SUPPORTED, (byte) 1);
        characteristics = new SilentCameraCharacteristics(camera);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtil.initialize(activity.getApplication());
        DynamicRecordSpeedFunction function = new DynamicRecordSpeedFunction();
        function.attach((FunctionEnvironmentInterface) stub(FunctionEnvironmentInterface.class, activity));
        assertTrue(function.set("1.0", true, true, false));

        assertTrue(function.set("0.5", true, true, false));
        // Fires the restart callback; if the function had not registered one through the stub, the
        // field would be null and this line would throw.
        previewStateCallback.onRestartFirstPreviewArrived();
        assertEquals(0.5f, AvsManager.getSpeedRatio(), 0f);
    }
}
