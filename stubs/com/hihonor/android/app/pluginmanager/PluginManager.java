// Stand-in for the device's vendor framework class
// com.hihonor.android.app.pluginmanager.PluginManager: the plugins installed on the device, those that
// the plugin update service stand-in installed into the device's plugin folder.

package com.hihonor.android.app.pluginmanager;

import android.content.Context;

import java.io.File;

public class PluginManager {
    public static String[] getPluginNames(Context context) {
        File[] files = PluginUpdateManager.pluginDir(context).listFiles((dir, name) -> name.endsWith(".apk"));
        if (files == null) {
            return new String[0];
        }
        String[] names = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            names[i] = files[i].getName().substring(0, files[i].getName().length() - ".apk".length());
        }
        return names;
    }
}
