/*
 * Registers the time-lapse capture modes with the core register when the plugin starts. The back
 * camera's characteristics decide which advanced variant is added: TimeLapseProMode when the pro
 * check passes, otherwise TimeLapseProLiteMode when the lite check passes, otherwise neither. The
 * standard TimeLapseMode and FreedomCreationTimeLapseMode are then registered on every call.
 */
package com.hihonor.camera2.mode.timelapse;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.builtin.BuiltinPluginActivator;
import com.hihonor.camera2.api.builtin.BuiltinPluginRegister;
import com.hihonor.camera2.api.builtin.PluginConfig;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;

/*
 * The plugin activator is the entry point to register a mode class
 */
public class Activator implements BuiltinPluginActivator {
    /**
     * Starting the time-lapse mode plugin.
     *
     * @param register Register the mode plugin into core to activate and deactivate by core.
     */
    @Override
    public void start(@NonNull BuiltinPluginRegister register) {
        PluginConfig pluginConfig;
        TimeLapseMode mode;
        // The lite check runs only when the pro check fails, so at most one of the two advanced
        // variants is registered.
        if (CustomConfigurationUtil.isSupportedTimeLapsePro(CameraUtil.getBackCameraCharacteristics())) {
            pluginConfig = new PluginConfig("com.hihonor.camera2.mode.timelapse.TimeLapseProMode", "1.0.0");
            mode = new TimeLapseProMode(null);
            register.registerMode(mode, pluginConfig);
        } else if (CustomConfigurationUtil.isSupportedTimeLapseProLite(CameraUtil.getBackCameraCharacteristics())) {
            pluginConfig = new PluginConfig("com.hihonor.camera2.mode.timelapse.TimeLapseProLiteMode", "1.0.0");
            mode = new TimeLapseProLiteMode(null);
            register.registerMode(mode, pluginConfig);
        }
        pluginConfig = new PluginConfig("com.hihonor.camera2.mode.timelapse.TimeLapseMode", "1.0.0");
        mode = new TimeLapseMode(null);
        register.registerMode(mode, pluginConfig);
        // This config name matches the mode name set in
        // FreedomCreationTimeLapseMode.initModeAttributes, not the class name.
        pluginConfig = new PluginConfig("com.hihonor.camera2.mode.timelapse.FreedomCreationTimeLapse", "1.0.0");
        mode = new FreedomCreationTimeLapseMode(null);
        register.registerMode(mode, pluginConfig);
    }
}
