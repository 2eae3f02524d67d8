package com.hihonor.camera2.mode.prophoto;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.builtin.BuiltinPluginActivator;
import com.hihonor.camera2.api.builtin.BuiltinPluginRegister;
import com.hihonor.camera2.api.builtin.PluginConfig;

/**
 * The activator class to control the plugin life cycle
 */
public class Activator implements BuiltinPluginActivator {
    /**
     * Registers the modes of this plugin
     */
    @Override
    public void start(@NonNull BuiltinPluginRegister register) {
        // register for mode
        PluginConfig cfg = new PluginConfig(ProPhotoMode.class.getCanonicalName(), "1.0.0");
        register.registerMode(new ProPhotoMode(null), cfg);

        // This name must match the mode name set in ProVideoMode.init and the switch target in
        // ProPhotoMode.init, or the video mode cannot be reached.
        PluginConfig video = new PluginConfig("com.hihonor.camera2.mode.provideo.ProVideoMode", "1.0.0");
        register.registerMode(new ProVideoMode(null), video);
    }
}
