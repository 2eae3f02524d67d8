package com.hihonor.camera2.utils;

/**
 * An aspect ratio of a resolution, as width:height, e.g. 4:3.
 */
public class ResolutionType {
    private final int width;

    private final int height;

    public ResolutionType(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    /**
     * Width over height; 0 for a type without height.
     */
    public Float getRatio() {
        return this.height == 0 ? 0.0f : (float) this.width / this.height;
    }
}
