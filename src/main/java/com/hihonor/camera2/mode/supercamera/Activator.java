/*
 * Registers two builtin capture modes, super camera and front super night, when the platform calls
 * start with its register. Each mode is paired with a PluginConfig keyed by the mode's class name
 * and version "1.0.0". Nothing is registered on lite configurations or when the register is null.
 */
package com.hihonor.camera2.mode.supercamera;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.builtin.BuiltinPluginActivator;
import com.hihonor.camera2.api.builtin.BuiltinPluginRegister;
import com.hihonor.camera2.api.builtin.PluginConfig;
import com.hihonor.camera2.utils.CustomConfigurationUtil;

/**
 * This PluginActivator is entry of builtin plugin.
 */
public class Activator implements BuiltinPluginActivator {
    @Override
    public void start(@NonNull BuiltinPluginRegister register) {
        // Lite builds do not register these modes
        if (CustomConfigurationUtil.isMagicLite()) {
            return;
        }

        if (register == null) {
            return;
        }

        // Register modes.
        PluginConfig modeSuperCameraConfig = new PluginConfig(SuperCameraMode.class.getName(), "1.0.0");
        // Both mode instances are built with a null context.
        register.registerMode(new SuperCameraMode(null), modeSuperCameraConfig);

        PluginConfig frontSuperCameraNightModeConfig = new PluginConfig(FrontSuperNightMode.class.getName(),
                "1.0.0");
        register.registerMode(new FrontSuperNightMode(null), frontSuperCameraNightModeConfig);
    }
}
