/*
 * Contract for starting, refreshing, awaiting and tearing down plugin bundles, with loader status
 * reported to the listener given to init.
 */
package com.hihonor.bundle;

import com.hihonor.camera.controller.pluginmanager.PluginLoaderStatusListener;

public interface BundleProxyInterface {
    void init(boolean z2, String str, PluginLoaderStatusListener pluginLoaderStatusListener);

    void onDestory();

    void refreshOsiginPlugins();

    void startOsgiBundles();

    void waitUntilBundlesStarted();
}
