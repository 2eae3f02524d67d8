/*
 * Plugin entry point that, when started, creates a single WaterMarkMode and registers it under its
 * class name with version string "1.0.0".
 */
package com.hihonor.camera2.mode.watermark;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.builtin.BuiltinPluginActivator;
import com.hihonor.camera2.api.builtin.BuiltinPluginRegister;
import com.hihonor.camera2.api.builtin.PluginConfig;

/**
 * For WaterMarkActivator
 *
 */
public class Activator implements BuiltinPluginActivator {
    private static final String TAG = "WaterMarkActivator";

    @Override
    public void start(@NonNull BuiltinPluginRegister register) {
        PluginConfig config = new PluginConfig(WaterMarkMode.class.getName(), "1.0.0");
        WaterMarkMode waterMarkMode = new WaterMarkMode(null);
        register.registerMode(waterMarkMode, config);
    }
}
