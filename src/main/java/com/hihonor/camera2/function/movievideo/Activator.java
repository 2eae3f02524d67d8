/*
 * Registers two functions with the built-in plugin register under one shared plugin config: a
 * movie-video extension tied to two named video modes, and a video-function extension tied to mode
 * types.
 */
package com.hihonor.camera2.function.movievideo;

import movievideo.MovieVideoExtension;
import movievideo.VideoFunctionExtension;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.builtin.BuiltinPluginActivator;
import com.hihonor.camera2.api.builtin.BuiltinPluginRegister;
import com.hihonor.camera2.api.builtin.PluginConfig;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.api.plugin.constant.ModeType;

import java.util.EnumSet;

public class Activator implements BuiltinPluginActivator {
    @Override
    public final void start(@NonNull BuiltinPluginRegister register) {
        // Both registrations below reuse this config, so both functions share its service name and
        // version string.
        PluginConfig config = new PluginConfig("com.hihonor.camera2.function.movievideo.MovieVideoService", "1.0.0");

        // The persist type and the two mode class names set here apply only to this enabling
        // function.
        FunctionConfiguration funConfig = FunctionConfiguration.newInstance()
            .setName("enable_movie_video_extension")
            .setPersistType("persist_forever")
            .setSpecificSupportedMode(new String[]{"com.hihonor.camera2.mode.video.VideoMode", "com.hihonor.camera2.mode.provideo.ProVideoMode"})
            .setSupportedEntryType(48);
        register.registerFunction(new MovieVideoExtension(funConfig), config);

        // Reassigning funConfig leaves the instance already handed to MovieVideoExtension
        // unchanged; this configuration picks modes by type instead of by class name and sets no
        // persist type.
        funConfig = FunctionConfiguration.newInstance()
            .setName("disable_movie_video_extension")
            .setSupportedModeTypes(EnumSet.of(ModeType.SINGLE_CAPTURE, ModeType.VIDEO_CAPTURE))
            .setSupportedEntryType(48);
        register.registerFunction(new VideoFunctionExtension(funConfig), config);
    }
}
