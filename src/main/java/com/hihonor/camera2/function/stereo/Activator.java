/*
 * Registers the stereo extension function twice under one shared plugin config. The first
 * registration is a StereoExtensionFunction covering every video-capture mode type. The second is
 * a plain FunctionBase with a null first argument, under the same function name, scoped by class
 * name to the time-lapse mode only.
 */
package com.hihonor.camera2.function.stereo;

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
        // config for stereo function in video capture modes
        PluginConfig config = new PluginConfig("com.hihonor.camera2.function.stereo.StereoService", "1.0.0");
        FunctionConfiguration functionConfiguration = FunctionConfiguration.newInstance()
                .setName("stereo_extension").setPersistType("persist_on_awhile").setSupportedModeTypes(
                        EnumSet.of(ModeType.VIDEO_CAPTURE));
        register.registerFunction(new StereoExtensionFunction(functionConfiguration), config);

        // support timelapse mode
        FunctionConfiguration functionConfiguration1 = FunctionConfiguration.newInstance()
                .setName("stereo_extension").setSpecificSupportedMode(
                        new String[] {"com.hihonor.camera2.mode.timelapse.TimeLapseMode"});
        // Time-lapse gets its own configuration under the same name because it is named as a
        // specific mode here rather than by mode type.
        register.registerFunction(new FunctionBase(null, functionConfiguration1), config);
    }
}
