// Stand-in for the device's vendor framework class
// com.hihonor.android.content.pm.ApplicationInfoEx: reads the split version codes of an installed
// package; this device installs no split versions, so each split reads version 0.

package com.hihonor.android.content.pm;

import android.content.pm.ApplicationInfo;

public class ApplicationInfoEx {
    public static long[] getSplitVersionCodes(ApplicationInfo info) {
        int count = (info == null || info.splitNames == null) ? 0 : info.splitNames.length;
        return new long[count];
    }
}
