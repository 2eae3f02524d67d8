// Stand-in for the device's vendor framework class
// com.hihonor.android.app.pluginmanager.CloudPluginInfo: the basic facts of a plugin offered by the
// plugin update service.

package com.hihonor.android.app.pluginmanager;

import java.util.ArrayList;
import java.util.List;

public class CloudPluginInfo {
    private String pluginName;

    private long versionCode;

    private List<String> pluginCategory = new ArrayList<>(0);

    public String getPluginName() {
        return pluginName;
    }

    public long getVersionCode() {
        return versionCode;
    }

    public List<String> getPluginCategory() {
        return pluginCategory;
    }
}
