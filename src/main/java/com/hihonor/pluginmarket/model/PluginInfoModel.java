package com.hihonor.pluginmarket.model;

import android.content.res.Resources;

import java.util.List;

/**
 * Where the plugin market screens get plugin lists, files and download news from.
 */
public interface PluginInfoModel {
    void addPluginStatusListener(StatusListener listener);

    void addProgressListener(ProgressListener listener);

    void cancelLoadingPluginFile(String pluginName);

    void clearAllLoadingPluginFileTask();

    String copyPluginFileToInstallDirectory(String fileSrcPath);

    String getContentDescription(Resources resources, String pluginKey, String keyName);

    void loadChinaPluginInfoList(OnLoadPluginDataListener listener);

    void loadChinaPresetPluginInfoList(OnLoadPluginDataListener listener);

    void loadGlobalPluginInfoList(OnLoadPluginDataListener listener);

    void loadGlobalPresetPluginInfoList(OnLoadPluginDataListener listener);

    void loadPictureList(List<String> imgUrlList);

    void loadPluginFile(PluginInfo dataToLoad);

    void loadPluginInfoList(OnLoadPluginDataListener listener);

    void loadPluginResFile(PluginInfo dataToLoad);

    void removePluginStatusListener(StatusListener listener);

    void removeProgressListener(ProgressListener listener);

    /**
     * Tells the status listeners a plugin's new status.
     */
    void update(String name, int status);

    /**
     * Tells the progress listeners how far a plugin's download is.
     */
    void update(String name, long readBytesPerTime, long bytesSoFar, boolean finished);

    void updatePluginFileDownloads(String category);
}
