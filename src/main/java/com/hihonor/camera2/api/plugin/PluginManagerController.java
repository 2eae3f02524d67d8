/*
 * Switches the current mode group, optionally with a specific mode; both return an int.
 */
package com.hihonor.camera2.api.plugin;

/**
 * The plugin manager controller.
 *
 */
public interface PluginManagerController {
    int setCurrentModeGroup(String modeGroup);

    int setCurrentModeGroup(String modeGroup, String mode);
}
