/*
 * Holds the settings for a rect drawable: one of three drawing styles, a normal and an expanded
 * maximum size in dp, and a starting scale ratio.
 */
package com.hihonor.camera2.ui.element.drawable.configuration;

public class RectDrawableConfiguration extends DrawableConfiguration {


    public static final int STYLE_ROUND_RECT = 0;
    public static final int STYLE_CANCEL_X = 1;
    public static final int STYLE_RECORDING = 2;

    /**
     * Default size of 22 dp, which can be changed; the expanded size of 30 dp below has no setter.
     */
    private int maxDpSize = 22;

    private int expandMaxDpSize = 30;

    /**
     * Starting scale, where 1.0 means full size.
     */
    private float startRatio = 1.0f;

    private int style = STYLE_ROUND_RECT;

    public int getMaxDpSize() {
        return maxDpSize;
    }

    public void setMaxDpSize(int maxDpSize) {
        this.maxDpSize = maxDpSize;
    }

    public float getStartRatio() {
        return startRatio;
    }

    public void setStartRatio(float startRatio) {
        this.startRatio = startRatio;
    }

    public int getExpandMaxDpSize() {
        return expandMaxDpSize;
    }

    public int getStyle() {
        return style;
    }

    /**
     * The value is not checked against the three STYLE constants, so any int is stored.
     */
    public void setStyle(int style) {
        this.style = style;
    }
}
