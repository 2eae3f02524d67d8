/*
 * Registers one smart scene extension and uses Util.isAlgoArch1 to pick its class, name and
 * supported modes. With the flag set, ServiceHostSmartSceneExtension is registered as
 * service_host_smart_scene_extension for the four arch1 modes. Otherwise SmartSceneExtension is
 * registered as smart_scene_extension for the five default modes. Both use persist type
 * persist_never.
 */
package com.hihonor.camera2.function.smartscene;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.builtin.BuiltinPluginActivator;
import com.hihonor.camera2.api.builtin.BuiltinPluginRegister;
import com.hihonor.camera2.api.builtin.PluginConfig;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.controller.CameraController3;
import com.hihonor.camera2.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class Activator implements BuiltinPluginActivator {
    /**
     * Used when isAlgoArch1 is false; unlike the arch1 list, it includes the smart beauty,
     * black-and-white and front super night modes.
     */
    private final String[] defaultSupportedModes = new String[] {"com.hihonor.camera2.mode.photo.PhotoMode",
        "com.hihonor.camera2.mode.beauty.BeautyMode",
        "com.hihonor.camera2.mode.beauty.SmartBeautyMode",
        "com.hihonor.camera2.mode.whiteblack.WhiteBlackMode",
        "com.hihonor.camera2.mode.supercamera.FrontSuperNightMode"};
    /**
     * Used when isAlgoArch1 is true; it adds the watermark and ultra high pixel modes.
     */
    private final String[] arch1SupportedModes = new String[] {"com.hihonor.camera2.mode.photo.PhotoMode",
        "com.hihonor.camera2.mode.beauty.BeautyMode",
        "com.hihonor.camera2.mode.watermark.WaterMarkMode",
        "com.hihonor.camera2.mode.ultrahighpixel.UltraHighPixelMode"};

    public Activator() {
        new ArrayList<>(10);
    }

    @Override
    public final void start(@NonNull BuiltinPluginRegister register) {
        PluginConfig pluginConfig = new PluginConfig("com.hihonor.camera2.function.smartscene.SmartSceneService", "1.0.0");
        // Only the null check reads this array; a null result means no extension is registered.
        List<String>[] postModes = CameraController3.getInstance().getPostProcessModes();
        if (postModes == null) {
            Logger.e("SmartSceneService_Activator", "postModes is null,return");
            return;
        }

        FunctionConfiguration smartSceneConfiguration = FunctionConfiguration.newInstance();
        // isAlgoArch1 is called three times here, and the name, mode list and extension class only
        // match if every call returns the same value during start.
        smartSceneConfiguration.setName(Util.isAlgoArch1() ? "service_host_smart_scene_extension" :
                "smart_scene_extension");
        smartSceneConfiguration.setSpecificSupportedMode(Util.isAlgoArch1() ?
                arch1SupportedModes : defaultSupportedModes);
        smartSceneConfiguration.setPersistType("persist_never");
        if (Util.isAlgoArch1()) {
            register.registerFunction(new ServiceHostSmartSceneExtension(smartSceneConfiguration), pluginConfig);
        } else {
            register.registerFunction(new SmartSceneExtension(null, smartSceneConfiguration), pluginConfig);
        }
    }
}
