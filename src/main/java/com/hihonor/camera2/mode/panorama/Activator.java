/*
 * Registers the panorama plugin's features with the builtin plugin register when the plugin
 * starts. The back panorama mode and its direction function are always registered, while the front
 * panorama mode is added only when the custom configuration reports front panorama support.
 */
package com.hihonor.camera2.mode.panorama;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.builtin.BuiltinPluginActivator;
import com.hihonor.camera2.api.builtin.BuiltinPluginRegister;
import com.hihonor.camera2.api.builtin.PluginConfig;
import com.hihonor.camera2.mode.panorama.back.BackPanoramaDirectionFunction;
import com.hihonor.camera2.mode.panorama.back.BackPanoramaMode;
import com.hihonor.camera2.mode.panorama.front.FrontPanoramaMode;
import com.hihonor.camera2.utils.CustomConfigurationUtil;

public class Activator implements BuiltinPluginActivator {
    private static final String TAG = "PanoramaActivator";

    /**
     * Shared by both PluginConfig objects, so the back and front modes always report the same
     * version.
     */
    private static final String MODE_VERSION = "1.0.0";

    @Override
    public void start(@NonNull BuiltinPluginRegister register) {
            PluginConfig backPanoramaModeConfig = new PluginConfig(BackPanoramaMode.class.getName(),
                    MODE_VERSION);
            register.registerMode(new BackPanoramaMode(null), backPanoramaModeConfig);
            register.registerFunction(new BackPanoramaDirectionFunction());

        // Returning early leaves the back mode and direction function registered.
        if (!CustomConfigurationUtil.isFrontPanoramaSupported()) {
            return;
        }

        PluginConfig frontPanoramaModeConfig = new PluginConfig(FrontPanoramaMode.class.getName(),
                MODE_VERSION);
        register.registerMode(new FrontPanoramaMode(null), frontPanoramaModeConfig);
    }
}
