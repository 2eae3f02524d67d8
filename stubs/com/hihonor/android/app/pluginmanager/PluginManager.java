// Stand-in for the device's vendor framework class
// com.hihonor.android.app.pluginmanager.PluginManager: this device has no plugins installed.

package com.hihonor.android.app.pluginmanager;

import android.content.Context;

public class PluginManager {
    public static String[] getPluginNames(Context context) {
        return new String[0];
    }
}
