/*
 * Holds one automatic watermark setting: a remark, a default-on flag, width and height kept as
 * strings, and four string parameters. Only setRemark and setDefaultOn return this for chaining;
 * the other setters return void, so a chain must end before them. Nothing is validated or parsed
 * here.
 */
package com.hihonor.camera2.utils;

/**
 * AutoWatermarkConfig.
 *
 */
public class AutoWatermarkConfig {
    /**
     * Package-private, so code in the same package can set fields directly without the setters;
     * unset fields stay null and isDefaultOn false.
     */
    String remark;
    boolean isDefaultOn;

    String watermarkHeight;

    String watermarkWidth;

    String paramA;

    String paramB;

    String paramC;

    String paramD;

    public String getParamA() {
        return paramA;
    }

    public String getParamB() {
        return paramB;
    }

    public String getParamC() {
        return paramC;
    }

    public String getParamD() {
        return paramD;
    }

    public String getRemark() {
        return remark;
    }

    public String getWatermarkHeight() {
        return watermarkHeight;
    }

    public String getWatermarkWidth() {
        return watermarkWidth;
    }

    public boolean isDefaultOn() {
        return isDefaultOn;
    }

    public AutoWatermarkConfig setDefaultOn(boolean isDefaultOn) {
        this.isDefaultOn = isDefaultOn;
        return this;
    }

    public void setParamA(String paramA) {
        this.paramA = paramA;
    }

    public void setParamB(String paramB) {
        this.paramB = paramB;
    }

    public void setParamC(String paramC) {
        this.paramC = paramC;
    }

    public void setParamD(String paramD) {
        this.paramD = paramD;
    }

    public AutoWatermarkConfig setRemark(String remark) {
        this.remark = remark;
        return this;
    }

    public void setWatermarkHeight(String watermarkHeight) {
        this.watermarkHeight = watermarkHeight;
    }

    public void setWatermarkWidth(String watermarkWidth) {
        this.watermarkWidth = watermarkWidth;
    }

    @Override
    public String toString() {
        // Includes only remark and isDefaultOn; size and the four parameters are left out of the
        // text.
        return "AutoWatermarkConfig{"
            + "remark='"
            + remark
            + '\''
            + ", isDefaultOn="
            + isDefaultOn
            + '}';
    }
}
