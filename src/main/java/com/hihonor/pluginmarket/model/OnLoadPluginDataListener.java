package com.hihonor.pluginmarket.model;

import java.util.List;

/**
 * Told the plugin list once it is loaded.
 */
public interface OnLoadPluginDataListener {
    /**
     * @param pluginInfoList the plugins loaded, possibly empty
     */
    void onLoadComplete(List<PluginInfo> pluginInfoList);
}
