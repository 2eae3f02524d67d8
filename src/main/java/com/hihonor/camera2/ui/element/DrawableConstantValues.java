/*
 * Holds shared numeric constants for the camera UI drawables: animation durations and delays in
 * milliseconds, alpha bounds on the 0 to 255 scale, scale ratios, recording status codes, and
 * sizes in pixels. The pixel sizes come from AppUtil.dpToPixel and are computed once, when the
 * class is first initialized, so they stay fixed after that. SIDE_BUTTON_MIN_ALPHA is derived as
 * (int) (255 * 0.6f) = 153. The two interpolators are public static non-final fields, so one
 * instance is shared by every user and reassigning one changes it for all of them.
 */
package com.hihonor.camera2.ui.element;

import android.view.animation.Interpolator;

import com.hihonor.camera.R;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.utils.AppUtil;

import interpolator.SmoothInterpolator;

/**
 * constant values of drawable.
 */
public class DrawableConstantValues {
    /**
     * INT ANGLE_SIZE_15.
     */
    public static final int ANGLE_SIZE_15 = 15;

    /**
     * INT ANGLE_SIZE_59.
     */
    public static final int ANGLE_SIZE_59 = 59;

    /**
     * int 11.
     */
    public static final int CONSTANT_VALUES_11 = 11;

    /**
     * int 2.
     */
    public static final int CONSTANT_VALUES_2 = 2;

    /**
     * int 60.
     */
    public static final int CONSTANT_VALUES_60 = 60;

    /**
     * long 6s.
     */
    public static final long COUNT_DOWN_REPEAT_DURATION = 6000L;

    /**
     * INT TIME 0.
     */
    public static final int DELAY_0 = 0;

    /**
     * INT TIME 20.
     */
    public static final int DELAY_20 = 20;

    /**
     * INT TIME 50.
     */
    public static final int DELAY_50 = 50;

    /**
     * INT TIME 100.
     */
    public static final int DELAY_100 = 100;

    /**
     * INT TIME 125.
     */
    public static final int DELAY_125 = 125;

    /**
     * INT TIME 150.
     */
    public static final int DELAY_150 = 150;

    /**
     * INT TIME 170.
     */
    public static final int DELAY_170 = 170;

    /**
     * INT TIME 200.
     */
    public static final int DELAY_200 = 200;

    /**
     * INT TIME 300.
     */
    public static final int DELAY_300 = 300;

    /**
     * INT TIME 400.
     */
    public static final int DELAY_400 = 400;

    /**
     * INT TIME 600.
     */
    public static final int DELAY_600 = 600;

    /**
     * INT DP_SIZE_16.
     */
    public static final int DP_SIZE_16 = 16;

    /**
     * INT DP_SIZE_22.
     */
    public static final int DP_SIZE_22 = 22;

    /**
     * INT DP_SIZE_30.
     */
    public static final int DP_SIZE_30 = 30;

    /**
     * float DP_SIZE_3.
     */
    public static final float DP_SIZE_3 = 3f;

    /**
     * INT DP_VALUE_26.
     */
    public static final int DP_VALUE_26 = 26;

    /**
     * INT DP_VALUE_28.
     */
    public static final int DP_VALUE_28 = 28;

    /**
     * INT DP_VALUE_31.
     */
    public static final float DP_VALUE_31 = 31.5f;

    /**
     * DURATION_100.
     */
    public static final long DURATION_100 = 100L;

    /**
     * DURATION_125.
     */
    public static final long DURATION_125 = 125L;

    /**
     * DURATION_150.
     */
    public static final long DURATION_150 = 150L;

    /**
     * DURATION_175.
     */
    public static final long DURATION_175 = 175L;

    /**
     * 200ms.
     */
    public static final long DURATION_200 = 200L;

    /**
     * DURATION_25.
     */
    public static final long DURATION_25 = 25L;

    /**
     * 250ms.
     */
    public static final long DURATION_250 = 250L;

    /**
     * 300ms.
     */
    public static final long DURATION_300 = 300L;

    /**
     * DURATION_50.
     */
    public static final long DURATION_50 = 50L;

    /**
     * DURATION_75.
     */
    public static final long DURATION_75 = 75L;

    /**
     * DURATION_1000.
     */
    public static final long DURATION_1000 = 1000L;

    /**
     * DURATION_1500.
     */
    public static final long DURATION_1500 = 1500L;

    /**
     * DURATION_10000.
     */
    public static final long DURATION_10000 = 10000L;

    /**
     * DURATION_5000.
     */
    public static final long DURATION_5000 = 5000L;

    /**
     * DURATION_500.
     */
    public static final long DURATION_500 = 500L;

    /**
     * DURATION_5250.
     */
    public static final long DURATION_5250 = 5250L;

    /**
     * LOADING_ALPHA.
     */
    public static final int LOADING_ALPHA = 128;

    /**
     * MAX_ALPHA.
     */
    public static final int MAX_ALPHA = 255;

    /**
     * MIN_ALPHA.
     */
    public static final int MIN_ALPHA = 0;

    /**
     * INT NUM_2.
     */
    public static final int NUM_2 = 2;

    /**
     * PRESS_ZOOM_RATIO_PHOTO.
     */
    public static final float PRESS_ZOOM_RATIO_PHOTO = 0.8f;

    /**
     * PRESS_ZOOM_RATIO_VIDEO.
     */
    public static final float PRESS_ZOOM_RATIO_VIDEO = 0.8f;

    /**
     * RADIUS.
     */
    public static final float RADIUS = AppUtil.dpToPixel(24);

    /**
     * RECT_MAX_WITH.
     */
    public static final float RECT_MAX_WITH = AppUtil.dpToPixel(72);

    /**
     * RECT_MIN_WITH.
     */
    public static final float RECT_MIN_WITH = 0.0f;

    /**
     * SHUTTER_TO_RECORD_RATIO_VALUE.
     */
    public static final float SHUTTER_TO_RECORD_RATIO_VALUE = 0.83f;

    /**
     * SIDE_BUTTON_MIN_ALPHA.
     */
    public static final int SIDE_BUTTON_MIN_ALPHA = (int) (MAX_ALPHA * 0.6f);

    /**
     * STATUS_NO.
     */
    public static final int STATUS_NO = 0;

    /**
     * STATUS_SHOWING.
     */
    public static final int STATUS_SHOWING = 1;

    /**
     * STATUS_RECORDING.
     */
    public static final int STATUS_RECORDING = 2;

    /**
     * ZOOM_RATIO_100.
     */
    public static final float ZOOM_RATIO_100 = 1.0f;

    /**
     * ZOOM_RATIO_120.
     */
    public static final float ZOOM_RATIO_120 = 1.2f;

    /**
     * ZOOM_RATIO_102.
     */
    public static final float ZOOM_RATIO_102 = 1.02f;

    /**
     * ZOOM_RATIO_105.
     */
    public static final float ZOOM_RATIO_105 = 1.05f;

    /**
     * ZOOM_RATIO_125.
     */
    public static final float ZOOM_RATIO_125 = 1.25f;

    /**
     * ZOOM_RATIO_130.
     */
    public static final float ZOOM_RATIO_130 = 1.3f;

    /**
     * ZOOM_RATIO_140.
     */
    public static final float ZOOM_RATIO_140 = 1.4f;

    /**
     * 165%.
     */
    public static final float ZOOM_RATIO_165 = 1.65f;

    /**
     * ZOOM_RATIO_97.
     */
    public static final float ZOOM_RATIO_97 = 0.97f;

    /**
     * ZOOM_RATIO_95.
     */
    public static final float ZOOM_RATIO_95 = 0.95f;

    /**
     * ZOOM_RATIO_85.
     */
    public static final float ZOOM_RATIO_85 = 0.85f;

    /**
     * ZOOM_RATIO_90.
     */
    public static final float ZOOM_RATIO_90 = 0.9f;

    /**
     * ZOOM_RATIO_80.
     */
    public static final float ZOOM_RATIO_80 = 0.8f;

    /**
     * ZOOM_RATIO_0.
     */
    public static final float ZOOM_RATIO_0 = 0.0f;

    /**
     * ZOOM_RATIO_75.
     */
    public static final float ZOOM_RATIO_75 = 0.75f;

    /**
     * ZOOM_RATIO_70.
     */
    public static final float ZOOM_RATIO_70 = 0.70f;

    /**
     * 0.65 zoom.
     */
    public static final float ZOOM_RATIO_65 = 0.65f;

    /**
     * ZOOM_RATIO_60.
     */
    public static final float ZOOM_RATIO_60 = 0.6f;

    /**
     * ZOOM_RATIO_50.
     */
    public static final float ZOOM_RATIO_50 = 0.5f;

    /**
     * 0.3 zoom.
     */
    public static final float ZOOM_RATIO_30 = 0.3f;

    /**
     * 圆的宽高.
     */
    public static final int OUT_CIRCLE_WIDTH = AppUtil.dpToPixel(68);

    /**
     * pro主控件的整体宽.
     */
    public static final int TOTAL_WIDTH = AppUtil.dpToPixel(120);

    /**
     * protect 布局的总高度值.
     */
    public static final int CAPSULE_HEIGHT = AppUtil.dpToPixel(48);

    /**
     * 提示抖音动画view的大小设置.
     */
    public static final int TIP_VIEW_SIZE = AppUtil.dpToPixel(48);

    /**
     * 中间白色小圆圈的大小.
     */
    public static final int MID_CIRCLE_HEIGHT = AppUtil.dpToPixel(58);

    /**
     * 中间白色变圆项目的新版的整体宽.
     */
    public static final int NEW_TOTAL_WIDTH = AppUtil.dpToPixel(130);

    /**
     * mStandardInterpolator.
     */
    public static Interpolator standardInterporlator = new SmoothInterpolator();

    /**
     * sharpInterpolator 33_33.
     */
    public static Interpolator sharpInterpolator = DevkitUiUtil.getInterpolator(
            R.anim.cubic_bezier_interpolator_33_33);

    /**
     * The private constructor blocks instantiation, since every member is static.
     */
    private DrawableConstantValues() {
    }
}
