package com.hihonor.pluginmarket.util;

/**
 * This class contains the static variable of Plugin module
 */
public class PluginInfoConfiguration {
    /**
     * Style enumeration
     */
    public static final String CAMERA_STYLE_DARK = "dark";
    public static final String CAMERA_STYLE_GENERAL = "general";
    public static final String CAMERA_STYLE_DM = "dm";

    /**
     * The action of download plugin
     */
    public static final String ACTION_PLUGIN_DOWNLOAD = "com.hihonor.action_PLUGIN_DOWNLOAD";

    /**
     * The action of remove plugin
     */
    public static final String ACTION_PLUGIN_REMOVE = "com.hihonor.action_PLUGIN_REMOVE";

    /**
     * The action of changed plugin status
     */
    public static final String ACTION_STATUS_CHANGED = "com.hihonor.action_STATUS_CHANGED";

    /**
     * The action of downloading plugin
     */
    public static final String ACTION_PLUGIN_DOWNLOADING = "com.hihonor.action_PLUGIN_DOWNLOADING";

    /**
     * The action of removing plugin
     */
    public static final String ACTION_PLUGIN_REMOVING = "com.hihonor.action_PLUGIN_REMOVING";

    /**
     * The action of installing plugin
     */
    public static final String ACTION_PLUGIN_INSTALLING = "com.hihonor.action_MODE_PLUGIN_INSTALLING";

    /**
     * The action of adding plugin
     */
    public static final String ACTION_PLUGIN_ADD = "com.hihonor.action_MODE_PLUGIN_ADD";

    /**
     * The action of install plugin
     */
    public static final String ACTION_PLUGIN_INSTALL = "com.hihonor.action_MODE_PLUGIN_INSTALL";

    /**
     * The temp file suffix of plugin
     */
    public static final String TEMP_PLUGIN_FILE_SUFFIX = ".tempplugin";

    /**
     * The field of plugin name
     */
    public static final String INTENT_EXTRA_PLUGIN_NAME = "pluginName";

    /**
     * The field of plugin download percent
     */
    public static final String INTENT_EXTRA_PLUGIN_DOWNLOAD_PERCENT = "pluginDownloadPercent";

    /**
     * The field of plugin status
     */
    public static final String INTENT_EXTRA_PLUGIN_STATUS = "pluginStatus";

    /**
     * The status of plugin to be downloaded
     */
    public static final int PLUGIN_STATUS_DOWNLOAD = 0;

    /**
     * The status of plugin installing
     */
    public static final int PLUGIN_STATUS_INSTALLING = 2;

    /**
     * The status of plugin to be updated
     */
    public static final int PLUGIN_STATUS_UPDATE = 3;

    /**
     * The status of plugin downloading
     */
    public static final int PLUGIN_STATUS_DOWNLOADING = 5;

    /**
     * The status of plugin to be added
     */
    public static final int PLUGIN_STATUS_ADD = 6;

    /**
     * the status of plugin finish installing
     */
    public static final int PLUGIN_STATUS_INSTALLED = 7;

    /**
     * the status of plugin waiting to be removed
     */
    public static final int PLUGIN_STATUS_TO_REMOVE = 8;

    /**
     * the status of plugin removing
     */
    public static final int PLUGIN_STATUS_REMOVING = 9;

    /**
     * Download failed state and retry download plugin
     */
    public static final int PLUGIN_STATUS_TO_RETRY = 10;

    /**
     * The title of plugin
     */
    public static final String PLUGIN_TITLE = "capture_mode_title";

    /**
     * The description of plugin
     */
    public static final String PLUGIN_BRIEF = "capture_mode_brief";

    /**
     * The full description of plugin
     */
    public static final String PLUGIN_DESCRIPTION = "capture_mode_description";

    /**
     * The developer of plugin
     */
    public static final String PLUGIN_DEVELOPER = "capture_mode_developer";

    // Default constructor
    private PluginInfoConfiguration() {
    }

}
