/*
 * Registers the photo capture mode plugin under one fixed plugin config, choosing
 * ServiceHostPhotoMode when Util.isAlgoArch1() is true and PhotoMode otherwise.
 */
package com.hihonor.camera2.mode.photo;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.builtin.BuiltinPluginActivator;
import com.hihonor.camera2.api.builtin.BuiltinPluginRegister;
import com.hihonor.camera2.api.builtin.PluginConfig;
import com.hihonor.camera2.utils.Util;

public class Activator implements BuiltinPluginActivator {
    @Override
    public void start(@NonNull BuiltinPluginRegister register) {
        PluginConfig pluginConfig = new PluginConfig("com.hihonor.camera2.mode.photo.PhotoMode", "1.0.0");
        boolean isAlgoArch1 = Util.isAlgoArch1();
        // Either branch passes a null context and registers under the same PhotoMode name and
        // version, so only one of the two classes is ever registered.
        if (isAlgoArch1) {
            register.registerMode(new ServiceHostPhotoMode(null), pluginConfig);
        } else {
            register.registerMode(new PhotoMode(null), pluginConfig);
        }
    }
}
