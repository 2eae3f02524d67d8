/*
 * Built-in plugin activator for this package; its start method registers nothing with the given
 * register.
 */
package com.hihonor.camera2.mode.argifmode;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.builtin.BuiltinPluginActivator;
import com.hihonor.camera2.api.builtin.BuiltinPluginRegister;

/**
 * Argif plugin Activator.
 */
public class Activator implements BuiltinPluginActivator {
    @Override
    public void start(@NonNull BuiltinPluginRegister pluginRegister) {
    }
}
