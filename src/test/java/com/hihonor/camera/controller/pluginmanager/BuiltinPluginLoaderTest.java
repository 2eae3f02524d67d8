/*
 * Loads the built-in plugin registry after AppUtil has been given the application, and checks its
 * contents. A few named modes must be present, no mode id may appear twice and each mode record
 * must hold a plugin. The zoom function plugin must be registered, and the registered functions
 * must cover a listed set of feature ids.
 */
package com.hihonor.camera.controller.pluginmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hihonor.camera2.api.builtin.BuiltinPluginRegistry;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionInterface;
import com.hihonor.camera2.utils.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BuiltinPluginLoaderTest {
    @Test
    public void everyActivatorInTheBuildRegistersItsModesAndFunctionsOnce() {
        // some listed activators are not in this build: they are skipped and the rest still register
        AppUtil.initialize(RuntimeEnvironment.getApplication());
        BuiltinPluginRegistry registry = BuiltinPluginLoader.load();

        List<String> modeIds = registry.getModes().stream().map(mode -> mode.getConfig().getPluginId())
                .collect(Collectors.toList());
        assertTrue(modeIds.contains("com.hihonor.camera2.mode.photo.PhotoMode"));
        assertTrue(modeIds.contains("com.hihonor.camera2.mode.video.VideoMode"));
        assertTrue(modeIds.contains("com.hihonor.camera2.mode.video.BokehVideoMode"));
        // A set of the same ids is smaller than the list when any id was registered twice; for
        // example, five ids with one repeat give a set of four.
        assertEquals(modeIds.size(), new HashSet<>(modeIds).size());
        // Each mode record must hold a plugin instance, not just its config.
        for (BuiltinPluginRegistry.ModeRecord mode : registry.getModes()) {
            assertTrue(mode.getPlugin() != null);
        }

        // Function plugin ids go into a set, so only their presence is checked here, not repeats.
        Set<String> functionIds = registry.getFunctionPlugins().stream()
                .map(function -> function.getConfig().getPluginId()).collect(Collectors.toSet());
        assertTrue(functionIds.contains("com.hihonor.camera2.function.zoom.ZoomService"));
        // Feature ids come from the registered function interfaces, apart from the plugin records
        // above; containsAll passes only if each listed feature has at least one function.
        Set<FeatureId> features = registry.getFunctions().stream().map(FunctionInterface::getFeatureId)
                .collect(Collectors.toSet());
        assertTrue(features.containsAll(Arrays.asList(FeatureId.EYE_DETECTION, FeatureId.FRONT_LCD,
                FeatureId.VIDEO_MAGIC_MOMENT, FeatureId.HIGH_QUALITY_MODE_CAPTURE, FeatureId.WHITE_BALANCE,
                FeatureId.FRONT_GESTURE_CAPTURE, FeatureId.FAIR_LIGHT_LIGHTSPOT, FeatureId.PHOTO_RESOLUTION)));
    }
}
