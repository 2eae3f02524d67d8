/*
 * Decides whether the device is still in its first-boot setup flow. isOobeStatus returns true when
 * the global DEVICE_PROVISIONED setting is not 1. It also returns true when either of two setup
 * packages still has an activity answering a MAIN intent with the HOME and DEFAULT categories.
 * Both package checks go through isNotEmptyResolveInfoList, and a null context gives false.
 */
package com.hihonor.mediamaterial;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.util.Log;

import java.util.List;

public class OobeUtil {
    private static final String TAG = "OobeUtil";

    private static final String SETUP_WIZARD_PACKAGE = "com.google.android.setupwizard";

    private static final String OOBE_MAIN_PACKAGE = "com.hihonor.hnstartupguide";

    private OobeUtil() {
    }

    private static boolean isDeviceProvisioned(Context context) {
        // A missing setting reads as the default 0, so only a stored value of exactly 1 counts as
        // provisioned.
        return Settings.Global.getInt(context.getContentResolver(),
                Settings.Global.DEVICE_PROVISIONED, 0) == 1;
    }

    private static boolean isNotEmptyResolveInfoList(Context context, Intent intent) {
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            Log.e(TAG, "packageManager should not be null when queryIntentActivities");
            return false;
        }
        // With flags 0, disabled components are not returned, so a package whose matching activity
        // has been disabled yields an empty list here and counts as not enabled.
        List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(intent,
                0);
        return resolveInfoList != null && resolveInfoList.size() > 0;
    }

    private static boolean isOobeActivityEnabled(Context context) {
        Intent mainIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .addCategory(Intent.CATEGORY_DEFAULT).setPackage(OOBE_MAIN_PACKAGE);
        return isNotEmptyResolveInfoList(context, mainIntent);
    }

    public static boolean isOobeStatus(Context context) {
        if (context == null) {
            Log.e(TAG, "context is null");
            return false;
        }
        // The || operators short-circuit. With the setting at 0 the result is true at once and
        // neither package query runs. With the setting at 1 the check falls through to the two
        // activity lookups, and the first non-empty one decides.
        boolean isOobeStatus =
                (!isDeviceProvisioned(context) || isOobeActivityEnabled(context) || isSetupWizardEnabled(context));
        Log.d(TAG, "oobe status is:" + isOobeStatus);
        return isOobeStatus;
    }

    private static boolean isSetupWizardEnabled(Context context) {
        Intent mainIntent;
        mainIntent = new Intent(Intent.ACTION_MAIN).addCategory(
                Intent.CATEGORY_HOME).addCategory(Intent.CATEGORY_DEFAULT)
                .setPackage(SETUP_WIZARD_PACKAGE);
        return isNotEmptyResolveInfoList(context, mainIntent);
    }
}
