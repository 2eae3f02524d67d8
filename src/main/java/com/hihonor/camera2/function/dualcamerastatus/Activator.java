/*
 * Registers one dual camera status function when the plugin starts, limited to a fixed list of
 * photo, aperture, beauty and video modes. The function's configuration gives it a name and the
 * supported modes as fully qualified class name strings, and it is registered together with a
 * plugin config that names the service class.
 */
package com.hihonor.camera2.function.dualcamerastatus;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.builtin.BuiltinPluginActivator;
import com.hihonor.camera2.api.builtin.BuiltinPluginRegister;
import com.hihonor.camera2.api.builtin.PluginConfig;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;

/**
 * Plugin activator. Registers the dual camera status extension for the modes it supports.
 */
public class Activator implements BuiltinPluginActivator {
    /**
     * Start.
     *
     * @param register BuiltinPluginRegister
     */
    @Override
    public final void start(@NonNull BuiltinPluginRegister register) {
        // The service class name and version string are passed along with the registered function.
        PluginConfig pluginConfig = new PluginConfig(
                "com.hihonor.camera2.function.dualcamerastatus.DualCameraStatusService", "1.0.0");
        // Mode entries are full class names given as plain strings, so each must match its mode
        // class name character for character.
        String[] SUPPORT_PHOTO_MODES = { //modes supported by this extension
                "com.hihonor.camera2.mode.photo.PhotoMode",
                "com.hihonor.camera2.mode.aperturephoto.AperturePhotoMode",
                "com.hihonor.camera2.mode.aperturephoto.SmartAperturePhotoMode",
                "com.hihonor.camera2.mode.aperturewhiteblack.ApertureWhiteBlackMode",
                "com.hihonor.camera2.mode.beautywhiteblack.BeatuyWhiteBlackMode",
                "com.hihonor.camera2.mode.aperturevideo.ApertureVideoMode",
                "com.hihonor.camera2.mode.beauty.BeautyMode",
                "com.hihonor.camera2.mode.beauty.SmartBeautyMode",
                "com.hihonor.camera2.mode.beauty.PortraitMovieMode"
        };
        FunctionConfiguration functionConfiguration = FunctionConfiguration.newInstance()
                .setName("dual_camera_status_extension")
                .setSpecificSupportedMode(SUPPORT_PHOTO_MODES);
        // The extension is built with a null context; its toast path returns early unless context
        // holds an Activity.
        register.registerFunction(new DualCameraStatusExtension(null, functionConfiguration), pluginConfig);
    }

}
