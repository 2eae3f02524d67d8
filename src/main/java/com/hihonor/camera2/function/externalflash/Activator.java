package com.hihonor.camera2.function.externalflash;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.builtin.BuiltinPluginActivator;
import com.hihonor.camera2.api.builtin.BuiltinPluginRegister;

/**
 * Registers the external flash function; isAvailable tells the phones and modes it serves.
 */
public class Activator implements BuiltinPluginActivator {
    @Override
    public void start(@NonNull BuiltinPluginRegister register) {
        register.registerFunction(new RenrirelFlashFunction());
    }
}
