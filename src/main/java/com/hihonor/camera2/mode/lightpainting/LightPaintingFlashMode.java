/*
 * Holds one flash option for display: its mode string, icon, description, content description and
 * countdown time, all fixed at construction and exposed through getters.
 */
package com.hihonor.camera2.mode.lightpainting;

import android.graphics.drawable.Drawable;

public class LightPaintingFlashMode {
    private String contentDesc;

    private String desc;

    private String flashMode;

    private Drawable icon;

    private int countDownTime;

    /**
     * Values are stored as passed, without null or range checks.
     */
    public LightPaintingFlashMode(String flashMode, Drawable icon, String desc, String contentDesc,
        int countDownTime) {
        this.flashMode = flashMode;
        this.icon = icon;
        this.desc = desc;
        this.contentDesc = contentDesc;
        this.countDownTime = countDownTime;
    }

    public String getContentDesc() {
        return contentDesc;
    }

    public int getCountDownTime() {
        return countDownTime;
    }

    public String getDesc() {
        return desc;
    }

    public String getFlashMode() {
        return flashMode;
    }

    public Drawable getIcon() {
        return icon;
    }
}
