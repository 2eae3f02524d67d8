/*
 * Registers the MDM extension function with the builtin plugin register. Its supported modes are
 * the video-recording-disable mode list from MdmUtil. The service is bound under the mdmvideo
 * MdmService class name.
 */
package com.hihonor.camera2.function.mdm;

import common.MdmFunction;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.builtin.BuiltinPluginActivator;
import com.hihonor.camera2.api.builtin.BuiltinPluginRegister;
import com.hihonor.camera2.api.builtin.PluginConfig;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.utils.MdmUtil;

import java.util.ArrayList;

/**
 * Plugin Activator.
 */
public class Activator implements BuiltinPluginActivator
{
    @Override
    public final void start(@NonNull BuiltinPluginRegister register)
    {
        ArrayList arrayList = MdmUtil.getVideoRecordingDisableModeList();
        // The untyped list is copied into a String array sized to its contents. An empty list
        // yields an empty mode array.
        String[] specificSupportedModes = (String[]) arrayList.toArray(new String[arrayList.size()]);
        PluginConfig pluginConfig = new PluginConfig("com.hihonor.camera2.function.mdmvideo.MdmService", "1.0.0");
        FunctionConfiguration functionConfiguration = FunctionConfiguration.newInstance().setName("mdm_extension").setSpecificSupportedMode(specificSupportedModes);
        register.registerFunction(new MdmFunction(functionConfiguration), pluginConfig);
    }
}
