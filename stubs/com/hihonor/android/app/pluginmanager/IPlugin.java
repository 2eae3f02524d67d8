// Stand-in for the device's vendor framework interface
// com.hihonor.android.app.pluginmanager.IPlugin: the mark of a class that the plugin manager loads.

package com.hihonor.android.app.pluginmanager;

public interface IPlugin {
}
