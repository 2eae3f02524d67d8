/*
 * Wraps number parsing, Uri query lookups and Activity.finish so that the caught exceptions are
 * logged and a fallback is returned instead of being thrown. Numeric parsers return 0 on failure,
 * so a failed parse cannot be told apart from a real zero. The Uri helpers return the caller's
 * default value or null. Each method stands alone and shares no state.
 */
package com.hihonor.camera2.utils;

import android.app.Activity;
import android.net.Uri;
import android.os.BadParcelableException;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LogAndDimensionHelper;

import com.hihonor.camera.utils.Logger;

public class SecurityUtil {
    private static final String TAG = "SecurityUtil";

    private SecurityUtil() {
    }

    /**
     * double valueOf.
     *
     * @param value string.
     * @return double value.
     */
    public static double doubleValueOf(String value) {
        // Double.valueOf(null) throws NullPointerException, which is caught here, so null and
        // unparsable text both give 0.0. "1e3" gives 1000.0.
        double result = 0.0;
        try {
            result = Double.valueOf(value);
        } catch (NumberFormatException | NullPointerException e) {
            Logger.e(TAG, "double ValueOf exception.");
        }
        return result;
    }

    /**
     * float valueOf.
     *
     * @param value string.
     * @return float value.
     */
    public static float floatValueOf(String value) {
        // Same fallback as doubleValueOf, for float. The Float from valueOf is auto-unboxed on
        // return.
        try {
            return Float.valueOf(value);
        } catch (NumberFormatException | NullPointerException e) {
            Logger.e(TAG, " float valueOf exception. ");
        } catch (UnsupportedOperationException e) {
            Logger.e(TAG, " float valueOf unsupportedOperationException.");
        }

        return 0;
    }

    /**
     * get safe uri.
     *
     * @param uri          uri
     * @param key          key
     * @param defaultValue defaultValue
     * @return boolean value
     */
    public static boolean getSafeUriBooleanParameter(@NonNull Uri uri, @NonNull String key,
                                               boolean defaultValue) {
        boolean value = defaultValue;
        try {
            // A non-hierarchical Uri makes the query lookup throw UnsupportedOperationException.
            // It is caught as RuntimeException and defaultValue is kept.
            value = uri.getBooleanQueryParameter(key, defaultValue);
        } catch (RuntimeException e) {
            LogAndDimensionHelper.logValue("get uri data error ! ", key, TAG);
        }
        return value;
    }

    /**
     * getSafeQueryParameter
     *
     * @param uri uri
     * @param key key
     * @return String value
     */
    public static String getSafeUriParameter(@NonNull Uri uri, @NonNull String key) {
        // Stays null both when the key is absent and when the lookup throws, so the caller cannot
        // tell the two apart.
        String value = null;
        try {
            value = uri.getQueryParameter(key);
        } catch (RuntimeException e) {
            LogAndDimensionHelper.logValue("get uri data error ! ", key, TAG);
        }
        return value;
    }

    /**
     * parse Double.
     *
     * @param value string.
     * @return double value.
     */
    public static double parseDouble(@NonNull String value) {
        // Only NumberFormatException and UnsupportedOperationException are caught, so value must
        // be non-null as annotated.
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            Logger.e(TAG, " int parse exception. ");
        } catch (UnsupportedOperationException e) {
            Logger.e(TAG, " int parse unsupportedOperationException.");
        }

        return 0;
    }

    /**
     * parseFloat.
     *
     * @param value string.
     * @return float value.
     */
    public static float parseFloat(@NonNull String value) {
        // Only NumberFormatException is caught, so a null value must not be passed.
        float result = 0;
        try {
            result = Float.parseFloat(value);
        } catch (NumberFormatException e) {
            Logger.e(TAG, "float parse exception");
        }
        return result;
    }

    /**
     * parseInt.
     *
     * @param value string.
     * @return int value.
     */
    public static int parseInt(@NonNull String value) {
        try {
            // Out-of-range input such as "2147483648" fails with NumberFormatException and gives
            // 0, as do "12a" and the empty string.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            Logger.e(TAG, " int parse exception. ");
        } catch (UnsupportedOperationException e) {
            Logger.e(TAG, " int parse unsupportedOperationException.");
        }

        return 0;
    }

    /**
     * parseLong.
     *
     * @param value string.
     * @return long value.
     */
    public static long parseLong(String value) {
        // Carries no @NonNull, and Long.parseLong reports null as NumberFormatException, so null
        // also yields 0.
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            Logger.e(TAG, " long parse exception. ");
        } catch (UnsupportedOperationException e) {
            Logger.e(TAG, " long parse unsupportedOperationException.");
        }
        return 0;
    }

    /**
     * safe finish activity.
     *
     * @param activity activity
     */
    public static void safeFinishActivity(Activity activity) {
        // A null activity is logged and ignored.
        if (activity == null) {
            Logger.e(TAG, "activity is null");
            return;
        }

        String message = "BadParcelableException";
        // BadParcelableException is caught first for its own log line. Any other Exception is
        // logged with the text from CameraUtil.getExceptionMessage, so no Exception from finish
        // reaches the caller.
        try {
            activity.finish();
        } catch (BadParcelableException ex) {
            Logger.e(TAG, message);
        } catch (Exception exception) {
            Logger.e(TAG, "Exception" + CameraUtil.getExceptionMessage(exception));
        }
    }
}
