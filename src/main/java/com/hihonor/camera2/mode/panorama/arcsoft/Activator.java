/*
 * Provides the panorama module's built-in plugin activation hook; start only writes a debug log
 * entry and adds nothing to the register it is given.
 */
package com.hihonor.camera2.mode.panorama.arcsoft;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.builtin.BuiltinPluginActivator;
import com.hihonor.camera2.api.builtin.BuiltinPluginRegister;

public class Activator implements BuiltinPluginActivator {
    private static final String TAG = "OSGI_NCAM_ArcsoftPanoramaSoLib";

    @Override
    public void start(@NonNull BuiltinPluginRegister register) {
        Logger.d(TAG,"register ArcsoftPanoramaSoLib.");
    }
}
