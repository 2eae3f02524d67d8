/*
 * Registers a reporter function with the built-in plugin registry when the plugin starts. start
 * builds a PluginConfig naming a service class and version, and a FunctionConfiguration limited to
 * single, multi and video capture modes with a "persist_never" persist type. It then hands the
 * register a ReporterFunction built from that configuration, together with the PluginConfig.
 */
package com.hihonor.camera2.function.bdreporter;

import reporter.ReporterFunction;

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
        PluginConfig pluginConfig = new PluginConfig("com.hihonor.camera2.function.bdreporter.BdReporterService", "1.0.0");
        FunctionConfiguration configuration = FunctionConfiguration.newInstance()
                .setName("bdreporter_extension")
                .setSupportedModeTypes(
                        EnumSet.of(
                                ModeType.SINGLE_CAPTURE,
                                ModeType.MULTI_CAPTURE,
                                ModeType.VIDEO_CAPTURE)
                )
                .setPersistType("persist_never");
        register.registerFunction(new ReporterFunction(configuration), pluginConfig);
    }
}
