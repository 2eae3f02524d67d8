package com.hihonor.camera2.function.resolution;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.builtin.BuiltinPluginActivator;
import com.hihonor.camera2.api.builtin.BuiltinPluginRegister;
import com.hihonor.camera2.function.resolution.uiservice.PhotoResolutionFunction;
import com.hihonor.camera2.function.resolution.uiservice.VideoResolutionFunction;

/**
 * Registers the photo and video resolution functions; their features and isAvailable tell which modes and
 * cameras they serve.
 */
public class Activator implements BuiltinPluginActivator {
    @Override
    public void start(@NonNull BuiltinPluginRegister register) {
        register.registerFunction(new PhotoResolutionFunction());
        register.registerFunction(new VideoResolutionFunction());
    }
}
