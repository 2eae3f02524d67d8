/*
 * Registers two VideoHdrFunction instances under one PluginConfig naming the same service class,
 * unless Util.isAlgoArch1() reports true. The first is named video_hdr and is limited to
 * VideoMode. The second is named beauty_video_hdr, is limited to BeautyVideoMode, and is switched
 * with setBeautyMode before registration. Both use the same camera and entry-type values.
 */
package com.hihonor.camera2.function.videohdr;


import androidx.annotation.NonNull;

import com.hihonor.camera2.api.builtin.BuiltinPluginActivator;
import com.hihonor.camera2.api.builtin.BuiltinPluginRegister;
import com.hihonor.camera2.api.builtin.PluginConfig;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.utils.Util;

public class Activator implements BuiltinPluginActivator {
    @Override
    public final void start(@NonNull final BuiltinPluginRegister registry) {
        // On this path neither function is registered.
        if (Util.isAlgoArch1()) {
            return;
        }
        // The same config object is passed to both registerFunction calls below.
        PluginConfig config = new PluginConfig(
            "com.hihonor.camera2.function.videohdr.VideoHDRService", "1.0.0");

        FunctionConfiguration functionConfiguration = FunctionConfiguration.newInstance()
            .setName("video_hdr")
            .setSpecificSupportedMode(new String[]{
                "com.hihonor.camera2.mode.video.VideoMode"})
            .setSupportedCamera(2)
            .setSupportedEntryType(48);
        registry.registerFunction(
            new VideoHdrFunction(functionConfiguration), config);

        FunctionConfiguration functionConfiguration2 =
            FunctionConfiguration.newInstance()
            .setName("beauty_video_hdr")
            .setSpecificSupportedMode(new String[]{
                "com.hihonor.camera2.mode.beautyvideo.BeautyVideoMode"})
            .setSupportedCamera(2)
            .setSupportedEntryType(48);
        VideoHdrFunction pair = new VideoHdrFunction(functionConfiguration2);
        // This runs before registerFunction, so the registry only ever receives the instance
        // already in beauty mode.
        pair.setBeautyMode();
        registry.registerFunction(pair, config);
    }
}
