/*
 * Registers the super zoom function with the built-in plugin register when the plugin starts,
 * pairing a SuperZoomFunction with a plugin config that names the SuperZoomService class and
 * version "1.0.0".
 */
package com.hihonor.camera2.function.superzoom;


import androidx.annotation.NonNull;

import com.hihonor.camera2.api.builtin.BuiltinPluginActivator;
import com.hihonor.camera2.api.builtin.BuiltinPluginRegister;
import com.hihonor.camera2.api.builtin.PluginConfig;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;

public class Activator implements BuiltinPluginActivator {
    @Override
    public final void start(@NonNull BuiltinPluginRegister builtinPluginRegister) {
        PluginConfig pluginConfig = new PluginConfig("com.hihonor.camera2.function.superzoom.SuperZoomService", "1.0.0");
        // Declares support only for the photo and white-black mode classes listed here, and the
        // function object is built from this configuration.
        FunctionConfiguration specificSupportedMode = FunctionConfiguration.newInstance().setName("sigle_capture_superzoom_extension").setSupportedCamera(2).setSpecificSupportedMode(new String[]{"com.hihonor.camera2.mode.photo.PhotoMode", "com.hihonor.camera2.mode.whiteblack.WhiteBlackMode"});
        builtinPluginRegister.registerFunction(new SuperZoomFunction(specificSupportedMode), pluginConfig);
    }
}
