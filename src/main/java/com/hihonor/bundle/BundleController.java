/*
 * Declares intent action strings for adding, installing, updating and removing plugins or a plugin
 * directory, and one query, showPlugin, that answers whether a named plugin is shown.
 */
package com.hihonor.bundle;

public interface BundleController {
    public static final String ACTION_PLUGIN_ADD = "com.hihonor.action_MODE_PLUGIN_ADD";
    public static final String ACTION_PLUGIN_DIRECTORY_REMOVE = "com.hihonor.action_MODE_PLUGIN_DIRECTORY_REMOVE";
    public static final String ACTION_PLUGIN_INSTALL = "com.hihonor.action_MODE_PLUGIN_INSTALL";
    public static final String ACTION_PLUGIN_REMOVE = "com.hihonor.action_MODE_PLUGIN_REMOVE";
    public static final String ACTION_PLUGIN_UPDATE = "com.hihonor.action_MODE_PLUGIN_UPDATE";

    boolean showPlugin(String str);
}
