/*
 * Registers the intelligence-scene function as a built-in plugin. It builds a function
 * configuration with its name, a "persist_forever" persist type, three supported mode class names
 * and a supported-camera value of 2, then registers a new extension built from it.
 */
package com.hihonor.camera2.function.intelligencescene;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.builtin.BuiltinPluginActivator;
import com.hihonor.camera2.api.builtin.BuiltinPluginRegister;
import com.hihonor.camera2.api.builtin.PluginConfig;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;

public class Activator implements BuiltinPluginActivator {

    /**
     * Register IntelligenceSceneExtension.
     *
     * @param registry register
     */
    @Override
    public void start(@NonNull BuiltinPluginRegister registry) {
        PluginConfig config =
                new PluginConfig("com.hihonor.camera2.function.intelligencescene", "1.0.0");

        FunctionConfiguration packageConfig = FunctionConfiguration.newInstance()
                .setName("intelligence_scene").setPersistType("persist_forever")
                .setSpecificSupportedMode(new String[]{
                        "com.hihonor.camera2.mode.photo.PhotoMode",
                        "com.hihonor.camera2.mode.aperturephoto.AperturePhotoMode",
                        "com.hihonor.camera2.mode.beauty.BeautyMode"})
                .setSupportedCamera(2);

        // The extension is constructed with a null context at registration time.
        registry.registerFunction(new IntelligenceSceneExtension(null, packageConfig), config);
    }
}
