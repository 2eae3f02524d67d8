/*
 * Base animation settings shared by the drawable configurations: zoom type, fade type, recording
 * type, duration, interpolator and a runnable for the end of the animation. Setters return this so
 * calls can be chained, and update changes both types at once while keeping the old interpolator
 * or duration when the new ones can't be used.
 */
package com.hihonor.camera2.ui.element.drawable.configuration;

import android.view.animation.Interpolator;

public class DrawableConfiguration {
    // Zoom Type
    public static final int ZOOM_NO = 0;
    public static final int ZOOM_IN = 1;
    public static final int ZOOM_OUT = 2;

    // Recording Type
    public static final int RECORD_TO_SPEED = 2;
    public static final int RECORD_ZOOM_OUT = 3;
    public static final int SPEED_TO_RECORD = 4;

    // Fade Type
    public static final int FADE_NO = 0;
    public static final int FADE_IN = 1;
    public static final int FADE_OUT = 2;
    public static final int FADE_LOADING = 3;

    protected int fadeType;
    protected int zoomType;
    protected int recordingType;
    /**
     * Default length used when no subclass or setter changes it.
     */
    private long duration = 125;

    protected Interpolator interpolator = null;
    /**
     * Only stored and returned here; nothing in this class runs it.
     */
    protected Runnable endRunnable = null;

    /**
     * The value is stored as an int and widened to long when returned, so comparisons against the
     * int constants still work.
     */
    public long getZoomType() {
        return zoomType;
    }

    public int getFadeType() {
        return fadeType;
    }

    public int getRecordingType() {
        return recordingType;
    }

    public long getDuration() {
        return duration;
    }

    public Runnable getEndRunnable() {
        return endRunnable;
    }

    public Interpolator getInterpolator() {
        return interpolator;
    }

    public DrawableConfiguration setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    public DrawableConfiguration setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public DrawableConfiguration setEndRunnable(Runnable endRunnable) {
        this.endRunnable = endRunnable;
        return this;
    }

    public DrawableConfiguration setZoomType(int zoomType) {
        this.zoomType = zoomType;
        return this;
    }

    public DrawableConfiguration setRecordingType(int recordingType) {
        this.recordingType = recordingType;
        return this;
    }

    public DrawableConfiguration setFadeType(int fadeType) {
        this.fadeType = fadeType;
        return this;
    }

    /**
     * Both types are always overwritten, even when the interpolator and duration are kept.
     */
    public void update(int zoomType, int fadeType, Interpolator interpolator, long duration) {
        this.zoomType = zoomType;
        this.fadeType = fadeType;

        // Keep the current interpolator and duration unless a usable value is passed
        if (null != interpolator) {
            this.interpolator = interpolator;
        }

        // For example, update(ZOOM_IN, FADE_NO, null, 0) changes only the two types and keeps the
        // old interpolator and duration.
        if (duration > 0) {
            this.duration = duration;
        }
    }

}
