// Stand-in for the device's vendor framework class com.hihonor.android.app.GtaPkgNameConstant: the
// device maker's name in lower case, as used in the package names of the maker's apps.

package com.hihonor.android.app;

import android.os.Build;

import java.util.Locale;

public class GtaPkgNameConstant {
    public static final String GTA_PRODUCT_VENDOR_LOWER = String.valueOf(Build.MANUFACTURER).toLowerCase(Locale.ROOT);
}
