/*
 * Holds the animation settings for a capsule drawable, adding to the base zoom type, fade type,
 * interpolator and duration a separate fade duration, a start delay for each track and a min/max
 * scale ratio. The base duration serves as the zoom duration, and every setter returns this so
 * calls can be chained. getToRatio turns the zoom type into a target scale. isMainZoom marks which
 * track leads: the update overloads set it directly, and updateIsZoomMain works it out from the
 * durations and delays already stored.
 */
package com.hihonor.camera2.ui.element.drawable.configuration;

import android.view.animation.Interpolator;

public class CapsuleDrawableConfiguration extends DrawableConfiguration {

    private boolean isMainZoom;
    private long fadeDuration;

    private long zoomDelay;
    private long fadeDelay;

    /**
     * ZOOM_OUT animates toward maxRatio and ZOOM_IN toward minRatio, so by default the capsule
     * shrinks to 0.9 and returns to 1.0.
     */
    private float maxRatio = 1.0f;
    private float minRatio = 0.9f;

    public CapsuleDrawableConfiguration setInterpolator(Interpolator interpolator) {
        super.setInterpolator(interpolator);
        return this;
    }

    public CapsuleDrawableConfiguration setZoomDuration(long duration) {
        super.setDuration(duration);
        return this;
    }

    public CapsuleDrawableConfiguration setZoomType(int zoomType) {
        super.setZoomType(zoomType);
        return this;
    }

    public CapsuleDrawableConfiguration setFadeType(int fadeType) {
        super.setFadeType(fadeType);
        return this;
    }

    public CapsuleDrawableConfiguration setFadeDuration(long fadeDuration) {
        this.fadeDuration = fadeDuration;
        return this;
    }

    public CapsuleDrawableConfiguration setMainZoom(boolean mainZoom) {
        isMainZoom = mainZoom;
        return this;
    }

    public CapsuleDrawableConfiguration setZoomDelay(long zoomDelay) {
        this.zoomDelay = zoomDelay;
        return this;
    }

    public CapsuleDrawableConfiguration setFadeDelay(long fadeDelay) {
        this.fadeDelay = fadeDelay;
        return this;
    }

    public CapsuleDrawableConfiguration setMaxRatio(float maxRatio) {
        this.maxRatio = maxRatio;
        return this;
    }

    public CapsuleDrawableConfiguration setMinRatio(float minRatio) {
        this.minRatio = minRatio;
        return this;
    }

    /**
     * With the defaults, ZOOM_IN gives 0.9 and ZOOM_OUT gives 1.0; ZOOM_NO or any other type gives
     * -1, meaning there is no zoom target.
     */
    public float getToRatio() {
        if (zoomType == DrawableConfiguration.ZOOM_IN) {
            return getMinRatio();
        } else if (zoomType == DrawableConfiguration.ZOOM_OUT) {
            return getMaxRatio();
        }
        return -1;
    }

    public boolean isMainZoom() {
        return isMainZoom;
    }

    public long getFadeDuration() {
        return fadeDuration;
    }

    public long getZoomDelay() {
        return zoomDelay;
    }

    public long getFadeDelay() {
        return fadeDelay;
    }

    public float getMaxRatio() {
        return maxRatio;
    }

    public float getMinRatio() {
        return minRatio;
    }

    /**
     * Writes the fields directly instead of calling the base update, so a null interpolator or a
     * zero duration is stored as given. Fade is switched off, so zoom leads; fadeDuration and
     * fadeDelay keep their old values.
     */
    public void update(int zoomType, Interpolator interpolator, long duration, float minRatio) {
        this.zoomType = zoomType;
        this.interpolator = interpolator;
        setDuration(duration);
        this.minRatio = minRatio;

        this.fadeType = DrawableConfiguration.FADE_NO;
        this.zoomDelay = 0;
        this.isMainZoom = true;
    }

    /**
     * fadeDuration also becomes the zoom duration through the base update, as long as it is
     * positive. Both delays are cleared, so the two tracks run the same length and zoom is marked
     * as leading.
     */
    public void update(int zoomType, int fadeType, Interpolator interpolator, long fadeDuration, float minRatio) {
        super.update(zoomType, fadeType, interpolator, fadeDuration);
        this.minRatio = minRatio;

        this.zoomDelay = fadeDelay = 0;
        this.fadeDuration = fadeDuration;
        this.isMainZoom = true;
    }

    @Override
    public void update(int zoomType, int fadeType, Interpolator interpolator, long duration) {
        super.update(zoomType, fadeType, interpolator, duration);
        // Zoom leads whenever there is a zoom at all; with ZOOM_NO the fade track drives.
        isMainZoom = zoomType != DrawableConfiguration.ZOOM_NO;
    }

    public void updateIsZoomMain() {
        // Compares the time each track runs after its delay, and a tie goes to zoom. Example:
        // duration 300 with zoomDelay 50 leaves 250, fadeDuration 200 with fadeDelay 0 leaves 200,
        // and since 250 >= 200 zoom leads.
        isMainZoom = getDuration() - zoomDelay >= fadeDuration - fadeDelay;
    }

}
