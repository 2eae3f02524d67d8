/*
 * Registers the smart focus extension for VideoMode and MovieMode under the name
 * smart_focus_extension. It uses persist type persist_on_awhile, supported camera value 2 and
 * entry type value 48. Nothing is registered when CustomConfigurationUtil reports the magic lite
 * configuration.
 */
package com.hihonor.camera2.function.smartfocus;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.builtin.BuiltinPluginActivator;
import com.hihonor.camera2.api.builtin.BuiltinPluginRegister;
import com.hihonor.camera2.api.builtin.PluginConfig;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.utils.CustomConfigurationUtil;

public class Activator implements BuiltinPluginActivator {
    @Override
    public final void start(@NonNull BuiltinPluginRegister register) {
        // Checked first, so no plugin or function configuration is built in that case.
        if (CustomConfigurationUtil.isMagicLite()) {
            return;
        }
        PluginConfig pluginConfig = new PluginConfig("com.hihonor.camera2.function.smartfocus.SmartFocusService", "1.0.0");

        FunctionConfiguration functionConfiguration = FunctionConfiguration.newInstance();
        functionConfiguration.setName("smart_focus_extension");
        functionConfiguration.setPersistType("persist_on_awhile");
        functionConfiguration.setSupportedCamera(2);
        functionConfiguration.setSpecificSupportedMode(new String[] {"com.hihonor.camera2.mode.video.VideoMode",
                "com.hihonor.camera2.mode.movie.MovieMode"});
        functionConfiguration.setSupportedEntryType(48);
        register.registerFunction(new SmartFocusExtension(null, functionConfiguration), pluginConfig);
    }
}
