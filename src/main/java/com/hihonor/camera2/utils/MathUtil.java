package com.hihonor.camera2.utils;

import android.graphics.Matrix;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.utils.Logger;

import java.util.List;

/**
 * MathUtil
 *
 */
public class MathUtil {
    private static final String TAG = MathUtil.class.getSimpleName();

    private static final String FRACTION_SYMBOL = "/";

    private static final int EVEN_NUM = 2;

    private static final int FRACTION_PART_COUNT = 2;

    private static final int ERR_CODE = -1;

    private MathUtil() {
    }

    /**
     * max
     *
     * @param l1 :long1
     * @param l2 :long2
     * @return max long
     */
    public static long max(long a, long b) {
        return a > b ? a : b;
    }

    /**
     * min
     *
     * @param a :long1
     * @param b :long2
     * @return min long
     */
    public static long min(long a, long b) {
        return a > b ? b : a;
    }

    /**
     * max
     *
     * @param a :int1
     * @param b :int2
     * @return max int
     */
    public static int max(int a, int b) {
        return a > b ? a : b;
    }

    /**
     * min
     *
     * @param a :int1
     * @param b :int2
     * @return min int
     */
    public static int min(int a, int b) {
        return a > b ? b : a;
    }

    /**
     * max
     *
     * @param a :float1
     * @param b :float2
     * @return max float
     */
    public static float max(float a, float b) {
        // If either argument is NaN, the comparison is false and b is returned, unlike Math.max.
        return a > b ? a : b;
    }

    /**
     * min
     *
     * @param a :float1
     * @param b :float2
     * @return min float
     */
    public static float min(float a, float b) {
        // If either argument is NaN, a is returned.
        return a > b ? b : a;
    }

    /**
     * float variable clip operation
     *
     * @param value    original data
     * @param minValue minimum value
     * @param maxValue max value
     * @return result data
     */
    public static float clip(float value, float minValue, float maxValue) {
        // The bounds are not checked against each other; with minValue above maxValue, a low value
        // comes back as minValue. NaN passes through unchanged.
        if (value < minValue) {
            value = minValue;
        } else if (value > maxValue) {
            value = maxValue;
        }
        return value;
    }

    /**
     * min
     *
     * @param a :double1
     * @param b :double2
     * @return min double
     */
    public static double min(double a, double b) {
        return a > b ? b : a;
    }

    /**
     * whether this factor is even
     *
     * @param factor the target factor
     * @return whether is even factor
     */
    public static boolean isEven(int factor) {
        return factor % EVEN_NUM == 0;
    }

    /**
     * whether this factor is odd
     *
     * @param factor the target factor
     * @return whether is odd factor
     */
    public static boolean isOdd(int factor) {
        // Java's % keeps the sign, so a negative odd value gives -1 here. isOdd(-3) is false,
        // while isEven(-4) is true.
        return factor % EVEN_NUM == 1;
    }

    /**
     * postScale
     *
     * @param matrix target matrix
     * @param sx     scale x
     * @param sy     scale y
     * @return scale result
     */
    public static boolean postScale(Matrix matrix, float sx, float sy) {
        // Only infinities are rejected; NaN scales still reach the matrix. The matrix is left
        // untouched whenever false is returned.
        if (Float.isInfinite(sx) || Float.isInfinite(sy)) {
            Logger.logD(TAG, "postScale infinite float sx : " + sx + ", sy : " + sy);
            return false;
        }
        if (matrix != null) {
            matrix.postScale(sx, sy);
        } else {
            Logger.e(TAG, "postScale: matrix is null!");
            return false;
        }
        return true;
    }

    /**
     * postScale with float px and py as the center point of scaling
     *
     * @param matrix the matrix to scale
     * @param sx     The amount to scale in X
     * @param sy     The amount to scale in Y
     * @param px     The x coord for the pivot point (unchanged by the scale)
     * @param py     The y coord for the pivot point (unchanged by the scale)
     * @return boolean
     */
    public static boolean postScale(@NonNull Matrix matrix, float sx, float sy, float px, float py) {
        if (Float.isInfinite(sx) || Float.isInfinite(sy) || Float.isInfinite(px) || Float.isInfinite(py)) {
            Logger.logD(TAG, "postScale infinite float sx : " + sx + ", sy : " + sy + ", px : " + px
                    + ", py : " + py);
            return false;
        }
        // There is no null check in this overload, so matrix must be non-null.
        matrix.postScale(sx, sy, px, py);
        return true;
    }

    /**
     * String 2 basic float
     *
     * @param floatStr the target string
     * @return result
     */
    public static float toBasicFloat(String floatStr) {
        float result = 0;
        // Null, blank and unparseable input all give 0, so a result of 0 does not prove a
        // successful parse.
        if (floatStr == null || floatStr.trim().length() == 0) {
            return result;
        }
        try {
            // "1/250" gives 0.004. A split into other than two parts, such as "1/2/3", leaves 0. A
            // zero denominator gives Infinity, or NaN for "0/0".
            if (floatStr.contains(FRACTION_SYMBOL)) {
                String[] fractionArray = floatStr.split(FRACTION_SYMBOL);
                if (fractionArray.length == FRACTION_PART_COUNT) {
                    float numerator = Float.valueOf(fractionArray[0]);
                    float denominator = Float.valueOf(fractionArray[1]);
                    result = numerator / denominator;
                }
            } else {
                result = Float.valueOf(floatStr);
            }
        } catch (NumberFormatException e) {
            Logger.d(TAG, "string2float failed while parsing " + floatStr);
        }
        return result;
    }

    /**
     * String 2 float
     *
     * @param str original String
     * @return result
     */
    @Nullable
    public static Float toFloat(String str) {
        Float result = null;
        // Null, blank or unparseable input gives null rather than 0.
        if (str == null || str.trim().length() == 0) {
            return result;
        }

        try {
            result = Float.valueOf(str);
        } catch (NumberFormatException e) {
            Logger.d(TAG, "string2float failed while parsing " + str);
        }

        return result;
    }

    /**
     * find String index in strList
     * @param valueList  the list
     * @param target find item
     * @return int index
     */
    public static int indexOf(List<String> valueList, float target) {
        // Returns -1 for a null or empty list and when nothing matches.
        if (valueList == null || valueList.size() == 0) {
            return ERR_CODE;
        }

        // index advances only for parseable entries, so the result is the position among numeric
        // values, not the list index. Finding 2.0 in ["auto", "1.0", "2.0"] returns 1.
        int index = 0;
        for (String value : valueList) {
            Float valueAsFloat = toFloat(value);
            if (valueAsFloat == null) {
                continue;
            }

            if (Util.floatEqual(target, valueAsFloat)) {
                return index;
            }

            index++;
        }

        return ERR_CODE;
    }
}
