/*
 * Registers the AI camera function twice, each time with its own configuration named ai_camera.
 * Nothing is registered when the back camera passes the no-reconfigure check. The first
 * configuration covers PhotoMode and BeautyMode with supported camera value 1, and the second
 * covers only PhotoMode with value 2.
 */
package com.hihonor.camera2.function.smartcapturescene;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.builtin.BuiltinPluginActivator;
import com.hihonor.camera2.api.builtin.BuiltinPluginRegister;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.ServiceHostCameraUtil;

public class CoreActivator implements BuiltinPluginActivator {
    @Override
    public final void start(@NonNull BuiltinPluginRegister register) {
        // This is the same check the smart capture scene Activator uses to pick its compat
        // function, but with the opposite result.
        if (!ServiceHostCameraUtil.isShMasterAiNoReconfigureSupported(CameraUtil.getBackCameraCharacteristics())) {
            FunctionConfiguration smartFunConfig = FunctionConfiguration.newInstance();
            smartFunConfig.setName("ai_camera");
            smartFunConfig.setSpecificSupportedMode(
                    new String[]{"com.hihonor.camera2.mode.photo.PhotoMode", "com.hihonor.camera2.mode.beauty.BeautyMode"});
            smartFunConfig.setSupportedCamera(1);
            register.registerFunction(new AiCameraFunction(smartFunConfig));
            // The two configurations differ only in their mode list and supported camera value.
            FunctionConfiguration beautyFunConfigOfSnapShot = FunctionConfiguration.newInstance();
            beautyFunConfigOfSnapShot.setName("ai_camera");
            beautyFunConfigOfSnapShot.setSpecificSupportedMode(
                    new String[]{"com.hihonor.camera2.mode.photo.PhotoMode"});
            beautyFunConfigOfSnapShot.setSupportedCamera(2);
            register.registerFunction(new AiCameraFunction(beautyFunConfigOfSnapShot));
        }
    }
}
