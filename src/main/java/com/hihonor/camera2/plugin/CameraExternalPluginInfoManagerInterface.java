package com.hihonor.camera2.plugin;

import com.hihonor.pluginmarket.model.PluginInfo;

import android.content.Context;

import java.util.List;

/**
 * Plugin entries are PluginInfo objects, found either by plugin key or by bundle symbolic
 * name.
 */
public interface CameraExternalPluginInfoManagerInterface {

    void addPluginInfo(PluginInfo pluginInfo);

    PluginInfo getPluginInfoBySymbolicName(String bundleSymbolicName);

    PluginInfo getPluginInfo(String pluginKey);

    List<PluginInfo> getPluginInfoList();

    long getPluginId(String pluginKey);

    void removePluginInfo(String pluginKey);

    void clearPluginInfo(Context c, PluginInfo pluginInfo);

    List<PluginInfo> filterNotExistPluginInfoList(String disablePlugin, String filterSymbolicName);
}
