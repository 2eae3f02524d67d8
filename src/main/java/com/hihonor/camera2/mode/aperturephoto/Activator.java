/*
 * Registers the plugin's three capture modes when the plugin starts: aperture photo, smart
 * aperture photo and aperture video. Each mode is created with a null context and paired with a
 * PluginConfig that carries a mode class name and the version "1.0.0".
 */
package com.hihonor.camera2.mode.aperturephoto;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.builtin.BuiltinPluginActivator;
import com.hihonor.camera2.api.builtin.BuiltinPluginRegister;
import com.hihonor.camera2.api.builtin.PluginConfig;

/**
 * Plugin Activator
 *
 */
public class Activator implements BuiltinPluginActivator {
    @Override
    public void start(@NonNull BuiltinPluginRegister register) {
        PluginConfig aperturePhotoMode = new PluginConfig("com.hihonor.camera2.mode.aperturephoto.AperturePhotoMode",
                "1.0.0");
        register.registerMode(new AperturePhotoMode(null), aperturePhotoMode);

        PluginConfig smartAperturePhotoMode =
                new PluginConfig("com.hihonor.camera2.mode.aperturephoto.SmartAperturePhotoMode", "1.0.0");
        register.registerMode(new SmartAperturePhotoMode(null), smartAperturePhotoMode);

        // The configured name uses the aperturevideo package, the same string
        // ApertureVideoMode.init sets as its mode name, although the class is declared in
        // aperturephoto.
        PluginConfig apertureVideoMode =
                new PluginConfig("com.hihonor.camera2.mode.aperturevideo.ApertureVideoMode", "1.0.0");
        register.registerMode(new ApertureVideoMode(null), apertureVideoMode);
    }
}
