/*
 * Registers the motion detection extension as a forever-persisted function on camera type 2. It is
 * skipped entirely when Util.isAlgoArch1 reports true. The mode list depends on smart zoom support
 * of the back camera.
 */
package com.hihonor.camera2.function.motiondetect;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.builtin.BuiltinPluginActivator;
import com.hihonor.camera2.api.builtin.BuiltinPluginRegister;
import com.hihonor.camera2.api.builtin.PluginConfig;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.Util;

/**
 * Plugin Activator
 *
 */
public class Activator implements BuiltinPluginActivator
{
    @Override
    public final void start(@NonNull BuiltinPluginRegister register)
    {
        // No function is registered here, so the extension never exists on this path.
        if (Util.isAlgoArch1())
        {
            return;
        }
        PluginConfig pluginConfig = new PluginConfig(
            "com.hihonor.camera2.function.motiondetect.MotionDetectService", "1.0.0");
        MotionDetectExtension motionDetectExtension;
        // With smart zoom on the back camera, plain VideoMode is left out and only photo, pro
        // photo and pro video modes are listed. Otherwise VideoMode is added as a fourth mode.
        if (CameraUtil.isSmartZoomSupported(CameraUtil.getBackCameraCharacteristics()))
        {
            FunctionConfiguration functionConfiguration = FunctionConfiguration.newInstance()
                .setName("motion_detection_extension")
                .setPersistType("persist_forever")
                .setSupportedCamera(2)
                .setSpecificSupportedMode(new String[]
                {
                        "com.hihonor.camera2.mode.photo.PhotoMode", "com.hihonor.camera2.mode.prophoto.ProPhotoMode"
                        , "com.hihonor.camera2.mode.provideo.ProVideoMode"
                });
            // The context is passed as null here; FunctionBase supplies the context later, as
            // prepareFunctionUi reads it when creating the indicator.
            motionDetectExtension = new MotionDetectExtension(null, functionConfiguration);
        }
        else
        {
            FunctionConfiguration functionConfiguration = FunctionConfiguration.newInstance()
                .setName("motion_detection_extension")
                .setPersistType("persist_forever")
                .setSupportedCamera(2)
                .setSpecificSupportedMode(new String[]
                {
                        "com.hihonor.camera2.mode.photo.PhotoMode", "com.hihonor.camera2.mode.video.VideoMode",
                        "com.hihonor.camera2.mode.prophoto.ProPhotoMode"
                        , "com.hihonor.camera2.mode.provideo.ProVideoMode"
                });
            motionDetectExtension = new MotionDetectExtension(null, functionConfiguration);
        }
        register.registerFunction(motionDetectExtension, pluginConfig);
    }
}
