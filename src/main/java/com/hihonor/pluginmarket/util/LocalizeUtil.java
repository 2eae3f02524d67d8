package com.hihonor.pluginmarket.util;

import androidx.annotation.NonNull;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * LocalizeUtil to get format string.
 */
public class LocalizeUtil {
    private LocalizeUtil() {
    }

    /**
     * Get localize number based on system language
     *
     * @param number the number needs localize
     * @return localized number
     */
    public static String getLocalizeNumber(int number) {
        // Uses the device default locale, so 12345 may read "12,345" in one language and "12.345"
        // in another.
        NumberFormat format = NumberFormat.getInstance();
        return format.format(number);
    }

    /**
     * Get localize string based Locale.ENGLISH for plugin
     *
     * @param str     the string needs format
     * @param formats the string uses to format str
     * @return localized string
     */
    public static String getLocalizeString(@NonNull String str, Object... formats) {
        // Locale.ENGLISH keeps digits and separators fixed whatever the device language is.
        return String.format(Locale.ENGLISH, str, formats);
    }

    /**
     * Get localize string based on system language
     *
     * @param percent the percent of rate
     * @return percent
     */
    public static String getPercentString(double percent) {
        // Expects a fraction, not a whole percent: 0.25 becomes "25%" in English locales.
        NumberFormat formatter = NumberFormat.getPercentInstance();
        return formatter.format(percent);
    }
}
