package com.hihonor.camera2.function.radar;


import androidx.annotation.NonNull;

import com.hihonor.camera2.api.builtin.BuiltinPluginActivator;
import com.hihonor.camera2.api.builtin.BuiltinPluginRegister;
import com.hihonor.camera2.api.builtin.PluginConfig;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.api.plugin.constant.ModeType;

import java.util.EnumSet;

/**
 * Registers the radar function as a built-in plugin.
 */
public class Activator implements BuiltinPluginActivator {
    @Override
    public final void start(@NonNull BuiltinPluginRegister context) {
        PluginConfig pluginConfig = new PluginConfig("com.hihonor.camera2.function.radar.radarService", "1.0.0");
        // The function "radar_extension" is offered for single, multi and video capture mode types
        // with persist type "persist_never". It is registered wrapped in an RadarFunction.
        FunctionConfiguration functionConfiguration = FunctionConfiguration
            .newInstance()
            .setName("radar_extension")
            .setSupportedModeTypes(EnumSet.of(ModeType.SINGLE_CAPTURE, ModeType.MULTI_CAPTURE, ModeType.VIDEO_CAPTURE))
            .setPersistType("persist_never");
        context.registerFunction(new RadarFunction(functionConfiguration), pluginConfig);
    }
}
