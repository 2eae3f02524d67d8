package com.hihonor.camera2.function.mirror;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.builtin.BuiltinPluginActivator;
import com.hihonor.camera2.api.builtin.BuiltinPluginRegister;

/**
 * Registers the mirror function; its feature and isAvailable tell which modes and cameras it serves.
 */
public class Activator implements BuiltinPluginActivator {
    @Override
    public void start(@NonNull BuiltinPluginRegister register) {
        register.registerFunction(new MirrorFunction());
    }
}
