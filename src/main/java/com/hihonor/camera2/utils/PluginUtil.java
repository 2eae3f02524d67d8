package com.hihonor.camera2.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.hihonor.camera.utils.Logger;

import java.io.File;

/**
 * PluginUtil
 *
 */
public class PluginUtil {
    /**
     * Plugin install switch, always off.
     */
    public static final boolean IS_PLUGINS_INSTALL = false;

    private static final String TAG = "com.hihonor.camera2.utils.PluginUtil";

    private static final int SUB_STRINGS_LENGTH = 4;

    private static final int SUB_STRINGS_INDEX_THREE = 3;

    private PluginUtil() {
        // private constructor for utility class.
    }

    /**
     * clear plugin data
     *
     * @param context context
     * @param pluginPackageName pluginPackageName
     */
    public static void clearPluginData(Context context, String pluginPackageName) {
        File pluginPreferenceFile = getPreferenceFileByName(context, pluginPackageName);
        // Nothing is cleared if the context is null or the file does not exist.
        if (pluginPreferenceFile != null && pluginPreferenceFile.exists() && context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(pluginPackageName,
                    Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.clear();
                // commit writes synchronously, so the cleared file is written before the delete
                // below. A failed delete is only logged.
                editor.commit();
            }
            if (!pluginPreferenceFile.delete()) {
                Logger.d(TAG, "delete xml failed");
            }
        }
    }

    /**
     * get plugin apk file by plugin package name
     *
     * @param context context
     * @param pluginPackageName pluginPackageName
     * @return File
     */
    public static File getApkFileByPackageName(Context context, String pluginPackageName) {
        if (context == null) {
            return null;
        }

        File pluginApk = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            // Returns null when the package is not installed.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                    pluginPackageName, /* flags */ 0);
            pluginApk = new File(applicationInfo.sourceDir);
        } catch (PackageManager.NameNotFoundException exception) {
            Logger.e(TAG, "exception:name not found:" + pluginPackageName + " exception:"
                    + exception.getMessage());
        }

        return pluginApk;
    }

    /**
     * get plugin preference file by plugin preference name
     *
     * @param context          context
     * @param preferenceName name
     * @return File
     */
    public static File getPreferenceFileByName(Context context, String preferenceName) {
        if (context == null) {
            return null;
        }
        // Path is built from the package name, e.g. name "foo" gives
        // /data/data/<package>/shared_prefs/foo.xml. Returns null only for a null context.
        return new File("/data/data/" + context.getPackageName() + "/shared_prefs/" + preferenceName + ".xml");
    }
}
