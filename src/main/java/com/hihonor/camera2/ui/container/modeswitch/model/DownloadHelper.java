/*
 * Opens the plugin market by launching an explicit component with a launch action and a region
 * flag. It then records a mode action report. If the activity is absent, the failure is only
 * logged.
 */
package com.hihonor.camera2.ui.container.modeswitch.model;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.ReporterWrap;

/**
 * DownloadHelper.
 *
 */
public class DownloadHelper {
    private static final String TAG = "DownloadHelper";

    /**
     * Throwing here prevents instantiation, including through a subclass, because any subclass
     * constructor must call this one.
     */
    protected DownloadHelper() {
        throw new UnsupportedOperationException();
    }

    /**
     * Jump to the plug-in market to download plug-in.
     *
     * @param context context
     */
    public static void handleDownload(@NonNull final Context context) {
        Logger.d(TAG, "handleDownload");
        try {
            final Intent intent = new Intent();
            // An explicit component is set, so the intent goes only to that activity and no
            // chooser is shown.
            intent.setComponent(new ComponentName("com.hihonor.camera", "com.hihonor.pluginmarket.ui.activity.PluginListActivity"));
            intent.setAction("com.hihonor.android.intent.action.LAUNCH_PLUGIN_MARKET");
            final Bundle bundle = new Bundle();
            // The market receives whether the device is in the Chinese zone as a boolean extra.
            bundle.putBoolean("isChinaZone", CustomConfigurationUtil.isChineseZone());
            intent.putExtras(bundle);
            Logger.d(TAG, "DownloadHelper context = " + context);
            Logger.d(TAG, "DownloadHelper context = " + context.getClassLoader());
            context.startActivity(intent);
            // This runs only after startActivity returns, so a failed launch is never reported.
            ReporterWrap.atModeAction(2);
        } catch (ActivityNotFoundException e) {
            Logger.w(TAG, "PluginListActivity is not exist");
        }
    }
}
