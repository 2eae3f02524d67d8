/*
 * Checks which split plugins the app has installed, reading split names and their version codes
 * from the app's ApplicationInfo or from a given array.
 */
package com.hihonor.pluginmarket.model.cloud.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import androidx.annotation.NonNull;

import com.hihonor.android.content.pm.ApplicationInfoEx;

public class PluginCheckUtil {
    private PluginCheckUtil() {
    }

    /**
     * 根据插件名称获取本地已安装的插件的版本号
     *
     * @param context 应用上下文对象
     * @param targetSplitName 插件的名称
     * @return 插件的版本号, 如果插件不存在则返回0
     */
    public static long getInstalledPluginVersionCode(@NonNull Context context, @NonNull String targetSplitName)
    {
        ApplicationInfo info = context.getApplicationInfo();
        String[] splits = info.splitNames;
        // no split installed yet
        if (splits == null) {
            return 0;
        }
        for (int i = 0, size = splits.length; i < size; i++) {
            if (splits[i].equals(targetSplitName)) {
                // The version code is read at the same index i as the matching name, on the
                // assumption that the two arrays are parallel; only the first matching name is
                // used.
                long[] splitVerCodes = ApplicationInfoEx.getSplitVersionCodes(info);
                return splitVerCodes[i];
            }
        }
        return 0;
    }

    public static boolean isPluginInstalled(String targetSplitName,
        @NonNull String[] installedSplitNames)
    {
        // Comparison is exact and case-sensitive; an empty array returns false.
        for (String splitName : installedSplitNames) {
            if (splitName.equals(targetSplitName)) {
                return true;
            }
        }
        return false;
    }
}
