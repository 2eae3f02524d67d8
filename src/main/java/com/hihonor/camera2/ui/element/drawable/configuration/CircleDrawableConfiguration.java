/*
 * Holds the animation settings for a circle drawable: zoom and fade types, a zoom duration kept in
 * the base class, a fade duration, a delay for each track and a scale range whose upper end is
 * fixed. The chaining setters return this. getToRatio picks the target scale from the zoom type,
 * and the update overloads plus updateIsZoomMain decide whether the zoom or the fade track is
 * marked as the leading one.
 */
package com.hihonor.camera2.ui.element.drawable.configuration;

import android.view.animation.Interpolator;

public class CircleDrawableConfiguration extends DrawableConfiguration {

    private boolean isMainZoom;
    private long fadeDuration;

    private long zoomDelay;
    private long fadeDelay;

    /**
     * Default shrink target for ZOOM_IN; this is the only end of the range a caller can change.
     */
    private float minRatio = 0.9f;

    public CircleDrawableConfiguration setInterpolator(Interpolator interpolator) {
        super.setInterpolator(interpolator);
        return this;
    }

    public CircleDrawableConfiguration setZoomDuration(long duration) {
        super.setDuration(duration);
        return this;
    }

    public CircleDrawableConfiguration setZoomType(int zoomType) {
        super.setZoomType(zoomType);
        return this;
    }

    public CircleDrawableConfiguration setFadeType(int fadeType) {
        super.setFadeType(fadeType);
        return this;
    }

    public CircleDrawableConfiguration setFadeDuration(long fadeDuration) {
        this.fadeDuration = fadeDuration;
        return this;
    }

    public CircleDrawableConfiguration setMainZoom(boolean mainZoom) {
        isMainZoom = mainZoom;
        return this;
    }

    public CircleDrawableConfiguration setZoomDelay(long zoomDelay) {
        this.zoomDelay = zoomDelay;
        return this;
    }

    public CircleDrawableConfiguration setFadeDelay(long fadeDelay) {
        this.fadeDelay = fadeDelay;
        return this;
    }

    public CircleDrawableConfiguration setMinRatio(float minRatio) {
        this.minRatio = minRatio;
        return this;
    }

    /**
     * ZOOM_IN resolves to minRatio (0.9 by default) and ZOOM_OUT to maxRatio; every other zoom
     * type returns -1 to mean no target.
     */
    public float getToRatio() {
        if (zoomType == DrawableConfiguration.ZOOM_IN) {
            return getMinRatio();
        } else if (zoomType == DrawableConfiguration.ZOOM_OUT) {
            return getMaxRatio();
        }
        return -1;
    }

    /**
     * There is no setter for this field, so ZOOM_OUT always animates back to 1.0.
     */
    private float maxRatio = 1.0f;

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
     * Unlike the base update, this stores a null interpolator or a non-positive duration as given.
     * It also turns fading off and clears zoomDelay, leaving fadeDelay and fadeDuration as they
     * were.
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
     * The fade length is passed on as the base duration, so when it is positive the zoom lasts
     * exactly as long; with both delays zeroed, zoom counts as the leader.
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
        // A ZOOM_NO update hands the lead to the fade track.
        isMainZoom = zoomType != DrawableConfiguration.ZOOM_NO;
    }

    /**
     * Example: duration 125 with no zoom delay against fadeDuration 200 with fadeDelay 50 gives
     * 125 >= 150, which is false, so the fade track leads.
     */
    public void updateIsZoomMain() {
        isMainZoom = getDuration() - zoomDelay >= fadeDuration - fadeDelay;
    }

}
