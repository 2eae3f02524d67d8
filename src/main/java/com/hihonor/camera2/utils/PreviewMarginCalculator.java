/*
 * Computes half of the extra height a wider preview ratio needs compared with 4:3, from the screen
 * width and pixel dimensions of layout items. Each method returns 0 when its wider ratio is not
 * supported.
 */
package com.hihonor.camera2.utils;

import com.hihonor.camera.R;

/**
 * Calculates preview margins for the supported aspect ratios.
 *
 */
public class PreviewMarginCalculator {
    private static final String TAG = PreviewMarginCalculator.class.getSimpleName();
    private static final float PREVIEW_TOL = 0.5f;
    private static final float RATIO_OF_PREVIEW_DIFF = 0.5f;
    private static final float THRESHOLDS_PREVIEW_UNDER_TAB_BAR = 1.99f;

    /**
     * Halving factor used only by get3to2Diff4to3HeightHalf.
     */
    private static final float BLACK_AREA_TOP_TO_BOTTOM_1_TO_1_TRI = 0.5f;

    private PreviewMarginCalculator() {
    }

    /**
     * get 16to9Diff4to3HeightHalf
     *
     * @return float
     */
    public static float get16to9Diff4to3HeightHalf() {
        float diffHeightHalf = 0f;
        if (CameraUtil.isWideSixteenToNineSupported()) {
            float tabBarItemWidthPixel = AppUtil.getDimensionPixelSize(R.dimen.tab_bar_item_width);
            float switcherViewHeight = AppUtil.getDimensionPixelSize(R.dimen.switcher_view_height);
            // 0.44444442f is 16/9 - 4/3
            float previewHeight = (float) AppUtil.getScreenWidth() * 0.44444442f;
            // Example: a 1080 px screen width gives a 480 px difference. With a 100 px tab bar
            // item and a 140 px switcher, the result is 0.5 × (480 − 240) = 120. It goes negative
            // when the two sizes exceed the difference.
            diffHeightHalf = RATIO_OF_PREVIEW_DIFF * (
                previewHeight - (tabBarItemWidthPixel + switcherViewHeight));
        }
        return diffHeightHalf;
    }

    /**
     * get 16to9Diff4to3HeightHalfForHd
     *
     * @return float
     */
    public static float get16to9Diff4to3HeightHalfForHd() {
        float diffHeightHalf = 0f;
        if (CameraUtil.isWideSixteenToNineSupported()) {
            float tabBarItemWidthPixel = AppUtil.getDimensionPixelSize(R.dimen.tab_bar_item_width);
            // 0.44444442f is 16/9 - 4/3
            float previewHeight = (float) AppUtil.getScreenWidth() * 0.44444442f;
            // Unlike the non-HD version, the difference is halved first and only the tab bar item
            // width is subtracted. With the same inputs this gives 480 / 2 − 100 = 140.
            diffHeightHalf = previewHeight / 2.0f - tabBarItemWidthPixel;
        }
        return diffHeightHalf;
    }

    /**
     * get 3to2Diff4to3HeightHalf
     *
     * @return float
     */
    public static float get3to2Diff4to3HeightHalf() {
        float diffHeightHalf = 0f;
        if (CameraUtil.isWide3to2Supported()) {
            float previewAspectRatio3to2 = CameraUtil.getReal3to2PreviewRatio();
            // Difference to the 4:3 ratio
            float previewStretchAspectRatio = previewAspectRatio3to2 - 1.3333334f;
            // Example: a real 3:2 ratio of 1.5 on a 1080 px screen gives about 0.1667 × 1080 × 0.5
            // ≈ 90.
            diffHeightHalf =
                previewStretchAspectRatio * (float) AppUtil.getScreenWidth() * BLACK_AREA_TOP_TO_BOTTOM_1_TO_1_TRI;
        }
        return diffHeightHalf;
    }
}
