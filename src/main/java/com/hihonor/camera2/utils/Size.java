/*
 * Pixel dimensions that never change once built; equality, hash and text depend only on width and
 * height, so equal sizes work as the same map key.
 */
package com.hihonor.camera2.utils;

/**
 * A width and a height in pixels.
 */
public class Size {
    private final int width;

    private final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Size)) {
            return false;
        }
        Size other = (Size) obj;
        return this.width == other.width && this.height == other.height;
    }

    @Override
    public int hashCode() {
        // Swaps the width's two 16-bit halves before XOR with the height, so 1920x1080 and
        // 1080x1920 hash differently.
        return this.height ^ ((this.width << (Integer.SIZE / 2)) | (this.width >>> (Integer.SIZE / 2)));
    }

    @Override
    public String toString() {
        return this.width + "x" + this.height;
    }
}
