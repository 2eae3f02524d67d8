package com.hihonor.camera2.function.watermarkgroup.entry;

/**
 * The type Canvas attributes.
 */
public class CanvasAttributes {
    /**
     * Each setter returns this, so a position can be built in one chained expression.
     */
    private float x;
    private float y;

    /**
     * Sets x.
     *
     * @param x the x
     * @return this canvas attributes
     */
    public CanvasAttributes setX(float x) {
        this.x = x;
        return this;
    }

    /**
     * Sets y.
     *
     * @param y the y
     * @return this canvas attributes
     */
    public CanvasAttributes setY(float y) {
        this.y = y;
        return this;
    }
}
