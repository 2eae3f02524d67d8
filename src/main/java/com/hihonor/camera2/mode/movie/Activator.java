/*
 * Registers the movie family of camera modes with the plugin manager when the built-in plugin
 * starts. Each mode instance is created without a context and paired with a PluginConfig that
 * holds its fully qualified class name and a version string. The standard, slow-motion and
 * bokeh-beauty modes are registered on every start, while the time-lapse mode depends on a check
 * of the back camera's characteristics.
 */
package com.hihonor.camera2.mode.movie;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.builtin.BuiltinPluginActivator;
import com.hihonor.camera2.api.builtin.BuiltinPluginRegister;
import com.hihonor.camera2.api.builtin.PluginConfig;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;

/**
 * Activator for the movie modes, whose start is invoked by the plugin manager with its own
 * register.
 */
public class Activator implements BuiltinPluginActivator {
    /**
     * Called when mode started
     *
     * @param register this register was used to register mode to Plugin Manager, it was given by Plugin Manager
     */
    @Override
    public void start(@NonNull BuiltinPluginRegister register) {
        PluginConfig movieConfig =
                new PluginConfig("com.hihonor.camera2.mode.movie.MovieMode", "1.0.0");
        register.registerMode(new MovieMode(null), movieConfig);

        PluginConfig movieSlowMotionConfig =
                new PluginConfig("com.hihonor.camera2.mode.movie.MovieSlowMotionMode", "1.0.0");
        register.registerMode(new MovieSlowMotionMode(null), movieSlowMotionConfig);

        PluginConfig movieBokehBeautyConfig =
                new PluginConfig("com.hihonor.camera2.mode.movie.MovieBokehBeautyMode", "1.0.0");
        register.registerMode(new MovieBokehBeautyMode(null), movieBokehBeautyConfig);
        // Time-lapse registration depends only on the back camera's characteristics, so on a
        // device that fails this check the mode is never registered.
        if (CustomConfigurationUtil
                .isSupportedTimeLapseProLite(CameraUtil.getBackCameraCharacteristics())) {
            PluginConfig movieTimeLapseConfig = new PluginConfig(
                    "com.hihonor.camera2.mode.movie.MovieTimeLapseMode", "1.0.0");
            register.registerMode(new MovieTimeLapseMode(null), movieTimeLapseConfig);
        }
    }
}
