package com.hihonor.camera2.plugin;

import plugininfo.ExposureSettings;

import android.content.Context;

import java.util.List;

/**
 * Plugin entries are ExposureSettings objects, found either by plugin key or by bundle symbolic
 * name.
 */
public interface CameraExternalPluginInfoManagerInterface {

    void addPluginInfo(ExposureSettings pluginInfo);

    ExposureSettings getPluginInfoBySymbolicName(String bundleSymbolicName);

    ExposureSettings getPluginInfo(String pluginKey);

    List<ExposureSettings> getPluginInfoList();

    long getPluginId(String pluginKey);

    void removePluginInfo(String pluginKey);

    void clearPluginInfo(Context c, ExposureSettings pluginInfo);

    List<ExposureSettings> filterNotExistPluginInfoList(String disablePlugin, String filterSymbolicName);
}
