package locale;

import com.hihonor.camera.utils.Logger;

import java.util.Locale;

/**
 * The locale the camera's texts were last shown in; a locale change broadcast moves it to the
 * device's new locale.
 */
public final class LocaleResourceHelper {
    private static final String TAG = "LocaleResourceHelper";

    private static volatile Locale currentLocale = Locale.getDefault();

    private LocaleResourceHelper() {
    }

    public static void onLocaleChanged() {
        Locale newLocale = Locale.getDefault();
        Logger.d(TAG, "onLocaleChanged: " + currentLocale + " -> " + newLocale);
        currentLocale = newLocale;
    }
}
