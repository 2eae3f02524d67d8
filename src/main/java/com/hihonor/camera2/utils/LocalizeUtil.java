package com.hihonor.camera2.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * LocalizeUtil
 *
 */
public class LocalizeUtil {
    /**
     * int type
     */
    public static final int LOCALIZE_TYPE_INTEGER = 0;
    /**
     * float type
     */
    public static final int LOCALIZE_TYPE_FLOAT = 1;
    /**
     * one decimal type
     */
    public static final int LOCALIZE_TYPE_FLOAT_ONE_DECIMAL = 2;
    private static final String TAG = "LocalizeUtil";
    private static final String FRACTIONAL_SYMBOL = "/";
    private static final String FORMAT_SYMBOL_NUMBER = "%d";
    private static final String ARABIC_LANGUAGE = "ar";
    private static final String CHINESE_LANGUAGE = "zh";
    private static final String UIGHUR_LANGUAGE = "ug";
    private static final String ENGLISH_LANGUAGE = "en";
    private static final String RUSSIA_LANGUAGE = "ru";

    private LocalizeUtil() {
    }

    /**
     * get english String
     *
     * @param context   the context
     * @param strResId  the str res id
     * @return english string
     */
    public static String getEnglishString(@NonNull Context context, int strResId) {
        // Works on a copy, so the caller's context configuration is not switched to English. The
        // string is read from a separate configuration context.
        Configuration localeConfiguration = new Configuration(context.getResources().getConfiguration());
        localeConfiguration.setLocale(java.util.Locale.ENGLISH);
        Context localeContext = context.createConfigurationContext(localeConfiguration);
        return localeContext.getResources().getString(strResId);
    }

    /**
     * getLocalizeString
     *
     * @param context   the context
     * @param resId     string resId
     * @param objects   data
     * @return String
     */
    public static String getLocalizeString(@NonNull Context context, int resId, Object... objects) {
        // getLocalString first turns every argument into a String, so the format at resId must use
        // %s for them. A %d there would throw IllegalFormatConversionException.
        return getLocalizeString(context.getString(resId), getLocalString(objects));
    }

    /**
     * getLocalizeString
     *
     * @param formatStr  format String
     * @param data       data
     * @return String
     */
    public static String getLocalizeString(@NonNull String formatStr, Object... data) {
        // Digits follow the DISPLAY-category locale, which can differ from the default locale that
        // the NumberFormat-based methods use.
        return String.format(Locale.getDefault(Locale.Category.DISPLAY), formatStr, data);
    }

    /**
     * getLocalizeDecimal
     *
     * @param data  input float data
     * @return String formatted
     */
    public static String getLocalizeDecimal(float data) {
        return NumberFormat.getInstance().format(data);
    }

    /**
     * getLocalizeDecimal
     *
     * @param data
     *          input float data
     * @param minFractionDigits
     *          min FractionDigits
     * @param maxFractionDigits
     *          max FractionDigits
     * @return String formatted
     */
    public static String getLocalizeDecimal(float data, int minFractionDigits, int maxFractionDigits) {
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMinimumFractionDigits(minFractionDigits);
        nf.setMaximumFractionDigits(maxFractionDigits);
        // With HALF_UP and at most one fraction digit, 2.25 gives "2.3" in an English locale.
        nf.setRoundingMode(RoundingMode.HALF_UP);
        return nf.format(data);
    }

    /**
     * get LocalizeDecimal rounded down
     *
     * @param data
     *          input float data
     * @param minFractionDigits
     *          min FractionDigits
     * @param maxFractionDigits
     *          max FractionDigits
     * @return String formatted
     */
    public static String getLocalizeDecimalByDown(float data, int minFractionDigits, int maxFractionDigits) {
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMinimumFractionDigits(minFractionDigits);
        nf.setMaximumFractionDigits(maxFractionDigits);
        // Truncates toward zero: 2.29 with at most one fraction digit gives "2.2".
        nf.setRoundingMode(RoundingMode.DOWN);
        return nf.format(data);
    }

    /**
     * getLocalizeNumber for int
     *
     * @param data
     *          input int data
     * @return String formatted
     */
    public static String getLocalizeNumber(int data) {
        return NumberFormat.getInstance().format(data);
    }

    /**
     * get formatted string
     *
     * @param str   string to be formatted
     * @param type  string type: int, float, 1-decimal float
     * @return formatted string
     */
    public static String getLocalizeDigits(String str, int type) {
        if (str == null) {
            return str;
        }
        String localizeString = str;
        try {
            // A fraction such as "1/30" is localized part by part, and type is ignored. Anything
            // after a second slash is dropped. "5/" has no second part, so the caught
            // ArrayIndexOutOfBoundsException leaves the input unchanged.
            if (localizeString.contains(FRACTIONAL_SYMBOL)) {
                String[] arr = localizeString.split(FRACTIONAL_SYMBOL);
                localizeString = getLocalizeString(FORMAT_SYMBOL_NUMBER, Integer.parseInt(arr[0]))
                        + FRACTIONAL_SYMBOL
                        + getLocalizeString(FORMAT_SYMBOL_NUMBER, Integer.parseInt(arr[1]));
                // For Arabic the string is rebuilt with a right-to-left mark before the slash,
                // replacing the result just built.
                if (isArabic()) {
                    localizeString = getLocalizeString(FORMAT_SYMBOL_NUMBER, Integer.parseInt(arr[0]))
                            + "\u200f" + FRACTIONAL_SYMBOL
                            + getLocalizeString(FORMAT_SYMBOL_NUMBER, Integer.parseInt(arr[1]));
                }
            } else if (type == LOCALIZE_TYPE_INTEGER) {
                localizeString = getLocalizeString(FORMAT_SYMBOL_NUMBER, Integer.parseInt(localizeString));
            } else if (type == LOCALIZE_TYPE_FLOAT) {
                localizeString = getLocalizeDecimal(Float.parseFloat(localizeString));
            } else if (type == LOCALIZE_TYPE_FLOAT_ONE_DECIMAL) {
                // One fixed fraction digit, no grouping, and the formatter's default rounding.
                localizeString = getLocalFloatNumber(Float.parseFloat(localizeString), 1, 1,
                        null);
            } else {
                Logger.d(TAG, "type " + type + " is not needed to transfer");
            }
        } catch (NumberFormatException e) {
            // The parse fails before any assignment completes, so the input string is returned as
            // given.
            Logger.d(TAG, "String can't be format to Integer");
        } catch (ArrayIndexOutOfBoundsException e) {
            Logger.d(TAG, "arrar index out of bounds");
        }
        return localizeString;
    }

    /**
     * show numbers and '/' symbol according to the language, mainly deal with 'Ar' language
     *
     * @param str                      number string: integer, float, and integer/integer
     * @param minimumFractionDigits    minimum count of the decimal part
     * @param maximumFractionDigits    maximum count of the decimal part
     * @param isAddedPositiveSymbolFlg is need to add positive symbol:'+'
     * @return String
     */
    public static String getLocalizeDigits(String str, int minimumFractionDigits,
                                           int maximumFractionDigits, boolean isAddedPositiveSymbolFlg) {
        if (str == null) {
            return str;
        }
        String localizeString = str;
        boolean isPositiveFlg = false;
        try {
            if (localizeString.contains(FRACTIONAL_SYMBOL)) {
                String[] arr = localizeString.split(FRACTIONAL_SYMBOL);
                // The sign is taken from the numerator alone, so "0/1" gets no '+'. Only
                // NumberFormatException is caught here, so a fraction with no denominator, such as
                // "5/", throws ArrayIndexOutOfBoundsException to the caller.
                isPositiveFlg = Integer.parseInt(arr[0]) > 0;
                if (isArabic()) {
                    localizeString = getLocalizeString(FORMAT_SYMBOL_NUMBER, Integer.parseInt(arr[0]))
                            + "\u200f" + FRACTIONAL_SYMBOL
                            + getLocalizeString(FORMAT_SYMBOL_NUMBER, Integer.parseInt(arr[1]));
                } else {
                    localizeString = getLocalizeString(FORMAT_SYMBOL_NUMBER, Integer.parseInt(arr[0]))
                            + FRACTIONAL_SYMBOL
                            + getLocalizeString(FORMAT_SYMBOL_NUMBER, Integer.parseInt(arr[1]));
                }
            } else {
                float data = Float.parseFloat(localizeString);
                // "0", "0.0" and negative values get no '+'.
                isPositiveFlg = !"0".equals(str) && (data > 0);
                localizeString = getLocalFloatNumber(data, minimumFractionDigits, maximumFractionDigits,
                        null);
            }
        } catch (NumberFormatException e) {
            Logger.d(TAG, "String can't be format to Integer");
            return str;
        }
        if (isPositiveFlg && isAddedPositiveSymbolFlg) {
            // For Arabic a right-to-left mark goes before '+'. The float path already carries its
            // own mark from getLocalFloatNumber, so that result then holds two marks.
            localizeString = (isArabic() ? "\u200f" : "") + "+" + localizeString;
        }
        return localizeString;
    }

    /**
     * transfer the string to be displayed to the correct order
     *
     * @param str string to be transferred
     * @return transferred string
     */
    public static String getStringInLocalDirection(String str) {
        // str tobe set always correct layout direction
        if (AppUtil.isLayoutDirectionRtl()) {
            // The leading right-to-left mark makes the string start in RTL direction when the
            // layout is RTL.
            str = "\u200f" + str;
        }
        return str;
    }

    /**
     * check if current language is Arabic
     *
     * @return true is Arabic, false not
     */
    public static boolean isArabic() {
        return ARABIC_LANGUAGE.equals(java.util.Locale.getDefault().getLanguage());
    }

    /**
     * check if current language is Chinese_Simplified_AndTraditional
     *
     * @return true is Yes, false not
     */
    public static boolean isChineseSimplifiedAndTraditional() {
        String language = java.util.Locale.getDefault().getLanguage();
        // An empty language code counts as not Chinese.
        return !TextUtils.isEmpty(language) ? language.contains(CHINESE_LANGUAGE) : false;
    }

    public static boolean isUighur() {
        return UIGHUR_LANGUAGE.equals(java.util.Locale.getDefault().getLanguage());
    }

    /**
     * check if current language is English
     *
     * @return true is English, false not
     */
    public static boolean isEnglish() {
        return ENGLISH_LANGUAGE.equals(java.util.Locale.getDefault().getLanguage());
    }

    /**
     * check if current language is Russia
     *
     * @return true is Russia, false not
     */
    public static boolean isRussian() {
        return RUSSIA_LANGUAGE.equals(java.util.Locale.getDefault().getLanguage());
    }

    /**
     * getLocalString which converted by Local
     *
     * @param objects objects to be convert
     * @return String
     */
    public static Object[] getLocalString(Object... objects) {
        // Null or empty input is returned as the same array.
        if (objects == null || objects.length <= 0) {
            return objects;
        }

        String[] result = new String[objects.length];
        for (int i = 0; i < objects.length; i++) {
            Object object = objects[i];
            if (object instanceof Float) {
                // LOCALIZE_TYPE_FLOAT (1) serves here as both fraction-digit limits: 2.5f gives
                // "2.5" and 3f gives "3.0".
                result[i] = getLocalizeDecimal((Float) object, LOCALIZE_TYPE_FLOAT,
                        LOCALIZE_TYPE_FLOAT);
            } else if (object instanceof String) {
                result[i] = (String) object;
            } else {
                // Any other type goes through %d, so it must be integral, such as Integer or Long;
                // a Double would throw IllegalFormatConversionException. The result is a String[]
                // typed as Object[].
                result[i] = getLocalizeString(FORMAT_SYMBOL_NUMBER, object);
            }
        }
        return result;
    }

    /**
     * get Local Float Number
     *
     * @param data
     *          input float data
     * @param minIntegerDigits
     *          min fraction digits
     * @param maxIntegerDigits
     *          max fraction digits
     * @param roundingMode
     *          input round mode
     * @return String
     */
    public static String getLocalFloatNumber(float data, int minIntegerDigits, int maxIntegerDigits,
                                             RoundingMode roundingMode) {
        // Despite their names, minIntegerDigits and maxIntegerDigits set fraction digits. A null
        // roundingMode keeps the formatter's default.
        NumberFormat nf = NumberFormat.getInstance();
        if (roundingMode != null) {
            nf.setRoundingMode(roundingMode);
        }
        nf.setMinimumFractionDigits(minIntegerDigits);
        nf.setMaximumFractionDigits(maxIntegerDigits);
        // No grouping, so 12345.5 formats as "12345.5" without a separator.
        nf.setGroupingUsed(false);

        // Going through Float.toString rounds from the float's short decimal form, not its widened
        // binary value. 2.35f widens to 2.3499999..., which with one digit would give "2.3"; this
        // path gives "2.4". Arabic output gets a leading right-to-left mark.
        return isArabic() ? "\u200f" + nf.format(new BigDecimal(Float.toString(data))
                .doubleValue()) : nf.format(new BigDecimal(Float.toString(data)).doubleValue());
    }

    /**
     * get Percent String
     * @param percent
     *          input percent value
     * @param maxFractionDigits
     *          max FractionDigits
     *
     * @return String
     */
    public static String getPercentString(double percent, int maxFractionDigits) {
        NumberFormat numberFormat = NumberFormat.getPercentInstance();
        numberFormat.setMaximumFractionDigits(maxFractionDigits);
        if (isUighur()) {
            // Percent formatting multiplies by 100, so 0.125 with one digit gives "12.5%" in
            // English. Uighur output gets a leading left-to-right mark.
            return "\u200e" + numberFormat.format(percent);
        } else {
            return numberFormat.format(percent);
        }
    }

}
