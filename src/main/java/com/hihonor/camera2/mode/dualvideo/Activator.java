/*
 * Registers the dual-video plugin's modes and functions with the builtin plugin register when the
 * plugin starts. The four twin-video modes are always registered. The single/dual-switch modes and
 * the companion mode are added only when the matching device capability check passes. The four
 * functions are registered last. Each mode is built with a null Context and paired with a
 * PluginConfig that holds its mode name and the version "1.0.0".
 */
package com.hihonor.camera2.mode.dualvideo;

import androidx.annotation.NonNull;

import com.hihonor.camera2.function.recordspeed.DynamicRecordSpeedFunction;

import com.hihonor.camera2.api.builtin.BuiltinPluginActivator;
import com.hihonor.camera2.api.builtin.BuiltinPluginRegister;
import com.hihonor.camera2.api.builtin.PluginConfig;
import com.hihonor.camera2.uiservice.innerfunction.ExternalConflictFunction;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;

/**
 * Builtin plugin activator.
 */
public class Activator implements BuiltinPluginActivator
{
    /**
     * Runs the registrations in a fixed order: the unconditional twin modes, then the two
     * capability-gated groups, then the functions.
     */
    @Override
    public void start(@NonNull BuiltinPluginRegister builtinPluginRegister)
    {
        registerVideoTwinMode(builtinPluginRegister);
        if (CameraUtil.isSupportSingleDualSwitch())
        {
            registerSingleDualVideoMode(builtinPluginRegister);
        }
        if (CustomConfigurationUtil.isSupportOneTakeGestureRecognition())
        {
            registerCompanionVideoMode(builtinPluginRegister);
        }
        registerFunction(builtinPluginRegister);
    }

    /**
     * Registers four function instances with no capability check, so every start call adds all
     * four.
     */
    private void registerFunction(BuiltinPluginRegister builtinPluginRegister)
    {
        // 双摄画中画入口功能
        builtinPluginRegister.registerFunction(new DualVideoPicInPicEntryFunction());
        builtinPluginRegister.registerFunction(new VideoSwitchingFunction());
        builtinPluginRegister.registerFunction(new ExternalConflictFunction());
        builtinPluginRegister.registerFunction(new DynamicRecordSpeedFunction());
    }

    /**
     * The mode names in these PluginConfigs match the names that DualVideoMode.init and
     * DualVideoFrontBackMode.init set through setModeName, so a rename must change both places.
     */
    private void registerVideoTwinMode(BuiltinPluginRegister builtinPluginRegister)
    {
        // 视频二合一模式
        PluginConfig pluginConfig = new PluginConfig("com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoMode", "1.0.0");
        // The null Context is passed straight to the mode constructor. Each mode receives its
        // environment later, through init.
        builtinPluginRegister.registerMode(new DualVideoMode(null), pluginConfig);
        // 前后摄二合一模式
        PluginConfig twoToOneConfig = new PluginConfig("com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoFrontBackMode", "1.0.0");
        builtinPluginRegister.registerMode(new DualVideoFrontBackMode(null), twoToOneConfig);
        // 画中画模式
        PluginConfig pipConfig = new PluginConfig("com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoPicInPicMode", "1.0.0");
        builtinPluginRegister.registerMode(new DualVideoPicInPicMode(null), pipConfig);
        // 画中画交换模式
        PluginConfig pipSwapConfig = new PluginConfig("com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoPicInPicSwapMode", "1.0.0");
        builtinPluginRegister.registerMode(new DualVideoPicInPicSwapMode(null), pipSwapConfig);
    }

    /**
     * Runs only on devices that report single/dual switching. Unlike the twin modes, these configs
     * name classes in the video and dualvideo packages, not in wbtwinsvideo.
     */
    private void registerSingleDualVideoMode(BuiltinPluginRegister builtinPluginRegister)
    {  //单双摄切换视频模式
        PluginConfig singleVideoConfig = new PluginConfig("com.hihonor.camera2.mode.video.SingleVideoMode", "1.0.0");
        builtinPluginRegister.registerMode(new SingleVideoMode(null), singleVideoConfig);
        PluginConfig oneTakeSlowConfig = new PluginConfig("com.hihonor.camera2.mode.dualvideo.OneTakeSlowMode", "1.0.0");
        builtinPluginRegister.registerMode(new OneTakeSlowMode(null), oneTakeSlowConfig);
    }

    /**
     * Runs only when the custom configuration supports one-take gesture recognition.
     */
    private void registerCompanionVideoMode(BuiltinPluginRegister builtinPluginRegister)
    {
        PluginConfig oneTakeGestureConfig = new PluginConfig("com.hihonor.camera2.mode.dualvideo.CompanionVideoMode", "1.0.0");
        builtinPluginRegister.registerMode(new CompanionVideoMode(null), oneTakeGestureConfig);
    }
}
