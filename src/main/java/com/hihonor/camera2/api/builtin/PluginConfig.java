package com.hihonor.camera2.api.builtin;

import androidx.annotation.NonNull;

/**
 * Plugin Configuration: the id and version a built-in plugin registers its modes and functions under.
 */
public class PluginConfig {
    private final String pluginId;

    private final String version;

    /**
     * Constructor.
     *
     * @param pluginId plug-in id
     * @param version plug-in version
     */
    public PluginConfig(@NonNull String pluginId, @NonNull String version) {
        this.pluginId = pluginId;
        this.version = version;
    }

    /**
     * Get the plug-in id.
     *
     * @return plug-in id
     */
    public String getPluginId() {
        return pluginId;
    }

    /**
     * Get the plug-in version.
     *
     * @return plug-in version
     */
    public String getVersion() {
        return version;
    }

    @Override
    public String toString() {
        return pluginId + ":" + version;
    }
}
