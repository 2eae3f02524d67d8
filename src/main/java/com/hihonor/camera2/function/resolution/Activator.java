package com.hihonor.camera2.function.resolution;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.builtin.BuiltinPluginActivator;
import com.hihonor.camera2.api.builtin.BuiltinPluginRegister;
import com.hihonor.camera2.function.resolution.uiservice.PhotoResolutionFunction;

/**
 * Registers the photo resolution function; its feature and isAvailable tell which modes and cameras
 * it serves.
 */
public class Activator implements BuiltinPluginActivator {
    @Override
    public void start(@NonNull BuiltinPluginRegister register) {
        register.registerFunction(new PhotoResolutionFunction());
    }
}
