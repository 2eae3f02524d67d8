/*
 * Registers three key-event functions with the builtin plugin register when the plugin starts: a
 * shutter key extension, a remote controller extension and an earphone controller function. Each
 * one is built from a FunctionConfiguration that names it and lists the capture mode types it
 * supports, and each is registered together with a PluginConfig that names a service class and
 * version.
 */
package com.hihonor.camera2.function.keyevent;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.builtin.BuiltinPluginActivator;
import com.hihonor.camera2.api.builtin.BuiltinPluginRegister;
import com.hihonor.camera2.api.builtin.PluginConfig;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.api.plugin.constant.ModeType;

import java.util.EnumSet;

public class Activator implements BuiltinPluginActivator {

    /**
     * Each registerFunction call pairs a function instance with the PluginConfig it runs under.
     */
    @Override
    public final void start(@NonNull BuiltinPluginRegister builtinPluginRegister) {
        // shutter
        final PluginConfig pluginConfig = new PluginConfig(
                "com.hihonor.camera2.function.keyevent.KeyEventService",
                "1.0.0");
        // The shutter extension is the only one of the three that is also enabled in multi-capture
        // mode. The remote and earphone functions cover only single capture and video capture.
        final FunctionConfiguration functionConfiguration = FunctionConfiguration.newInstance()
                .setName("shutter_key_extension")
                .setSupportedModeTypes(
                        EnumSet.of(ModeType.SINGLE_CAPTURE, ModeType.MULTI_CAPTURE, ModeType.VIDEO_CAPTURE));
        builtinPluginRegister.registerFunction(
                new ShutterKeyExtension(functionConfiguration), pluginConfig);

        // remote
        final PluginConfig remotePluginConfig = new PluginConfig(
                "com.hihonor.camera2.function.keyevent.RemoteEventService",
                "1.0.0");
        final FunctionConfiguration remoteFunctionConfiguration = FunctionConfiguration.newInstance()
                .setName("remote_controller_extension")
                .setSupportedModeTypes(EnumSet.of(ModeType.SINGLE_CAPTURE, ModeType.VIDEO_CAPTURE));
        builtinPluginRegister.registerFunction(
                new RemoteControllerExtension(remoteFunctionConfiguration), remotePluginConfig);

        // earphone
        final FunctionConfiguration earphoneFunctionConfiguration = FunctionConfiguration.newInstance()
                .setName("earphone_controller_extension")
                .setSupportedModeTypes(EnumSet.of(ModeType.SINGLE_CAPTURE, ModeType.VIDEO_CAPTURE));
        builtinPluginRegister.registerFunction(
                new earphone.EarphoneControllerFunction(earphoneFunctionConfiguration), remotePluginConfig);
    }
}
