package com.hihonor.camera2.utils;

import android.content.Context;
import android.hardware.camera2.params.MeteringRectangle;
import android.text.TextUtils;

import androidx.appcompat.app.LogAndLayoutInfoHelper;

import com.hihonor.camera.R;

import java.io.File;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Static string helpers. The class only holds static methods; the private constructor below
 * prevents instances.
 */
public class StringUtil {
    /**
     * File path type
     */
    public static final String TEXT_TYPE_PATH = "PATH";

    /**
     * URI path type
     */
    public static final String TEXT_TYPE_URI = "URI";

    /**
     * String null
     */
    public static final String NULL_STRING = "null";

    private static final String TAG = "StringUtil";

    private static final String COLON_STRING = ":";

    /**
     * String formatting symbol with double quotation mark
     */
    private static final String STRING_COLON_FORMAT = "\"%s\"";

    private StringUtil() {
    }

    /**
     * Converting from string "width:height" to double
     *
     * @param ratioString String
     * @return double
     */
    public static double convertRatioStringToRatio(String ratioString) {
        // A null ratio gives 0 rather than throwing, so callers must treat 0 as "no ratio".
        if (ratioString == null) {
            return 0;
        }
        double result = 0.0;
        // The input must split into at least two tokens, because both index 0 and index 1 are
        // read. For example, "4:3" gives [4, 3] and a result of 1.333.
        List<String> tmpArray = split(ratioString, COLON_STRING);
        try {
            double w = Double.valueOf(tmpArray.get(0));
            double h = Double.valueOf(tmpArray.get(1));
            // This is double division, so a height of 0 yields Infinity or NaN rather than an
            // exception. A token that is not a number leaves the result at 0.0.
            result = w / h;
        } catch (NumberFormatException e) {
            androidx.appcompat.widget.LogAndDimensionHelper.logException(e, new StringBuilder(" double parse exception "), TAG);
        }
        return result;
    }

    /**
     * De sensitize the input text
     * Such as uri:(X,Y)uri/path/name, path:(X,Y)path/name
     */
    public static String desensitizeText(String text, String type) {
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(type)) {
            switch (type) {
                case TEXT_TYPE_PATH:
                case TEXT_TYPE_URI:
                    int index = text.lastIndexOf(File.separator);
                    if (index >= text.length() || index < 0) {
                        return text;
                    }
                    return "****" + text.substring(index);
                default:
                    // Types other than PATH and URI are logged and passed through unmasked.
                    LogAndLayoutInfoHelper.logJoined("unsupported type:", type, TAG);
                    return text;
            }
        }
        return text;
    }

    /**
     * Wraps the string in double quotation marks if it contains a colon
     *
     * @param source String
     * @return String
     */
    public static String getEscapeString(String source) {
        // Whitespace-only input counts as empty and is returned as is, without quoting.
        if (isEmptyString(source)) {
            return source;
        }
        if (source.contains(COLON_STRING)) {
            return String.format(STRING_COLON_FORMAT, source);
        }
        return source;
    }

    /**
     * Format milliseconds, switch units to seconds
     *
     * @return String s
     */
    public static String getMilliSecondsString(Context context, long milliSeconds) {
        // Dividing by 1000f keeps the fraction, so 1500 ms becomes 1.5 seconds before it is
        // localized.
        float seconds = milliSeconds / 1000f;
        String sencodsStr = LocalizeUtil.getLocalFloatNumber(seconds, 1, 1, RoundingMode.HALF_UP);
        return LocalizeUtil.getLocalizeString(context, R.string.big_text_s, sencodsStr);
    }

    /**
     * Switching value to string, except byte,int,float,long array, MeteringRectangle array
     * will use Arrays.toString
     */
    public static String getPrintText(Object object) {
        if (object == null) {
            return NULL_STRING;
        }
        // Arrays inherit Object.toString, which prints a type and hash, so known array types print
        // their elements instead. Other array types fall through to toString.
        if (object instanceof byte[]) {
            return Arrays.toString((byte[]) object);
        } else if (object instanceof int[]) {
            return Arrays.toString((int[]) object);
        } else if (object instanceof float[]) {
            return Arrays.toString((float[]) object);
        } else if (object instanceof long[]) {
            return Arrays.toString((long[]) object);
        } else if (object instanceof MeteringRectangle[]) {
            return Arrays.toString((MeteringRectangle[]) object);
        } else {
            return object.toString();
        }
    }

    /**
     * determine if the string is null or blank
     *
     * @param string string
     * @return boolean
     */
    public static boolean isEmptyString(String string) {
        // trim strips every character up to and including space, so tabs and newlines alone also
        // count as empty.
        return string == null || "".equals(string.trim());
    }

    public static String removeWhitespace(String source) {
        if (source == null) {
            return null;
        }
        // Without flags, \s matches only ASCII whitespace (space, tab, newline, carriage return,
        // form feed and vertical tab).
        return source.replaceAll("\\s", "");
    }

    /**
     * Splits the string into a list according to the delimiter
     *
     * @param string    will be split string
     * @param separator The delimiter used to split
     * @return List The list after the string is split
     */
    public static List<String> split(String string, String separator) {
        if (string == null) {
            return Collections.emptyList();
        }
        // Each character of the separator is a delimiter of its own, and empty tokens are dropped.
        // For example, "a::b" gives [a, b], and "" gives an empty list. The list returned for null
        // cannot be modified.
        StringTokenizer stringTokenizer = new StringTokenizer(string, separator);
        List<String> list = new ArrayList<String>();
        while (stringTokenizer.hasMoreElements()) {
            list.add(stringTokenizer.nextToken());
        }
        return list;
    }

    /**
     * Extract the shooting mode from the action string, such as the "action.silent.photo.PROFESSIONAL_MODE",
     * which needs to be intercepted as PROFESSIONAL_MODE
     *
     * @param action string
     * @return String
     */
    public static String subCaptureMode(String action) {
        if (action == null) {
            return "";
        }
        // With no dot, lastIndexOf returns -1, so i is 0 and the whole string is returned. A
        // trailing dot gives "".
        int i = action.lastIndexOf(".") + 1;
        if (i > action.length()) {
            return null;
        }
        return action.substring(i, action.length());
    }
}
