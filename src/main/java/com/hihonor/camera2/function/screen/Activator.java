/*
 * Registers two camera functions under one plugin config when the plugin starts. A
 * BlackScreenFunction is offered in single-capture, multi-capture and video-capture mode types. A
 * plain FunctionBase named no_screen_extension is limited to two specific underwater mode classes.
 */
package com.hihonor.camera2.function.screen;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.builtin.BuiltinPluginActivator;
import com.hihonor.camera2.api.builtin.BuiltinPluginRegister;
import com.hihonor.camera2.api.builtin.PluginConfig;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.api.plugin.constant.ModeType;
import com.hihonor.camera2.functionbase.FunctionBase;

import java.util.EnumSet;


public class Activator implements BuiltinPluginActivator {
    @Override
    public final void start(@NonNull BuiltinPluginRegister register) {
        // Both registrations share this config, so both functions are reported under the same
        // service class name and version.
        PluginConfig pluginConfig = new PluginConfig("com.hihonor.camera2.function.screen.ScreenService",
                "1.0.0");
        FunctionConfiguration functionConfiguration =
                FunctionConfiguration.newInstance().setName("screen_extension")
                        .setSupportedModeTypes(
                                EnumSet.of(ModeType.SINGLE_CAPTURE, ModeType.MULTI_CAPTURE,
                                        ModeType.VIDEO_CAPTURE));
        register.registerFunction(new BlackScreenFunction(functionConfiguration), pluginConfig);

        // register no screen function
        functionConfiguration =
                FunctionConfiguration.newInstance().setName("no_screen_extension").setSpecificSupportedMode(
                        new String[]{"com.hihonor.camera2.mode.underwater.UnderWaterMode",
                                "com.hihonor.camera2.mode.underwater.UnderWaterRecordingMode"});
        // This function is a bare FunctionBase with null as its first argument, not a subclass.
        register.registerFunction(new FunctionBase(null, functionConfiguration), pluginConfig);

    }
}
