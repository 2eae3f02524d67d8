/*
 * At plugin start, registers CollaborateRecommendFunction as a built-in function. Its
 * configuration is named collaborate_recommend_extension, is limited to the photo and beauty mode
 * classes, and uses entry type 48 and camera 2. Its PluginConfig gives the service class name and
 * version string that the register receives alongside it.
 */
package com.hihonor.camera2.function.collaboraterecommend;


import androidx.annotation.NonNull;

import com.hihonor.camera2.api.builtin.BuiltinPluginActivator;
import com.hihonor.camera2.api.builtin.BuiltinPluginRegister;
import com.hihonor.camera2.api.builtin.PluginConfig;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;

public class Activator implements BuiltinPluginActivator {
    @Override
    public void start(@NonNull BuiltinPluginRegister builtinPluginRegister) {
        PluginConfig pluginConfig = new PluginConfig(
                "com.hihonor.camera2.function.collaboraterecommend.CollaborateRecommendService",
                "1.0.0");
        FunctionConfiguration configuration = FunctionConfiguration.newInstance()
                .setName("collaborate_recommend_extension")
                .setSpecificSupportedMode(
                        new String[]{"com.hihonor.camera2.mode.photo.PhotoMode",
                                "com.hihonor.camera2.mode.beauty.BeautyMode"})
                .setSupportedEntryType(48)
                .setSupportedCamera(2);

        builtinPluginRegister.registerFunction(new CollaborateRecommendFunction(configuration), pluginConfig);
    }
}
