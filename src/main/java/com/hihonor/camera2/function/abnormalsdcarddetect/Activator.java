package com.hihonor.camera2.function.abnormalsdcarddetect;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.builtin.BuiltinPluginActivator;
import com.hihonor.camera2.api.builtin.BuiltinPluginRegister;

/**
 * Registers the abnormal SD card function; the modes whose features name it attach it.
 */
public class Activator implements BuiltinPluginActivator {
    @Override
    public void start(@NonNull BuiltinPluginRegister register) {
        register.registerFunction(new AbnormalSdCardFunction());
    }
}
