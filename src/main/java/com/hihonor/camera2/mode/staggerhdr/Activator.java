/*
 * Registers the staggered HDR video mode with the built-in plugin registry when the plugin starts.
 */
package com.hihonor.camera2.mode.staggerhdr;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.builtin.BuiltinPluginActivator;
import com.hihonor.camera2.api.builtin.BuiltinPluginRegister;
import com.hihonor.camera2.api.builtin.PluginConfig;

/**
 * Staggered HDR initiator
 */
public class Activator implements BuiltinPluginActivator {
    @Override
    public void start(@NonNull BuiltinPluginRegister builtinPluginRegister) {
        // The config names the mode by its fully qualified class name, which matches
        // StaggerHdrMode, and gives version 1.0.0.
        PluginConfig pluginConfig = new PluginConfig("com.hihonor.camera2.mode.staggerhdr.StaggerHdrMode",
            "1.0.0");
        StaggerHdrMode staggerHdrMode = new StaggerHdrMode(null);
        builtinPluginRegister.registerMode(staggerHdrMode, pluginConfig);
    }
}
