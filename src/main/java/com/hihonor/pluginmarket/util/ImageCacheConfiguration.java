/*
 * Resolves and creates the plugin storage folders under the app's internal files directory:
 * cameraplugins/plugins for install packages and cameraplugins/plugin-res for resources. Both
 * getters build on the root path from getCameraPluginsDirectoryPath, try to create their folder,
 * and return it even when creation reports failure. A null context yields null at every entry
 * point.
 */
package com.hihonor.pluginmarket.util;

import android.content.Context;

import com.hihonor.camera.utils.Logger;

import java.io.File;

/**
 * A helper to locate and create the plugin cache directories
 */
public class ImageCacheConfiguration {
    private static final String TAG = ImageCacheConfiguration.class.getSimpleName();

    private static final String CAMERA_PLUGINS_DIRECTORY = "cameraplugins";

    private static final String PLUGINS_DIRECTORY = "plugins";

    private static final String PLUGINS_RES_DIRECTORY = "plugin-res";

    private ImageCacheConfiguration() {
    }

    /**
     * Get the plugin installation package location
     *
     * @param context Context
     * @return plugin's directory
     */
    public static com.hihonor.camera2.utils.File getPluginInstallLocation(Context context) {
        Logger.d(TAG, "getPluginInstallLocation");
        if (context == null) {
            return null;
        }
        com.hihonor.camera2.utils.File pluginDirPath =
                new com.hihonor.camera2.utils.File(getCameraPluginsDirectoryPath(context), PLUGINS_DIRECTORY);
        // A false result is only logged; the File is still returned, so callers get no signal that
        // the directory may be missing.
        if (!pluginDirPath.mkdirs()) {
            Logger.e(TAG, "Directory not created");
        }
        Logger.debug(TAG, "plugin install directory is {}", new String[]{pluginDirPath.getPath()});
        return pluginDirPath;
    }

    /**
     * Get the plugin resource location
     *
     * @param context Context
     * @return plugin's resource directory
     */
    public static com.hihonor.camera2.utils.File getPluginResDirectory(Context context) {
        Logger.d(TAG, "getPluginResDirectory");
        if (context == null) {
            return null;
        }

        com.hihonor.camera2.utils.File pluginResDirPath =
                new com.hihonor.camera2.utils.File(getCameraPluginsDirectoryPath(context), PLUGINS_RES_DIRECTORY);
        // Same handling as the install folder: a creation failure is logged and otherwise ignored.
        if (!pluginResDirPath.mkdirs()) {
            Logger.e(TAG, "Directory not created");
        }
        Logger.debug(TAG, "plugin resource directory is {}", new String[]{pluginResDirPath.getPath()});
        return pluginResDirPath;
    }

    /**
     * Joins getFilesDir() with the platform separator and "cameraplugins"; it only builds the
     * string and creates nothing on disk.
     */
    public static String getCameraPluginsDirectoryPath(Context context) {
        if (context == null) {
            return null;
        }
        return new StringBuilder()
                .append(context.getFilesDir())
                .append(File.separator)
                .append(CAMERA_PLUGINS_DIRECTORY)
                .toString();
    }
}
