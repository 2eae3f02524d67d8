/*
 * Registers three ProGuidanceFunction instances with the plugin registry, one each for the pro
 * photo, pro video and pro black-and-white photo modes, unless
 * CustomConfigurationUtil.isMagicLite() returns true, in which case nothing is registered. All
 * three registrations share one PluginConfig naming the guidance service class, and each gets its
 * own FunctionConfiguration that binds it to a single mode and is never persisted.
 */
package com.hihonor.camera2.function.guidance;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.builtin.BuiltinPluginActivator;
import com.hihonor.camera2.api.builtin.BuiltinPluginRegister;
import com.hihonor.camera2.api.builtin.PluginConfig;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.utils.CustomConfigurationUtil;


/**
 * Entry of Plugin
 */
public class Activator implements BuiltinPluginActivator {
    @Override
    public final void start(@NonNull BuiltinPluginRegister registry) {
        // 判断是不是私版, 私版不启用魔术指导拍摄
        if (CustomConfigurationUtil.isMagicLite()) {
            return;
        }
        // This single PluginConfig is passed to all three registrations below, so they all point
        // at the same service class and version string.
        PluginConfig pluginConfig = new PluginConfig("com.hihonor.camera2.function.guidance.GuidanceService", "1.0.0");

        // The three configurations differ only in name and in the one mode class each supports;
        // persist type and entry type are identical.
        FunctionConfiguration functionConfiguration1 = FunctionConfiguration.newInstance()
                .setName("pro_photo_guidance_extension")
                .setSpecificSupportedMode(new String[] {"com.hihonor.camera2.mode.prophoto.ProPhotoMode"})
                .setPersistType("persist_never")
                .setSupportedEntryType(48);

        registry.registerFunction(new ProGuidanceFunction(functionConfiguration1), pluginConfig);

        FunctionConfiguration functionConfiguration2 = FunctionConfiguration.newInstance()
                .setName("pro_video_guidance_extension")
                .setSpecificSupportedMode(new String[] {"com.hihonor.camera2.mode.provideo.ProVideoMode"})
                .setPersistType("persist_never")
                .setSupportedEntryType(48);

        registry.registerFunction(new ProGuidanceFunction(functionConfiguration2), pluginConfig);

        FunctionConfiguration functionConfiguration3 = FunctionConfiguration.newInstance()
                .setName("pro_blackwhite_guidance_extension")
                .setSpecificSupportedMode(new String[] {"com.hihonor.camera2.mode.prowhiteblackphoto.ProWhiteBlackPhotoMode"})
                .setPersistType("persist_never")
                .setSupportedEntryType(48);

        registry.registerFunction(new ProGuidanceFunction(functionConfiguration3), pluginConfig);
    }
}
