package com.hihonor.camera.controller;

import com.hihonor.camera.controller.pluginmanager.PluginManagerInterface;

import java.lang.ref.WeakReference;

/**
 * The plugin state that code without an activity reads: the name of the current mode of the
 * plugin manager that runs now, as of its last refresh.
 */
public final class PluginStateManager {
    private static final PluginStateManager INSTANCE = new PluginStateManager();

    private WeakReference<PluginManagerInterface> pluginManagerRef = new WeakReference<>(null);

    private volatile String currentModeName;

    private PluginStateManager() {
    }

    public static PluginStateManager getInstance() {
        return INSTANCE;
    }

    /**
     * Follow the given plugin manager from now on; null stops following one.
     *
     * @param pluginManager the plugin manager of the running camera
     */
    public synchronized void setPluginManager(PluginManagerInterface pluginManager) {
        pluginManagerRef = new WeakReference<>(pluginManager);
        refreshState();
    }

    /**
     * Read the current mode again from the plugin manager; without one there is no current mode.
     */
    public synchronized void refreshState() {
        PluginManagerInterface pluginManager = pluginManagerRef.get();
        currentModeName = pluginManager == null ? null : pluginManager.getCurrentModeName();
    }

    public String getCurrentModeName() {
        return currentModeName;
    }
}
