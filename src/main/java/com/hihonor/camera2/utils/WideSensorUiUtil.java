/*
 * Computes top-margin offsets and normalized aspect ratios for a 4:3 preview when CameraUtil
 * reports 3:2 or 16:9 wide support, taking half-height differences from PreviewMarginCalculator.
 */
package com.hihonor.camera2.utils;

import android.app.Activity;
import android.content.Context;

public class WideSensorUiUtil {
    private static final String TAG = "WideSensorUiUtil";

    private WideSensorUiUtil() {
    }

    /**
     * Returns 0 unless the context is an Activity, the target ratio is 4:3 and a wide mode is
     * supported. 3:2 support is checked before 16:9, and the offset is rounded up, so 12.3 becomes
     * 13.
     */
    public static int getPreviewMarginTopOffset(float targetRatio, Context context) {
        if (!(context instanceof Activity)) {
            return 0;
        }
        float offset;
        if (CameraUtil.isWide3to2Supported() && SizeUtil.isRatio4To3(targetRatio)) {
            offset = PreviewMarginCalculator.get3to2Diff4to3HeightHalf();
        } else if (CameraUtil.isWideSixteenToNineSupported() && SizeUtil.isRatio4To3(targetRatio)) {
            offset = PreviewMarginCalculator.get16to9Diff4to3HeightHalf();
        } else {
            return 0;
        }
        return (int) Math.ceil(offset);
    }

    /**
     * Same rules as getPreviewMarginTopOffset; only the 16:9 branch uses the HD offset.
     */
    public static int getPreviewMarginTopOffsetForHd(float targetRatio, Context context) {
        if (!(context instanceof Activity)) {
            return 0;
        }
        float offset;
        if (CameraUtil.isWide3to2Supported() && SizeUtil.isRatio4To3(targetRatio)) {
            offset = PreviewMarginCalculator.get3to2Diff4to3HeightHalf();
        } else if (CameraUtil.isWideSixteenToNineSupported() && SizeUtil.isRatio4To3(targetRatio)) {
            offset = PreviewMarginCalculator.get16to9Diff4to3HeightHalfForHd();
        } else {
            return 0;
        }
        return (int) Math.ceil(offset);
    }

    /**
     * Ratios within 0.01 of 4/3 snap to exactly 4/3. With 3:2 support, a ratio near 4/3, or within
     * 0.05 of the wide sensor ratio, becomes the real 3:2 preview ratio when needUsePreviewRatio
     * is true and 4/3 otherwise. For example, 1.335 without 3:2 support returns 4/3.
     */
    public static float trimPreviewRatio(float previewRatio, boolean needUsePreviewRatio) {
        final float kInvalidPreviewRatio = 4f / 3;
        float previewRatioEffectValue = previewRatio;
        if (Math.abs(kInvalidPreviewRatio - previewRatio) < 0.01f) {
            previewRatioEffectValue = kInvalidPreviewRatio;
        }
        if (CameraUtil.isWide3to2Supported()
                && (Math.abs(kInvalidPreviewRatio - previewRatio) < 0.01f
                || Math.abs(CameraUtil.getWideSensorRatio() - previewRatio) < 0.05f)) {
            if (needUsePreviewRatio) {
                previewRatioEffectValue = CameraUtil.getReal3to2PreviewRatio();
            } else {
                previewRatioEffectValue = kInvalidPreviewRatio;
            }
        }
        return previewRatioEffectValue;
    }
}
