/*
 * Holds the format, width, height and rotation that describe raw image data, and is built only
 * through Builder, which copies its four values in build. Unset fields default to format -1, zero
 * size and rotation 0, and VisionImage.getBitmap treats zero size or a format other than 17 as not
 * decodable. The ROTATION constants number quarter turns from 0 to 3 rather than giving degrees.
 */
package com.hihonor.aipluginengine.vision.common;

import androidx.annotation.Keep;

public final class VisionImageMetadata {
    @Keep
    public static final int ROTATION_0 = 0;
    @Keep
    public static final int ROTATION_180 = 2;
    @Keep
    public static final int ROTATION_270 = 3;
    @Keep
    public static final int ROTATION_90 = 1;
    private int format = -1;
    private int height = 0;
    private int rotation = 0;
    private int width = 0;

    @Keep
    public static class Builder {
        private int mFormat = -1;
        private int mHeight = 0;
        private int mRotation = 0;
        private int mWidth = 0;

        /**
         * Copies the builder's current values, so later setter calls do not change an already
         * built object.
         */
        public VisionImageMetadata build() {
            return new VisionImageMetadata(this);
        }

        public Builder setFormat(int i) {
            mFormat = i;
            return this;
        }

        public Builder setHeight(int i) {
            mHeight = i;
            return this;
        }

        public Builder setRotation(int i) {
            mRotation = i;
            return this;
        }

        public Builder setWidth(int i) {
            mWidth = i;
            return this;
        }
    }

    /**
     * Package-private, so other code creates instances through Builder.build.
     */
    VisionImageMetadata(Builder builder) {
        height = builder.mHeight;
        width = builder.mWidth;
        rotation = builder.mRotation;
        format = builder.mFormat;
    }

    @Keep
    public int getFormat() {
        return format;
    }

    @Keep
    public int getHeight() {
        return height;
    }

    @Keep
    public int getRotation() {
        return rotation;
    }

    @Keep
    public int getWidth() {
        return width;
    }
}
