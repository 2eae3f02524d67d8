/*
 * Registers the HDR photo mode as a built-in plugin: start creates an HdrMode with a null context
 * and registers it under its class name with version 1.0.0.
 */
package com.hihonor.camera2.mode.hdr;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.builtin.BuiltinPluginActivator;
import com.hihonor.camera2.api.builtin.BuiltinPluginRegister;
import com.hihonor.camera2.api.builtin.PluginConfig;

public class Activator implements BuiltinPluginActivator {
    @Override
    public void start(@NonNull BuiltinPluginRegister pluginActivator) {
        PluginConfig pluginConfig = new PluginConfig(HdrMode.class.getName(), "1.0.0");
        pluginActivator.registerMode(new HdrMode(null), pluginConfig);
    }
}
