/*
 * Registers a WhiteBlackMode, built with a null context, as a built-in plugin mode with a fixed
 * plugin id and version 1.0.0.
 */
package com.hihonor.camera2.mode.whiteblack;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.builtin.BuiltinPluginActivator;
import com.hihonor.camera2.api.builtin.BuiltinPluginRegister;
import com.hihonor.camera2.api.builtin.PluginConfig;
import com.hihonor.camera2.utils.CustomConfigurationUtil;

/**
 * Activator
 *
 */
public class Activator implements BuiltinPluginActivator {
    @Override
    public void start(@NonNull BuiltinPluginRegister register) {
        // On Magic Lite configurations the method returns before registering, so the mode is never
        // offered there.
        if (CustomConfigurationUtil.isMagicLite()) {
            return;
        }
        String pluginId = "com.hihonor.camera2.mode.whiteblack.WhiteBlackMode";
        String pluginVersion = "1.0.0";
        PluginConfig pluginconfig = new PluginConfig(pluginId, pluginVersion);
        register.registerMode(new WhiteBlackMode(null), pluginconfig);
    }
}
