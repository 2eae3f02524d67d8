/*
 * Turns the system location mode on by writing Settings.Secure.LOCATION_MODE and then broadcasting
 * the previous and requested modes, restricted to receivers holding WRITE_SECURE_SETTINGS. The
 * requested mode is high accuracy when CustomConfigurationUtil.isNetworkLocation() is true and
 * sensors-only otherwise.
 */
package com.hihonor.camera2.utils;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.hihonor.camera.utils.Logger;

/**
 * LocationUtil
 *
 */
public class LocationUtil {
    /**
     * Numbered like the Settings.Secure LOCATION_MODE values 0 to 3, so they can be written to
     * that setting directly.
     */
    public static final int LOCATION_MODE_OFF = 0;
    public static final int LOCATION_MODE_SENSORS_ONLY = 1;
    public static final int LOCATION_MODE_BATTERY_SAVING = 2;
    public static final int LOCATION_MODE_HIGH_ACCURACY = 3;
    public static final String CURRENT_MODE_KEY = "CURRENT_MODE";
    public static final String NEW_MODE_KEY = "NEW_MODE";
    /**
     * Action of the broadcast sent after the write; CURRENT_MODE_KEY and NEW_MODE_KEY carry the
     * previous and requested modes as int extras.
     */
    public static final String MODE_CHANGING_ACTION = "com.android.settings.location.MODE_CHANGING";
    private static final String TAG = LocationUtil.class.getSimpleName();

    private LocationUtil() {
    }

    /**
     * opens the location access in system settings
     * @param context the context
     */
    public static void openLocationAccess(Context context) {
        if (context == null) {
            return;
        }
        ContentResolver contentResolver = context.getContentResolver();
        int oldMode;
        try {
            // Read first so the broadcast can report the previous mode; if the setting is missing,
            // the method returns before writing or broadcasting anything.
            oldMode = Settings.Secure.getInt(contentResolver, Settings.Secure.LOCATION_MODE);
        } catch (Settings.SettingNotFoundException e) {
            Logger.e(TAG, "Settings not found exception");
            return;
        }
        int newMode = LOCATION_MODE_SENSORS_ONLY;
        if (com.hihonor.camera2.utils.CustomConfigurationUtil.isNetworkLocation()) {
            newMode = LOCATION_MODE_HIGH_ACCURACY;
        }
        if (contentResolver != null) {
            try {
                // A SecurityException here is logged and swallowed, so the broadcast below is
                // still sent with newMode even though the write failed.
                Settings.Secure.putInt(contentResolver, Settings.Secure.LOCATION_MODE, newMode);
            } catch (SecurityException e) {
                Logger.e(TAG, "LocationManager openLocationAccess SecurityException e=" + e);
            }
        }
        Intent intent = new Intent(MODE_CHANGING_ACTION);
        intent.putExtra(CURRENT_MODE_KEY, oldMode);
        intent.putExtra(NEW_MODE_KEY, newMode);
        try {
            // The permission argument limits delivery to receivers holding WRITE_SECURE_SETTINGS.
            context.sendBroadcast(intent, Manifest.permission.WRITE_SECURE_SETTINGS);
        } catch (SecurityException e) {
            Logger.e(TAG, "LocationManager sendBroadcast SecurityException e=" + e);
        }
    }
}
