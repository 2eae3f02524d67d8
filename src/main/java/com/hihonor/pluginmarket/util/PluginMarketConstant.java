package com.hihonor.pluginmarket.util;

import android.content.Context;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;

/**
 * PluginMarketConstant used to define static value
 */
public class PluginMarketConstant {
    /**
     * SPACE used to constant a space ' '
     */
    public static final String SPACE = " ";

    /**
     * DOWN_LOAD_MAX_PROGRESS used to define the max progress of a download file
     */
    public static final int DOWN_LOAD_MAX_PROGRESS = 100;

    private PluginMarketConstant() {
    }

    /**
     * get show content based on plugin status
     *
     * @param status plugin status
     * @param context Context
     * @return text to show for the status
     */
    public static String getShowContent(int status, @NonNull Context context) {
        // DOWNLOADING, TO_REMOVE and unknown codes get no case of their own and fall to the
        // default "add" text.
        int resIds;
        switch (status) {
            case PluginInfoConfiguration.PLUGIN_STATUS_INSTALLING:
                resIds = R.string.plugin_status_installing;
                break;
            case PluginInfoConfiguration.PLUGIN_STATUS_UPDATE:
                resIds = R.string.plugin_status_update;
                break;
            case PluginInfoConfiguration.PLUGIN_STATUS_REMOVING:
                // Returns a fixed English literal instead of a string resource, so this text does
                // not follow the device language.
                return "Removing";
            case PluginInfoConfiguration.PLUGIN_STATUS_INSTALLED:
                resIds = R.string.plugin_status_added;
                break;
            case PluginInfoConfiguration.PLUGIN_STATUS_TO_RETRY:
                resIds = R.string.retry_button_text;
                break;
            case PluginInfoConfiguration.PLUGIN_STATUS_DOWNLOAD:
            case PluginInfoConfiguration.PLUGIN_STATUS_ADD:
            default:
                resIds = R.string.plugin_status_add;
                break;
        }
        return context.getString(resIds);
    }
}
