package com.hihonor.camera.controller;

import com.hihonor.camera.controller.pluginmanager.PluginManagerInterface;

/**
 * A camera module that runs modes and functions as plugins.
 */
public interface CameraPluginManager extends Module {
    PluginManagerInterface getPluginManager();
}
