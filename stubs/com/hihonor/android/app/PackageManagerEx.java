// Stand-in for the device's vendor framework class com.hihonor.android.app.PackageManagerEx: this
// device does not install system packages on request, so the install fails.

package com.hihonor.android.app;

public class PackageManagerEx {
    public static boolean scanInstallApk(String apkPath) {
        return false;
    }
}
