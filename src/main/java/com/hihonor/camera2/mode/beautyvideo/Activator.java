/*
 * Registers BeautyVideoMode with the built-in plugin register as "BeautyVideoMode" 1.0.0, but only
 * when the device configuration supports beauty video; otherwise this plugin registers nothing.
 */
package com.hihonor.camera2.mode.beautyvideo;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.builtin.BuiltinPluginActivator;
import com.hihonor.camera2.api.builtin.BuiltinPluginRegister;
import com.hihonor.camera2.api.builtin.PluginConfig;
import com.hihonor.camera2.utils.CustomConfigurationUtil;

/**
 * Plugin activator.
 */
public class Activator implements BuiltinPluginActivator {

    @Override
    public void start(@NonNull BuiltinPluginRegister register) {
        if (CustomConfigurationUtil.isBeautyVideoSupported()) {
            PluginConfig modeConfig = new PluginConfig(
                    "BeautyVideoMode", "1.0.0"
            );
            register.registerMode(new BeautyVideoMode(null), modeConfig);
        }
    }

}
