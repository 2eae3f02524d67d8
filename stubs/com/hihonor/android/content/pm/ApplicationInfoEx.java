// Stand-in for the device's vendor framework class
// com.hihonor.android.content.pm.ApplicationInfoEx: reads the split version codes of an installed
// package: each split reads the version that the device's installer (the plugin update service
// stand-in) installed it at, a split that it did not install reads version 0.

package com.hihonor.android.content.pm;

import android.content.pm.ApplicationInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ApplicationInfoEx {
    private static final Map<String, Long> SPLIT_VERSIONS = new ConcurrentHashMap<>();

    public static long[] getSplitVersionCodes(ApplicationInfo info) {
        int count = (info == null || info.splitNames == null) ? 0 : info.splitNames.length;
        long[] versions = new long[count];
        for (int i = 0; i < count; i++) {
            versions[i] = SPLIT_VERSIONS.getOrDefault(info.splitNames[i], 0L);
        }
        return versions;
    }

    /**
     * The device's installer: the split of this name is installed at this version.
     */
    public static void setSplitVersionCode(String splitName, long versionCode) {
        SPLIT_VERSIONS.put(splitName, versionCode);
    }
}
