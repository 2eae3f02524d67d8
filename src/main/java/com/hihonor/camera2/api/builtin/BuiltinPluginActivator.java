package com.hihonor.camera2.api.builtin;

import androidx.annotation.NonNull;

/**
 * Builtin Plugin Activator
 */
public interface BuiltinPluginActivator {
    /**
     * Start.
     *
     * @param register built-in plugin registry
     */
    void start(@NonNull BuiltinPluginRegister register);
}
