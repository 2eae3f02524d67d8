/*
 * Mutable settings for a mode: target camera, zoom preset, twins-video status, mode name and
 * dynamic record speed, read and written through plain getters and setters with no validation.
 */
package com.hihonor.camera2.api.plugin.mode;

/**
 * ModeConfig
 */
public class ModeConfig {
    /**
     * These are the values meant for targetCamera, but setTargetCamera stores any int as given.
     */
    public static final int CAMERA_FRONT = 1;
    public static final int CAMERA_BACK = 2;
    public static final int CAMERA_UNSPECIFIC = -1;

    /**
     * Defaults leave the camera unspecified and the zoom at DEFAULT; both strings stay null and
     * the speed stays 0.0 until set.
     */
    private int targetCamera = CAMERA_UNSPECIFIC;
    private ZoomRatio targetZoom = ZoomRatio.DEFAULT;
    private String twinsVideoStatus;
    private String modeName;
    private double dynamicRecordSpeedValue;

    public enum ZoomRatio {
        MIN_RATIO,
        DEFAULT,
    }

    public int getTargetCamera() {
        return targetCamera;
    }

    public ZoomRatio getTargetZoom() {
        return targetZoom;
    }

    public String getTwinsVideoStatus() {
        return twinsVideoStatus;
    }

    public void setTargetCamera(int targetCamera) {
        this.targetCamera = targetCamera;
    }

    public void setTargetZoom(ZoomRatio targetZoom) {
        this.targetZoom = targetZoom;
    }

    public void setTwinsVideoStatus(String twinsVideoStatus) {
        this.twinsVideoStatus = twinsVideoStatus;
    }

    public String getModeName() {
        return modeName;
    }

    public void setModeName(String modeName) {
        this.modeName = modeName;
    }

    public void setDynamicRecordSpeedValue(double speedValue) {
        dynamicRecordSpeedValue = speedValue;
    }

    public double getDynamicRecordSpeedValue() {
        return dynamicRecordSpeedValue;
    }
}
