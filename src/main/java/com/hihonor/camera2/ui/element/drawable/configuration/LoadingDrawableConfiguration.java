/*
 * Holds the settings for a loading drawable: a base duration that defaults to 1500, an optional
 * start fade of 175 and an end fade of 150, of which only the end fade can be changed after
 * construction.
 */
package com.hihonor.camera2.ui.element.drawable.configuration;

public class LoadingDrawableConfiguration extends DrawableConfiguration {

    /**
     * There is no setter for this field, so the start fade always lasts 175.
     */
    private long startFadeDuration = 175;
    private long endFadeDuration = 150;
    /**
     * Set only by the constructors and never changed afterward.
     */
    private boolean isHasStartFade;

    public LoadingDrawableConfiguration() {
        setDuration(1500);
    }

    public LoadingDrawableConfiguration(boolean isHasStartFade) {
        setDuration(1500);
        this.isHasStartFade = isHasStartFade;
    }

    /**
     * The duration is stored as given, with no check for zero or negative values.
     */
    public LoadingDrawableConfiguration(boolean isHasStartFade, long duration) {
        setDuration(duration);
        this.isHasStartFade = isHasStartFade;
    }

    public long getEndFadeDuration() {
        return endFadeDuration;
    }

    public void setEndFadeDuration(long endFadeDuration) {
        this.endFadeDuration = endFadeDuration;
    }

    public long getStartFadeDuration() {
        return startFadeDuration;
    }

    public boolean isHasStartFade() {
        return isHasStartFade;
    }

}
