/*
 * Registers the pro black-and-white photo mode as a built-in plugin at startup. On the lite
 * configuration it returns early and registers nothing.
 */
package com.hihonor.camera2.mode.prowhiteblackphoto;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.builtin.BuiltinPluginActivator;
import com.hihonor.camera2.api.builtin.BuiltinPluginRegister;
import com.hihonor.camera2.api.builtin.PluginConfig;
import com.hihonor.camera2.utils.CustomConfigurationUtil;

public class Activator implements BuiltinPluginActivator {
    /**
     * start
     *
     * @param register BuiltinPluginRegister
     */
    @Override
    public void start(@NonNull BuiltinPluginRegister register) {
        if (CustomConfigurationUtil.isMagicLite()) {
            return;
        }
        // The plugin is keyed by the mode's fully qualified class name. The instance is built with
        // a null context.
        PluginConfig pluginConfig = new PluginConfig(ProWhiteBlackPhotoMode.class.getName(), "1.0.0");
        register.registerMode(new ProWhiteBlackPhotoMode(null), pluginConfig);
    }
}
