// Stand-in for the device's vendor framework class com.hihonor.android.provider.SettingsEx: per-
// user settings, read from the platform's settings for the one user of this device.

package com.hihonor.android.provider;

import android.content.ContentResolver;
import android.provider.Settings;

public class SettingsEx {
    /**
     * Secure settings.
     */
    public static final class Secure {
        public static int getIntForUser(ContentResolver resolver, String name, int def, int userId) {
            return Settings.Secure.getInt(resolver, name, def);
        }
    }
}
