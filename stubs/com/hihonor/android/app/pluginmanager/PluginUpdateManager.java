// Stand-in for the device's vendor framework class
// com.hihonor.android.app.pluginmanager.PluginUpdateManager: this device has no plugin update
// service, so getInstance reports the extension API as missing.

package com.hihonor.android.app.pluginmanager;

import android.content.Context;

import com.hihonor.android.util.NoExtAPIException;

import java.util.List;

public class PluginUpdateManager {
    private PluginUpdateManager() {
    }

    public static PluginUpdateManager getInstance(Context context) {
        throw new NoExtAPIException("plugin update service is not supported on this device");
    }

    public void queryPluginBasicInfoByCategory(List<String> categories, IPluginQueryCallback callback) {
    }

    public void queryPluginBasicInfoByName(List<String> names, IPluginQueryCallback callback) {
    }

    public void queryPluginDetailInfo(List<String> names, IPluginQueryDetailCallback callback) {
    }

    public int startInstall(List<String> names, int range, IPluginUpdateStateListener listener) {
        return -1;
    }

    public int uninstall(List<String> names, int range, IPluginUpdateStateListener listener) {
        return -1;
    }

    public boolean cancelInstall(int taskId) {
        return false;
    }
}
