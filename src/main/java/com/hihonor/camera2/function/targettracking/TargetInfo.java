/*
 * Holds the box of a tracked target as whole-number position and size, returned by native frame
 * processing and read back to build a rectangle.
 */
package com.hihonor.camera2.function.targettracking;

/**
 * No checks are made on the values; readers add width to X and height to Y to get the right and
 * bottom edges, so any value set here flows straight into that box.
 */
public class TargetInfo {
    private int targetHeight;
    private int targetWidth;
    private int targetX;
    private int targetY;

    public int getTargetHeight() {
        return this.targetHeight;
    }

    public int getTargetWidth() {
        return this.targetWidth;
    }

    public int getTargetX() {
        return this.targetX;
    }

    public int getTargetY() {
        return this.targetY;
    }

    public void setTargetHeight(int targetHeight) {
        this.targetHeight = targetHeight;
    }

    public void setTargetWidth(int targetWidth) {
        this.targetWidth = targetWidth;
    }

    public void setTargetX(int targetX) {
        this.targetX = targetX;
    }

    public void setTargetY(int targetY) {
        this.targetY = targetY;
    }
}
