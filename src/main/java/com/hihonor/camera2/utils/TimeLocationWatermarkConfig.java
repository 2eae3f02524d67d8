/*
 * Value holder for time-and-location watermark layout: line count, text size, top and bottom
 * padding, and brand mark width and height, on top of AutoWatermarkConfig. All accessors are plain
 * field reads and writes, except the line count, which falls back to a per-device value when
 * unset.
 */
package com.hihonor.camera2.utils;

/**
 * Configuration of the time-and-location watermark.
 */
public class TimeLocationWatermarkConfig extends AutoWatermarkConfig {
    /**
     * 0 means not set, and getWatermarkLine then supplies a device value.
     */
    private int watermarkLine;

    private int watermarkTextSize;

    private int watermarkPaddingTop;

    private int watermarkPaddingBottom;

    /**
     * Brand mark size; stays 0 until set.
     */
    private int brandWatermarkWidth;

    private int brandWatermarkHeight;

    public int getBrandWatermarkHeight() {
        return brandWatermarkHeight;
    }

    public int getBrandWatermarkWidth() {
        return brandWatermarkWidth;
    }

    /**
     * When the stored value is 0, the count is read from the back camera characteristics on each
     * call and is not stored. Any other value, including a negative one, is returned as it is.
     */
    public int getWatermarkLine() {
        if (watermarkLine == 0) {
            return  AutoWatermarkUtil.getDeviceModelWmLinesNum(CameraUtil.getBackCameraCharacteristics());
        } else {
            return watermarkLine;
        }
    }

    public int getWatermarkPaddingBottom() {
        return watermarkPaddingBottom;
    }

    public int getWatermarkPaddingTop() {
        return watermarkPaddingTop;
    }

    public int getWatermarkTextSize() {
        return watermarkTextSize;
    }

    public void setBrandWatermarkHeight(int brandWatermarkHeight) {
        this.brandWatermarkHeight = brandWatermarkHeight;
    }

    public void setBrandWatermarkWidth(int brandWatermarkWidth) {
        this.brandWatermarkWidth = brandWatermarkWidth;
    }

    public void setWatermarkLine(int watermarkLine) {
        this.watermarkLine = watermarkLine;
    }

    public void setWatermarkPaddingBottom(int watermarkPaddingBottom) {
        this.watermarkPaddingBottom = watermarkPaddingBottom;
    }

    public void setWatermarkPaddingTop(int watermarkPaddingTop) {
        this.watermarkPaddingTop = watermarkPaddingTop;
    }

    public void setWatermarkTextSize(int watermarkTextSize) {
        this.watermarkTextSize = watermarkTextSize;
    }
}
