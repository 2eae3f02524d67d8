/*
 * Registers the vlog plugin with the host when the built-in plugin starts: the music and template
 * functions first, then the vlog mode group.
 */
package com.hihonor.camera2.mode.vlog;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.builtin.BuiltinPluginActivator;
import com.hihonor.camera2.api.builtin.BuiltinPluginRegister;
import com.hihonor.camera2.mode.vlog.function.VlogMusicFunction;
import com.hihonor.camera2.mode.vlog.function.VlogTemplateFunction;

public class Activator implements BuiltinPluginActivator {

    @Override
    public void start(@NonNull BuiltinPluginRegister register) {
        register.registerFunction(new VlogMusicFunction());
        register.registerFunction(new VlogTemplateFunction());
        register.registerModeGroup(new VlogModeGroup());
    }
}
