/*
 * Checks that the front slow-motion resolution function is loaded by the built-in plugin loader.
 * It also checks that the function offers only the sizes the front camera records at the stored
 * slow-motion frame rate. frontCamera builds characteristics whose high-speed table holds 1280x720
 * at 240 fps and 1920x1080 at 120 fps, and answers as a front camera on the main entry. The frame
 * rate and the chosen size pass through PreferencesUtil, so the test writes them before the calls
 * that read them.
 */
package com.hihonor.camera2.function.resolution.uiservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.HighSpeedVideoConfiguration;
import android.hardware.camera2.params.StreamConfiguration;
import android.hardware.camera2.params.StreamConfigurationDuration;
import android.hardware.camera2.params.StreamConfigurationMap;

import com.hihonor.camera.controller.pluginmanager.BuiltinPluginLoader;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.impl.ConflictParam;
import com.hihonor.camera2.api.plugin.function.impl.ValueSet;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FrontSlowMotionResolutionFunctionTest {
    /**
     * Besides one regular 1920x1080 output, the map lists two high-speed configurations, each
     * given as width, height, minimum and maximum fps, and batch size.
     */
    private FunctionEnvironmentInterface frontCamera(Activity activity) {
        StreamConfigurationDuration[] none = new StreamConfigurationDuration[0];
        StreamConfigurationMap map = new StreamConfigurationMap(new StreamConfiguration[] {new StreamConfiguration(0x22, 1920, 1080, false)}, none, none,
                null, null, null, null, null, null, null, null, null, null, null, null,
                new HighSpeedVideoConfiguration[] {new HighSpeedVideoConfiguration(1280, 720, 240, 240, 8),
                    new HighSpeedVideoConfiguration(1920, 1080, 120, 120, 4)}, null, true);
        CameraCharacteristics camera = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(camera).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, map);
        SilentCameraCharacteristics characteristics = new SilentCameraCharacteristics(camera);
        return (FunctionEnvironmentInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {FunctionEnvironmentInterface.class}, (proxy, method, args) -> {
                    // Answers only the cases listed; every other boolean is false and every other
                    // result is null.
                    switch (method.getName()) {
                        case "getCharacteristics":
                            return characteristics;
                        case "getContext":
                            return activity;
                        case "getOnlyPersistFeatures":
                            return Collections.emptyList();
                        case "isFrontCamera":
                        case "isEntryMain":
                            return true;
                        default:
                            return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                    }
                });
    }

    @Test
    public void theSlowMotionActivatorRegistersTheFrontFunctionsThroughThePluginLoader() {
        AppUtil.initialize(Robolectric.buildActivity(Activity.class).get().getApplication());
        assertTrue(BuiltinPluginLoader.load().getFunctions().stream()
                .anyMatch(function -> function instanceof FrontSlowMotionResolutionFunction));
    }

    @Test
    public void offersTheSizesAtTheSlowMotionRateAndStoresTheChoiceForTheHighSpeedPreview() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtil.initialize(activity.getApplication());
        PreferencesUtil.init(activity.getApplication());
        // The rate of 240 is stored before attach, so the first value list reflects it.
        PreferencesUtil.writeString("persist_on_awhile", "high_speed_slow_motion_fps", "240");
        FrontSlowMotionResolutionFunction function = new FrontSlowMotionResolutionFunction();
        function.attach(frontCamera(activity));

        // At 240 fps only 1280x720 qualifies, because 1920x1080 is listed at 120 fps alone.
        assertEquals(Collections.singletonList("1280x720"), function.getSupportedValueSet().getValues());
        // 1080p is not recorded at 240 fps, so a stored 1080p gives way to the size offered
        PreferencesUtil.writeString("persist_on_awhile", "high_speed_video_resolution_extension", 1, 48, "1920x1080");
        assertEquals("1280x720", function.get(ConflictParamInterface.EMPTY_CONFLICT_PARAM));

        // At 120 fps, 1920x1080 can be set, and the choice is written to the same preference slot
        // as the earlier write, since the same extra arguments are used.
        PreferencesUtil.writeString("persist_on_awhile", "high_speed_slow_motion_fps", "120");
        assertTrue(function.set("1920x1080", true, true, false));
        assertEquals("1920x1080", PreferencesUtil.readString("persist_on_awhile",
                "high_speed_video_resolution_extension", 1, 48, ""));
        // a mode that allows 720p only is given 720p whatever is stored
        ConflictParam only720p = new ConflictParam().setLimitedValueSet(new ValueSet().setValues(Arrays.asList("1280x720")));
        assertEquals("1280x720", function.get(only720p));
    }
}
