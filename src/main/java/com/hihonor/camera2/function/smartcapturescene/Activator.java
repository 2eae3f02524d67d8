/*
 * Registers the smart capture scene functions with the builtin plugin register when the plugin
 * starts. It reads the post-process modes from the CameraController3 singleton and stops if they
 * are null. If the back camera passes the no-reconfigure check, it registers only the compat
 * function. Otherwise it registers one of two scene functions, picked by whether the first
 * post-process mode list is empty. It then registers two extensions under the name
 * smart_capture_scene that take the same persister and helper: one for PhotoMode and one for
 * SmartSuperNightMode.
 */
package com.hihonor.camera2.function.smartcapturescene;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.builtin.BuiltinPluginActivator;
import com.hihonor.camera2.api.builtin.BuiltinPluginRegister;
import com.hihonor.camera2.api.builtin.PluginConfig;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.controller.CameraController3;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CollectionUtil;
import com.hihonor.camera2.utils.ServiceHostCameraUtil;
import com.hihonor.camera2.utils.SmartStatusPersister;

import java.util.List;

public class Activator implements BuiltinPluginActivator {
    @Override
    public final void start(@NonNull BuiltinPluginRegister register) {
        // Only the two extensions registered at the end receive this persister, and both get the
        // same instance.
        SmartStatusPersister persister = new SmartStatusPersister();
        PluginConfig pluginConfig = new PluginConfig("com.hihonor.camera2.function.smartcapturescene", "1.0.0");
        CameraController3 controller3 = CameraController3.getInstance();
        List<String>[] postModes = controller3.getPostProcessModes();
        // A null array ends start before the compat check, so no smart capture function of any
        // kind is registered.
        if (postModes == null) {
            Logger.e("SmartCaptureSceneService_Activator", "postModes is null,return");
            return;
        }

        // The compat function replaces everything below; on this path neither scene function nor
        // either extension is registered.
        if (ServiceHostCameraUtil.isShMasterAiNoReconfigureSupported(CameraUtil.getBackCameraCharacteristics())) {
            register.registerFunction(new SmartCaptureSceneCompatFunction());
            return;
        }
        // Only index 0 of the post-process mode array decides the choice: an empty list gives
        // SmartCaptureSceneFunction, a list with entries gives PostProcessSceneFunction.
        if (CollectionUtil.isEmptyCollection(postModes[0])) {
            register.registerFunction(new SmartCaptureSceneFunction());
        } else {
            register.registerFunction(new PostProcessSceneFunction());
        }

        // One helper instance is passed to both extensions, as with the persister above.
        SmartCaptureSceneHelper helper = new SmartCaptureSceneHelper();
        FunctionConfiguration smartFunConfig = FunctionConfiguration.newInstance();
        smartFunConfig.setName("smart_capture_scene");
        smartFunConfig.setPersistType("persist_forever");
        smartFunConfig.setSpecificSupportedMode(new String[] {
                "com.hihonor.camera2.mode.photo.PhotoMode"});
        smartFunConfig.setSupportedCamera(2);
        register.registerFunction(
                new SmartCaptureScene2Extension(null, smartFunConfig, persister, helper),
                pluginConfig);
        // Same function name as the photo configuration; the two are kept apart by supported mode.
        // This one sets an entry type and no persist type.
        FunctionConfiguration smartSuperNightConfig = FunctionConfiguration.newInstance();
        smartSuperNightConfig.setName("smart_capture_scene");
        smartSuperNightConfig.setSpecificSupportedMode(new String[] {
                "com.hihonor.camera2.mode.supernight.SmartSuperNightMode"});
        smartSuperNightConfig.setSupportedEntryType(48);
        smartSuperNightConfig.setSupportedCamera(2);
        register.registerFunction(
                new SmartSuperNightExtension(smartSuperNightConfig, persister, helper),
                pluginConfig);
    }
}
