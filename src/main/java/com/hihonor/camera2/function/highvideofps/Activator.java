/*
 * Registers the high video FPS function with the plugin registry when the plugin starts. start
 * pairs a PluginConfig naming the service class and its version with a FunctionConfiguration, and
 * registers a HighVideoFpsExtension built from that configuration. The configuration limits the
 * function to seven video, slow-motion and movie mode classes.
 */
package com.hihonor.camera2.function.highvideofps;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.builtin.BuiltinPluginActivator;
import com.hihonor.camera2.api.builtin.BuiltinPluginRegister;
import com.hihonor.camera2.api.builtin.PluginConfig;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;

/**
 * Activator do the plugin activate work here, it must implement {@link BuiltinPluginActivator}.
 */
public class Activator implements BuiltinPluginActivator {

    /**
     * <p>This method is invoked when plug-in has been start.
     *
     * @param registry the registry object
     */
    @Override
    public final void start(@NonNull BuiltinPluginRegister registry) {
        // A null registry ends start at once, so no configuration or extension is created.
        if (registry == null) {
            return;
        }
        PluginConfig pluginConfig = new PluginConfig(
                "com.hihonor.camera2.function.highvideofps.HighVideoFpsService", "1.0.0");
        // The function is offered only in the listed mode classes, and its persist type is set to
        // persist_never.
        FunctionConfiguration configuration = FunctionConfiguration.newInstance()
                .setName("high_video_fps_extension")
                .setAttachRank(1)
                .setSpecificSupportedMode(new String[]{"com.hihonor.camera2.mode.video.VideoMode",
                        "com.hihonor.camera2.mode.provideo.ProVideoMode",
                        "com.hihonor.camera2.mode.slowmotion.SlowMotionMode",
                        "com.hihonor.camera2.mode.superslowmotion.FreedomCreationSlowMotion",
                        "com.hihonor.camera2.mode.movie.MovieMode",
                        "com.hihonor.camera2.mode.movie.MovieSlowMotionMode",
                        "com.hihonor.camera2.mode.movie.MovieBokehBeautyMode"})
                .setPersistType("persist_never");
        // The extension gets the finished configuration, and the registry pairs it with the
        // service entry built above.
        registry.registerFunction(new HighVideoFpsExtension(configuration), pluginConfig);
    }
}
