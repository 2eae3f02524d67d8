package com.hihonor.camera.controller.pluginmanager;

/**
 * 加载Plugin监听器
 */

public interface PluginLoaderStatusListener {
    /**
     * 内置Plugin加载完成
     */
    void onBuiltinPluginsLoaded();

    /**
     * 所有Plugin加载完成
     */
    void onAllPluginsLoaded();
}
