/*
 * Holds one set of size, offset, translation, scale, alpha and visibility values for a small
 * preview, filled in through a fluent Builder. The Builder constructor takes only the show flag;
 * each other value is set by its own chained method and stays zero when skipped, including scaleX,
 * scaleY and alpha. build() copies the Builder's current values into a new SmallPreviewInfo, so
 * one Builder can be changed and built again without touching objects built earlier.
 */
package com.hihonor.camera2.mode.panorama.ui.back;

/**
 * SmallPreviewInfo
 */
public class SmallPreviewInfo {
    private int smallPreviewWidth;

    private int smallPreviewHeight;

    private int smallPreviewDeltaX;

    private int smallPreviewDeltaY;

    private float translateX;

    private float translateY;

    private float scaleX;

    private float scaleY;

    private float alpha;

    /**
     * The false initializer is always replaced by the constructor, which copies the Builder's
     * flag.
     */
    private boolean isNeedShow = false;

    /**
     * Copies every field from the Builder at this moment; the Builder is not kept, so later setter
     * calls on it do not reach this object, and passing null throws a NullPointerException on the
     * first read.
     */
    public SmallPreviewInfo(Builder builder) {
        this.smallPreviewDeltaX = builder.smallPreviewDeltaX;
        this.smallPreviewDeltaY = builder.smallPreviewDeltaY;
        this.smallPreviewWidth = builder.smallPreviewWidth;
        this.smallPreviewHeight = builder.smallPreviewHeight;
        this.translateX = builder.translateX;
        this.translateY = builder.translateY;
        this.scaleX = builder.scaleX;
        this.scaleY = builder.scaleY;
        this.alpha = builder.alpha;
        this.isNeedShow = builder.isNeedShow;
    }

    /**
     * SmallPreviewInfo Builder
     */
    public static class Builder {
        private int smallPreviewWidth;

        private int smallPreviewHeight;

        private int smallPreviewDeltaX;

        private int smallPreviewDeltaY;

        private float translateX;

        private float translateY;

        private float scaleX;

        private float scaleY;

        private float alpha;

        /**
         * Set only through the Builder constructor, so every Builder carries an explicit show
         * decision while the numeric values may be left at zero.
         */
        private boolean isNeedShow;

        /**
         * Builder构造方法
         *
         * @Param isNeedShow 是否需要展示
         */
        public Builder(boolean isNeedShow) {
            this.isNeedShow = isNeedShow;
        }

        /**
         * smallPreviewWidth
         *
         * @Param smallPreviewWidth smallPreviewWidth
         * @return SmallPreviewInfo.Builder
         */
        public SmallPreviewInfo.Builder smallPreviewWidth(int smallPreviewWidth) {
            // Each setter returns the same Builder so calls chain, e.g. new
            // Builder(true).smallPreviewWidth(w).smallPreviewHeight(h).build(); calling a setter
            // twice keeps the last value.
            this.smallPreviewWidth = smallPreviewWidth;
            return this;
        }

        /**
         * smallPreviewHeight
         *
         * @Param smallPreviewHeight smallPreviewHeight
         * @return SmallPreviewInfo.Builder
         */
        public SmallPreviewInfo.Builder smallPreviewHeight(int smallPreviewHeight) {
            this.smallPreviewHeight = smallPreviewHeight;
            return this;
        }

        /**
         * smallPreviewDeltaX
         *
         * @Param smallPreviewDeltaX smallPreviewDeltaX
         * @return SmallPreviewInfo.Builder
         */
        public SmallPreviewInfo.Builder smallPreviewDeltaX(int smallPreviewDeltaX) {
            this.smallPreviewDeltaX = smallPreviewDeltaX;
            return this;
        }

        /**
         * smallPreviewDeltaY
         *
         * @Param smallPreviewDeltaY smallPreviewDeltaY
         * @return SmallPreviewInfo.Builder
         */
        public SmallPreviewInfo.Builder smallPreviewDeltaY(int smallPreviewDeltaY) {
            this.smallPreviewDeltaY = smallPreviewDeltaY;
            return this;
        }

        /**
         * translateX
         *
         * @Param translateX translateX
         * @return SmallPreviewInfo.Builder
         */
        public SmallPreviewInfo.Builder translateX(float translateX) {
            this.translateX = translateX;
            return this;
        }

        /**
         * translateY
         *
         * @Param translateY translateY
         * @return SmallPreviewInfo.Builder
         */
        public SmallPreviewInfo.Builder translateY(float translateY) {
            this.translateY = translateY;
            return this;
        }

        /**
         * scaleX
         *
         * @Param scaleX scaleX
         * @return SmallPreviewInfo.Builder
         */
        public SmallPreviewInfo.Builder scaleX(float scaleX) {
            this.scaleX = scaleX;
            return this;
        }

        /**
         * scaleY
         *
         * @Param scaleY scaleY
         * @return SmallPreviewInfo.Builder
         */
        public SmallPreviewInfo.Builder scaleY(float scaleY) {
            this.scaleY = scaleY;
            return this;
        }

        /**
         * alpha
         *
         * @Param alpha alpha
         * @return SmallPreviewInfo.Builder
         */
        public SmallPreviewInfo.Builder alpha(float alpha) {
            // Stored as given with no clamping; a Builder that never calls this yields alpha 0.
            this.alpha = alpha;
            return this;
        }

        /**
         * May be called more than once; each call returns a separate object holding the values set
         * so far.
         */
        public SmallPreviewInfo build() {
            return new SmallPreviewInfo(this);
        }
    }
}
