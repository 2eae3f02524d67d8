/*
 * Shared constants for shutter optimization: exposure-time thresholds, the keys under which
 * optimizations register with the controller, indexes into a shutter-parameter array, and marker
 * values. Within these files, DURATION_SECOND converts millisecond exposure times to seconds,
 * PREVIEW_FADE_IN_TIME_THRESHOLD gates the preview fade-in, and SHUTTER_SHUTTER_ANIMATION keys the
 * button animation's exposure callback.
 */
package com.hihonor.camera2.modebase.shutteroptimization;

/**
 * constant value in shutter optimization
 *
 */

public class ShutterConstantValue {
    public static final long DEFAULT_SHUTTER_TIME = 400;

    public static final long GET_SHUTTER_PARAMS_TIMEOUT_MS = 6000;

    public static final long SHUTTER_MIN_TIME_THRESHOLD_MS = 0;

    public static final long SHUTTER_MAX_TIME_THRESHOLD_MS = Long.MAX_VALUE;

    public static final long SHUTTER_MIDDLE_TIME_THRESHOLD_MS = 400;

    public static final long SHUTTER_LONG_TIME_THRESHOLD_MS = 800;

    /**
     * ShutterPreviewFadeInAnimation accepts an exposure time equal to or above this value; 800
     * passes and 799 fails.
     */
    public static final long PREVIEW_FADE_IN_TIME_THRESHOLD = 800;

    public static final String SHUTTER_PREVIEW_ANIMATION = "SHUTTER_PREVIEW_ANIMATION";

    public static final String SHUTTER_SHUTTER_ANIMATION = "SHUTTER_SHUTTER_ANIMATION";

    public static final String SHUTTER_TIPS_OPTIMIZATION = "SHUTTER_TIPS_OPTIMIZATION";

    public static final long DURATION_SECOND = 1000;

    /**
     * The three indexes 0, 1 and 2 cover every slot of a SHUTTER_PARAMS_LENGTH array of 3.
     */
    public static final int EXPOSURE_TIME_INDEX = 0;

    public static final int WAIT_REAL_PICTURE_MARK_INDEX = 2;

    public static final int LIGHT_ENVIRONMENT_INDEX = 1;

    public static final int SHUTTER_PARAMS_LENGTH = 3;

    public static final int LIGHT_ENVIRONMENT_DARK = 1;

    public static final int SHUTTER_NEED_WAIT_REAL_PICTURE = -1;

    public static final byte SHUTTER_OPTIMIZE_BY_PASS = 1;
}
