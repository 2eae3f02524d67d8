/*
 * Checks the zoom functions the Activator registers: each is a CommonZoomExtension or a
 * NextGenerationZoomExtension, each is available on exactly one of the two test cameras, and each
 * can be registered on a bus. startZoomPlugin runs before each test and collects the registry's
 * function records; camera builds characteristics that either carry the next generation zoom flag
 * or lack the key.
 */
package com.hihonor.camera2.function.zoom;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.camera2.CameraCharacteristics;

import com.hihonor.camera2.api.builtin.BuiltinPluginRegistry;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.plugin.FunctionPlugin;
import com.hihonor.camera2.utils.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import camerakeys.CharacteristicKeys2;

import java.util.List;

/**
 * The zoom plugin registers the modes' zoom functions and the next generation zoom; a camera with
 * the next generation zoom is served by it alone, any other camera by the modes' zoom functions;
 * each can go on the bus.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ZoomActivatorTest {
    /**
     * Filled anew before each test from a fresh registry.
     */
    private List<BuiltinPluginRegistry.FunctionRecord> functions;

    @Before
    public void startZoomPlugin() {
        AppUtil.initialize(RuntimeEnvironment.getApplication());
        BuiltinPluginRegistry registry = new BuiltinPluginRegistry();
        new Activator().start(registry);
        functions = registry.getFunctionPlugins();
    }

    private static SilentCameraCharacteristics camera(boolean hasNextGenerationZoom) {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        // The camera without next generation zoom lacks the key entirely rather than holding 0.
        if (hasNextGenerationZoom) {
            shadowOf(characteristics).set(CharacteristicKeys2.NEXT_GENERATION_ZOOM_SUPPORTED, (byte) 1);
        }
        return new SilentCameraCharacteristics(characteristics);
    }

    @Test
    public void nextGenerationZoomServesOnlyTheCamerasThatHaveIt() {
        // More than one record, so at least one function besides the last is checked.
        assertTrue(functions.size() > 1);
        Bus bus = new Bus();
        for (BuiltinPluginRegistry.FunctionRecord record : functions) {
            FunctionPlugin zoom = record.getPlugin();
            boolean isNextGeneration = zoom instanceof NextGenerationZoomExtension;
            assertTrue(isNextGeneration || zoom instanceof CommonZoomExtension);
            // A next generation function must accept the flagged camera and refuse the plain one;
            // a common function must do the opposite.
            assertTrue(zoom.isAvailable(camera(isNextGeneration)));
            assertFalse(zoom.isAvailable(camera(!isNextGeneration)));
            // An attached zoom function hears the zoom keys on the bus.
            bus.register(zoom);
        }
        // The next generation function is registered last.
        assertTrue(functions.get(functions.size() - 1).getPlugin() instanceof NextGenerationZoomExtension);
    }
}
