package com.hihonor.camera2.ui.container.effectbar;

import android.view.animation.Interpolator;

/**
 * How a scroll bar shows or hides: the curve and the duration in milliseconds.
 */
public class ScrollBarAnimParam {
    private final Interpolator interpolator;

    private final long duration;

    public ScrollBarAnimParam(Interpolator interpolator, long duration) {
        this.interpolator = interpolator;
        this.duration = duration;
    }

    public Interpolator getInterpolator() {
        return interpolator;
    }

    public long getDuration() {
        return duration;
    }
}
