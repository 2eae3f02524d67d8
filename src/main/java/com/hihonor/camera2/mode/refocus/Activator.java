/*
 * Registers the refocus mode as a built-in plugin at startup, keyed by its class name.
 * Registration is skipped on the lite configuration.
 */
package com.hihonor.camera2.mode.refocus;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.builtin.BuiltinPluginActivator;
import com.hihonor.camera2.api.builtin.BuiltinPluginRegister;
import com.hihonor.camera2.api.builtin.PluginConfig;
import com.hihonor.camera2.utils.CustomConfigurationUtil;

public class Activator implements BuiltinPluginActivator {

    private static final String TAG = "RefocusActivator";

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
        // RefocusMode's constructor is package-private, so this same-package activator is what
        // creates the single instance, passing a null context.
        PluginConfig pluginConfig = new PluginConfig(RefocusMode.class.getName(), "1.0.0");
        register.registerMode(new RefocusMode(null), pluginConfig);
    }
}
