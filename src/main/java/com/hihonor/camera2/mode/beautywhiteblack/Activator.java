/*
 * Registers the beauty white-black photo mode with the builtin plugin register at start-up, unless
 * the device is a Magic Lite configuration, in which case nothing is registered.
 */
package com.hihonor.camera2.mode.beautywhiteblack;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.builtin.BuiltinPluginActivator;
import com.hihonor.camera2.api.builtin.BuiltinPluginRegister;
import com.hihonor.camera2.api.builtin.PluginConfig;
import com.hihonor.camera2.utils.CustomConfigurationUtil;

/**
 * Plugin activator of mode beautywhiteblack.
 */
public class Activator implements BuiltinPluginActivator {
    @Override
    public void start(@NonNull BuiltinPluginRegister register) {
        if (CustomConfigurationUtil.isMagicLite()) {
            return;
        }
        // This identifier string is the same one BeautyWhiteBlackMode.init sets as its mode name,
        // so the two must be changed together.
        final PluginConfig modeConfig = new PluginConfig(
                "com.hihonor.camera2.mode.beautywhiteblack.BeatuyWhiteBlackMode", "1.0.0");
        register.registerMode(new BeautyWhiteBlackMode(null), modeConfig);
    }
}
