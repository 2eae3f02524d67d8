/*
 * Registers two over-heat functions under one shared plugin config: one for photo mode, limited to
 * supported camera value 2, and one for a list of video, movie, time-lapse, dual-video and
 * stagger-HDR modes.
 */
package com.hihonor.camera2.function.overhot;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.builtin.BuiltinPluginActivator;
import com.hihonor.camera2.api.builtin.BuiltinPluginRegister;
import com.hihonor.camera2.api.builtin.PluginConfig;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;

public class Activator implements BuiltinPluginActivator {
    @Override
    public final void start(@NonNull BuiltinPluginRegister register) {
        // Shared by both registrations, so both functions report the same service name and version
        // string.
        PluginConfig config = new PluginConfig("com.hihonor.camera2.function.overhot.OverHotService", "1.0.0");

        FunctionConfiguration funConfig = FunctionConfiguration.newInstance()
            .setName("over_hot_extension")
            .setSpecificSupportedMode(new String[]{"com.hihonor.camera2.mode.photo.PhotoMode"})
            .setSupportedCamera(2);
        // OverHotExtension is built here with a null context, which its constructor passes
        // straight to FunctionBase.
        register.registerFunction(new OverHotExtension(null, funConfig), config);

        // Unlike the photo entry, this configuration sets no supported camera, only the ten mode
        // class names listed below.
        funConfig = FunctionConfiguration.newInstance()
            .setName("video_over_hot_extension")
            .setSpecificSupportedMode(new String[]{
                "com.hihonor.camera2.mode.video.VideoMode",
                "com.hihonor.camera2.mode.video.SingleVideoMode",
                "com.hihonor.camera2.mode.provideo.ProVideoMode",
                "com.hihonor.camera2.mode.movie.MovieMode",
                "com.hihonor.camera2.mode.movie.MovieSlowMotionMode",
                "com.hihonor.camera2.mode.movie.MovieBokehBeautyMode",
                "com.hihonor.camera2.mode.movie.MovieTimeLapseMode",
                "com.hihonor.camera2.mode.timelapse.TimeLapseProLiteMode",
                "com.hihonor.camera2.mode.dualvideo.CompanionVideoMode",
                "com.hihonor.camera2.mode.staggerhdr.StaggerHdrMode"
            });
        register.registerFunction(new VideoOverHotExtension(funConfig), config);
    }
}
