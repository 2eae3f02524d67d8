/*
 * Registers SuperMacroMode with the built-in plugin register when the plugin starts. The mode is
 * built with a null context and paired with a config giving its class name and a version.
 */
package com.hihonor.camera2.mode.supermacro;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.builtin.BuiltinPluginActivator;
import com.hihonor.camera2.api.builtin.BuiltinPluginRegister;
import com.hihonor.camera2.api.builtin.PluginConfig;

public class Activator implements BuiltinPluginActivator {
    @Override
    public void start(@NonNull BuiltinPluginRegister register) {
        register.registerMode(new SuperMacroMode(null),
                new PluginConfig("com.hihonor.camera2.mode.supermacro.SuperMacroMode", "1.0.0"));
    }
}
