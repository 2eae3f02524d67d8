/*
 * Registers the super slow motion mode and a trigger function with the builtin plugin register
 * when start is called, and also a front-camera mode and two front functions, but only if front
 * beauty super slow motion is available.
 */
package com.hihonor.camera2.mode.superslowmotion;

import android.util.Log;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.builtin.BuiltinPluginActivator;
import com.hihonor.camera2.api.builtin.BuiltinPluginRegister;
import com.hihonor.camera2.api.builtin.PluginConfig;
import com.hihonor.camera2.function.resolution.uiservice.FrontBeautySlowMotionUiFunction;
import com.hihonor.camera2.function.resolution.uiservice.FrontSlowMotionResolutionFunction;
import com.hihonor.camera2.mode.superslowmotion.front.FrontSuperSlowMotionMode;
import com.hihonor.camera2.utils.CameraUtil;

/**
 * SuperSlowMotionModeActivator.
 *
 */
public class Activator implements BuiltinPluginActivator {
    private static final String TAG = "SuperSlowMotionActivator";

    @Override
    public void start(@NonNull BuiltinPluginRegister pluginRegister) {
        PluginConfig pluginConfig = new PluginConfig("com.hihonor.camera2.mode.superslowmotion.SuperSlowMotionMode", "1.0.0");
        // The same PluginConfig object is passed for this mode and for the front mode registered
        // below.
        pluginRegister.registerMode(new SuperSlowMotionMode(null), pluginConfig);
        Log.d(TAG, "start: ");
        // The back camera characteristics pick the trigger: the drag variant when slow motion 2 is
        // supported, otherwise the plain trigger function.
        pluginRegister.registerFunction(CameraUtil.isSlowMotion2Support(CameraUtil.getBackCameraCharacteristics()) ?
                new SlowMotionTriggerDragFunction() : new SlowMotionTriggerFunction());

        if (CameraUtil.isFrontBeautySuperSlowMotionAvailable()) {
            pluginRegister.registerMode(new FrontSuperSlowMotionMode(null), pluginConfig);
            pluginRegister.registerFunction(new FrontBeautySlowMotionUiFunction());
            pluginRegister.registerFunction(new FrontSlowMotionResolutionFunction());
        }
    }
}
