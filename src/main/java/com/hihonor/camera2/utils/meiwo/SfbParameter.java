/*
 * Plain mutable holder for eight face-retouching settings, each kept as a ratio and a separate
 * progress value, with getters, setters and a text form for logging. Fields start at 0, and
 * setters store any int unchanged, so no range is enforced here. No method reads one field to set
 * another, so the ratio and progress of an effect stay independent unless the caller sets both.
 */
package com.hihonor.camera2.utils.meiwo;

import java.util.Locale;

/**
 * Sfb 参数.
 */
public class SfbParameter {

    /**
     * Fields come in pairs, X and XProgress, for the same eight effects, and only the X values
     * appear in toString.
     */
    private int deblemishRatio;
    /**
     * Progress values are only stored and returned, with no conversion to or from the matching
     * ratio.
     */
    private int deblemishRatioProgress;
    private int depouchRatio;
    private int depouchRatioProgress;
    private int eyeEnhancementRatio;
    private int eyeEnhancementRatioProgress;
    private int eyeEnlargmentRatio;
    private int eyeEnlargmentRatioProgress;
    private int faceSlimmingRatio;
    private int faceSlimmingRatioProgress;
    private int relightingRatio;
    private int relightingRatioProgress;
    private int skinToningRatio;
    private int skinToningRatioProgress;
    private int smoothingRatio;
    private int smoothingRatioProgress;

    /**
     * Each getter returns the stored value, or 0 if its setter was never called.
     */
    public int getDeblemishRatio() {
        return this.deblemishRatio;
    }

    public int getDeblemishRatioProgress() {
        return this.deblemishRatioProgress;
    }

    public int getDepouchRatio() {
        return this.depouchRatio;
    }

    public int getDepouchRatioProgress() {
        return this.depouchRatioProgress;
    }

    public int getEyeEnhancementRatio() {
        return this.eyeEnhancementRatio;
    }

    public int getEyeEnhancementRatioProgress() {
        return this.eyeEnhancementRatioProgress;
    }

    public int getEyeEnlargmentRatio() {
        return this.eyeEnlargmentRatio;
    }

    public int getEyeEnlargmentRatioProgress() {
        return this.eyeEnlargmentRatioProgress;
    }

    public int getFaceSlimmingRatio() {
        return this.faceSlimmingRatio;
    }

    public int getFaceSlimmingRatioProgress() {
        return this.faceSlimmingRatioProgress;
    }

    public int getRelightingRatio() {
        return this.relightingRatio;
    }

    public int getRelightingRatioProgress() {
        return this.relightingRatioProgress;
    }

    public int getSkinToningRatio() {
        return this.skinToningRatio;
    }

    public int getSkinToningRatioProgress() {
        return this.skinToningRatioProgress;
    }

    public int getSmoothingRatio() {
        return this.smoothingRatio;
    }

    public int getSmoothingRatioProgress() {
        return this.smoothingRatioProgress;
    }

    /**
     * Setters overwrite the field with no validation and no synchronization, so an object shared
     * across threads should be fully set before it is handed over.
     */
    public void setDeblemishRatio(int deblemishRatio) {
        this.deblemishRatio = deblemishRatio;
    }

    public void setDeblemishRatioProgress(int deblemishRatioProgress) {
        this.deblemishRatioProgress = deblemishRatioProgress;
    }

    public void setDepouchRatio(int depouchRatio) {
        this.depouchRatio = depouchRatio;
    }

    public void setDepouchRatioProgress(int depouchRatioProgress) {
        this.depouchRatioProgress = depouchRatioProgress;
    }

    public void setEyeEnhancementRatio(int eyeEnhancementRatio) {
        this.eyeEnhancementRatio = eyeEnhancementRatio;
    }

    public void setEyeEnhancementRatioProgress(int eyeEnhancementRatioProgress) {
        this.eyeEnhancementRatioProgress = eyeEnhancementRatioProgress;
    }

    public void setEyeEnlargmentRatio(int eyeEnlargmentRatio) {
        this.eyeEnlargmentRatio = eyeEnlargmentRatio;
    }

    public void setEyeEnlargmentRatioProgress(int eyeEnlargmentRatioProgress) {
        this.eyeEnlargmentRatioProgress = eyeEnlargmentRatioProgress;
    }

    public void setFaceSlimmingRatio(int faceSlimmingRatio) {
        this.faceSlimmingRatio = faceSlimmingRatio;
    }

    public void setFaceSlimmingRatioProgress(int faceSlimmingRatioProgress) {
        this.faceSlimmingRatioProgress = faceSlimmingRatioProgress;
    }

    public void setRelightingRatio(int relightingRatio) {
        this.relightingRatio = relightingRatio;
    }

    public void setRelightingRatioProgress(int relightingRatioProgress) {
        this.relightingRatioProgress = relightingRatioProgress;
    }

    public void setSkinToningRatio(int skinToningRatio) {
        this.skinToningRatio = skinToningRatio;
    }

    public void setSkinToningRatioProgress(int skinToningRatioProgress) {
        this.skinToningRatioProgress = skinToningRatioProgress;
    }

    public void setSmoothingRatio(int smoothingRatio) {
        this.smoothingRatio = smoothingRatio;
    }

    public void setSmoothingRatioProgress(int smoothingRatioProgress) {
        this.smoothingRatioProgress = smoothingRatioProgress;
    }

    /**
     * Formats the eight ratio values in a fixed order that differs from the field order and leaves
     * out every progress value, giving text such as smoothingRatio:3,skinToningRatio:0 and so on.
     * Locale.ENGLISH keeps the digits ASCII whatever the device locale.
     */
    @Override
    public String toString() {
        // The eight %d slots match the eight arguments below in order, so adding a field needs
        // both a new label and a new argument, or String.format throws when a slot has no
        // argument.
        return String.format(Locale.ENGLISH,
                "smoothingRatio:%d,skinToningRatio:%d,eyeEnlargmentRatio:%d,eyeEnhancementRatio:%d,"
                        + "faceSlimmingRatio:%d,relightingRatio:%d,deblemishRatio:%d,depouchRatio:%d",
                this.smoothingRatio,
                this.skinToningRatio,
                this.eyeEnlargmentRatio,
                this.eyeEnhancementRatio,
                this.faceSlimmingRatio,
                this.relightingRatio,
                this.deblemishRatio,
                this.depouchRatio);
    }
}
