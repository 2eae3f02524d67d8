/*
 * Registers the burst capture mode with the builtin plugin register, but only on configurations
 * that report burst capture support; otherwise start returns without registering anything. The
 * mode is created with a null context and registered under the fixed BASE_BURST_MODE_IDENTIFY
 * string.
 */
package com.hihonor.camera2.mode.burst;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.builtin.BuiltinPluginActivator;
import com.hihonor.camera2.api.builtin.BuiltinPluginRegister;
import com.hihonor.camera2.api.builtin.PluginConfig;
import com.hihonor.camera2.utils.CustomConfigurationUtil;

/**
 * Plugin activator of mode burst.
 */
public class Activator implements BuiltinPluginActivator {
    /**
     * the base burst feature will register to system with this identify
     */
    private static final String BASE_BURST_MODE_IDENTIFY = "com.hihonor.camera2.mode.burst.BurstMode";

    @Override
    public void start(@NonNull BuiltinPluginRegister register) {
        if (CustomConfigurationUtil.isBurstCaptureSupported()) {
            PluginConfig pluginConfig = new PluginConfig(BASE_BURST_MODE_IDENTIFY, "1.0.0");
            register.registerMode(new BurstMode(null), pluginConfig);
        }
    }
}
