package com.hihonor.camera.controller;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.hihonor.camera.R;
import com.hihonor.camera.controller.pluginmanager.PluginManagerInterface;

import devicehost.ShadowNoNativeLibraries;

import mode.CameraMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Panorama (issue 29) on a host without its stitching engine's native libraries. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowAppSupport.class, ShadowNoNativeLibraries.class},
        instrumentedPackages = {"com.hihonor.camera2.utils"})
public class PanoramaLaunchTest {
    /**
     * The back panorama is registered, but its own check loads the engine, which fails here: the mode is
     * unavailable, and More offers its other tiles without the panorama (the front panorama is not registered
     * on a device without its property).
     */
    @Test
    public void panoramaIsNotOfferedWithoutItsStitchingEngine() {
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        PluginManagerInterface plugins = activity.getPluginManager();
        CameraMode panorama = plugins.getModePlugin("com.hihonor.camera2.mode.panorama.back.BackPanoramaMode");
        assertNotNull(panorama);
        assertFalse(plugins.isModeAvailable(panorama));
        MainPageScreensTest.openMore(activity);
        View more = activity.findViewById(R.id.more_menu_holder);
        Viewfinder.waitFor(() -> MainPageScreensTest.withText(more, "Night") != null);
        assertNull(MainPageScreensTest.withText(more, "Panorama"));
        controller.pause().stop().destroy();
    }
}
