/*
 * Holds the settings for a count drawable: a base duration that defaults to 1000, an optional end
 * fade whose length defaults to 250, and a clockwise flag.
 */
package com.hihonor.camera2.ui.element.drawable.configuration;

public class CountDrawableConfiguration extends DrawableConfiguration {

    private long endFadeDuration = 250;
    private boolean isHasEndFade;
    private boolean isClockwise;

    public CountDrawableConfiguration() {
        setDuration(1000);
    }

    /**
     * Keeps the 1000 default duration and only sets the two flags.
     */
    public CountDrawableConfiguration(boolean isHasEndFade, boolean isClockwise) {
        setDuration(1000);
        this.isHasEndFade = isHasEndFade;
        this.isClockwise = isClockwise;
    }

    /**
     * The duration is stored unchecked, so a zero or negative value is kept as given, whereas the
     * base update would ignore it.
     */
    public CountDrawableConfiguration(boolean isHasEndFade, boolean isClockwise, long duration) {
        setDuration(duration);
        this.isHasEndFade = isHasEndFade;
        this.isClockwise = isClockwise;
    }

    /**
     * Despite the name, this sets only the end-fade length; there is no other fade field here.
     */
    public void setFadeDuration(long endFadeDuration) {
        this.endFadeDuration = endFadeDuration;
    }

    public long getEndFadeDuration() {
        return endFadeDuration;
    }

    public boolean isHasEndFade() {
        return isHasEndFade;
    }

    public boolean isClockwise() {
        return isClockwise;
    }

    public void setClockwise(boolean clockwise) {
        isClockwise = clockwise;
    }
}
