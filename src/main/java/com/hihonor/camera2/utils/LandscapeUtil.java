/*
 * Static helpers that convert rotation angles and choose the dock-mode orientation based on
 * whether CustomConfigurationUtil reports a landscape product; the layout, screen and
 * preview-ratio helpers return their input unchanged. getUiRotateDegreeToPost adds a 90-degree
 * offset on landscape products and getGsensorOrientation subtracts the same offset, so for angles
 * in 0 to 359 one undoes the other.
 */
package com.hihonor.camera2.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Size;

import androidx.annotation.NonNull;

/**
 * LandscapeUtil
 *
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings("REC_CATCH_EXCEPTION")
public class LandscapeUtil {
    private final static String TAG = LandscapeUtil.class.getSimpleName();

    private LandscapeUtil() {
    }

    public static float getBasePreviewLayoutRatio() {
        // Fixed 4:3 ratio, about 1.333, independent of any actual preview size.
        return (float) 4 / 3;
    }

    public static int getUiRotateDegreeToPost(int rotation) {
        int degree = 0;
        // The offset is 90 on landscape products and 0 otherwise; for example, rotation 300
        // becomes (300 + 90) % 360 = 30 there and stays 300 elsewhere.
        if (CustomConfigurationUtil.isLandScapeProduct()) {
            degree = 90;
        }
        return (rotation + degree) % 360;
    }

    public static int getGsensorOrientation(int g) {
        // Adding 360 before the modulo keeps the result non-negative when g is below the offset: g
        // = 0 on a landscape product gives (0 - 90 + 360) % 360 = 270.
        return (g - getUiRotateDegreeToPost(0) + 360) % 360;
    }

    public static int getWindowRotateDegree(int degree) {
        return degree;
    }

    public static Rect getLayoutRect(Rect rect) {
        return rect;
    }

    @NonNull
    public static Point getLayoutPoint(int x, int y) {
        return new Point(x, y);
    }

    public static Rect getScreenRect(Rect rect) {
        return rect;
    }

    @NonNull
    public static Point getScreenPoint(int x, int y) {
        return new Point(x, y);
    }

    /**
     * True if either the landscape-product check or the fold square full-display check passes.
     */
    public static boolean isMainViewRotate90Acw() {
        return CustomConfigurationUtil.isLandScapeProduct()
                || CustomConfigurationUtil.isFoldProdSquareFullDisp();
    }

    public static float getPreviewLayoutRatio(@NonNull Size previewSize) {
        // The float cast avoids integer division, so 1920x1080 gives about 1.778; a zero height
        // yields Infinity, or NaN if the width is also zero, rather than an exception.
        float ratio = (float) previewSize.getWidth() / previewSize.getHeight();
        return getPreviewLayoutRatio(ratio);
    }

    public static float getPreviewLayoutRatio(float previewRatio) {
        return previewRatio;
    }

    /**
     * Set orientation when enter dock mode.
     *
     * @param activity your activity
     */
    public static void setOrientationForDockMode(@NonNull Activity activity) {
        Log builder;
        int orientation;
        if (CustomConfigurationUtil.isLandScapeProduct()) {
            builder = Log.begin(TAG, "setOrientationForDockMode LANDSCAPE");
            orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else {
            builder = Log.begin(TAG, "setOrientationForDockMode PORTRAIT");
            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        // The Log begun above is ended only after the orientation request has been issued.
        activity.setRequestedOrientation(orientation);
        builder.end();
    }
}
