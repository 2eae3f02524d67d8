/*
 * Registers the horizon level function when the plugin starts. start pairs a PluginConfig for the
 * service class with a FunctionConfiguration limited to a photo, a night and a beauty mode class,
 * with an entry type and camera value passed through as given. It then registers a
 * SmartHorizonLevelExtension built from that configuration.
 */
package com.hihonor.camera2.function.horizonlevel;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.builtin.BuiltinPluginActivator;
import com.hihonor.camera2.api.builtin.BuiltinPluginRegister;
import com.hihonor.camera2.api.builtin.PluginConfig;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;

/**
 * Horizon level function, supported in photo, super night and beauty modes.
 */
public class Activator implements BuiltinPluginActivator {

    /**
     * <p>This method is invoked when plug-in has been start
     *
     * @param registry the registry object
     */
    @Override
    public final void start(@NonNull BuiltinPluginRegister registry) {
        PluginConfig pluginConfig =
                new PluginConfig("com.hihonor.camera2.function.horizonlevel.HorizonLevelService",
                        "1.0.0");
        // No attach rank or persist type is set here; only the name, modes, entry type and camera
        // are configured.
        FunctionConfiguration configuration = FunctionConfiguration.newInstance()
                .setName("horizon_level_extension")
                .setSpecificSupportedMode(new String[]{"com.hihonor.camera2.mode.photo.PhotoMode",
                        "com.hihonor.camera2.mode.supernight.SmartSuperNightMode",
                        "com.hihonor.camera2.mode.beauty.SmartBeautyMode"})
                .setSupportedEntryType(48)
                .setSupportedCamera(2);
        // The extension is built with null as its first argument and the configuration as its
        // second.
        registry.registerFunction(new SmartHorizonLevelExtension(null, configuration), pluginConfig);
    }
}
