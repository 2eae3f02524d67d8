package com.hihonor.util;

import android.content.Context;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import com.hihonor.camera.R;

/**
 * The curve and length of the animation that turns a view against the device orientation.
 */
public final class RotationAnimUtil {
    /**
     * The same length as the other rotating views' turns.
     */
    private static final long ROTATION_DURATION_MS = 333L;

    private RotationAnimUtil() {
    }

    /**
     * The app's standard 33/33 cubic bezier curve.
     */
    public static Interpolator getInterpolator(Context context) {
        return AnimationUtils.loadInterpolator(context, R.anim.cubic_bezier_interpolator_type_33_33);
    }

    public static long getDuration(Context context) {
        return ROTATION_DURATION_MS;
    }
}
