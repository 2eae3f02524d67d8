package com.hihonor.camera2.function.fairlight;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.builtin.BuiltinPluginActivator;
import com.hihonor.camera2.api.builtin.BuiltinPluginRegister;

/**
 * Registers the fair light and bokeh spot function; its feature and isAvailable tell which modes and
 * cameras it serves.
 */
public class Activator implements BuiltinPluginActivator {
    @Override
    public void start(@NonNull BuiltinPluginRegister register) {
        register.registerFunction(new FairLightAndBokehSpotFunction());
    }
}
