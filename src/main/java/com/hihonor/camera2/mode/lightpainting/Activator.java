/*
 * Registers the light painting mode together with its mode-entry and flash functions when the
 * built-in plugin is started.
 */
package com.hihonor.camera2.mode.lightpainting;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.builtin.BuiltinPluginActivator;
import com.hihonor.camera2.api.builtin.BuiltinPluginRegister;
import com.hihonor.camera2.api.builtin.PluginConfig;

/**
 * Registers the light painting mode and its functions
 *
 */
public class Activator implements BuiltinPluginActivator {
    @Override
    public void start(@NonNull BuiltinPluginRegister pluginRegister) {
        // The config is keyed by LightPaintingMode's fully qualified class name, so moving or
        // renaming that class changes the key.
        PluginConfig pluginConfig = new PluginConfig(LightPaintingMode.class.getName(), "1.0.0");
        pluginRegister.registerMode(new LightPaintingMode(null), pluginConfig);
        pluginRegister.registerFunction(new LightPaintingModesEntryFunction());
        pluginRegister.registerFunction(new LightPaintingFlashFunction());
    }
}
