/*
 * Holds the durations, keyframe fractions, alpha, scale, rotation and focal-length constants for a
 * blur animation, and computes translation offsets from a rotation angle. Each getter returns
 * sin(angle) * size² / (4 * focalLength) * 0.65, where the angle is 20 degrees for UiType.PHONE
 * and 15 degrees for every other UiType. The size is the main view's width or height in the
 * default getters, and the preview area's width or height for a given aspect ratio in the others.
 * A null context or uiType returns 0 before any size is read.
 */
package com.hihonor.camera2.ui.page.blur;

import uiinfo.UiInfoProvider;

import android.content.Context;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.ui.model.BaseUiModel;

public class BlurAnimParameter {
    /**
     * TAG Name
     */
    private static final String TAG = "BlurAnimParameter";

    /**
     * 毛玻璃显示动画时长
     */
    public static final long DURATION_SHOW_BLUR = 300L;

    /**
     * 动画时长
     */
    public static final long DURATION_ANIM_TIME = 400L;

    /**
     * rotationX、rotationY
     */
    public static final String ROTATION_X = "rotationX";
    public static final String ROTATION_Y = "rotationY";

    public static final float FRACTION_1 = 0f;

    public static final float FRACTION_2 = 0.499f;

    public static final float FRACTION_3 = 0.5f;

    public static final float FRACTION_4 = 1f;

    public static final float ALPHA_ZERO_POINT_3 = 0.3f;

    public static final float ALPHA_1 = 1f;

    public static final float SCALE_ZERO_POINT_65 = 0.65f;

    public static final float SCALE_1 = 1f;

    public static final float SCALE_ZERO_POINT_8 = 0.8f;

    public static final float ROTATION_165 = 165f;

    public static final float ROTATION_15 = 15f;

    public static final float ROTATION_180 = 180f;

    public static final float ROTATION_195 = 195f;

    public static final float ROTATION_0 = 0f;

    public static final float ROTATION_200 = 200f;

    public static final float ROTATION_BURDEN_15 = -15f;

    public static final float ROTATION_BURDEN_20 = -20f;

    public static final int PAD_FOCAL_LENGTH = 750;

    public static final int PHONE_FOCAL_LENGTH = 1000;

    public static final int TAHFULL_FOCAL_LENGTH = 800;


    /**
     * Rotation angles in degrees used for the translation:
     * translate = sin(angle) * size^2 / (4 * focalLength) * 0.65
     */
    public static final int PHONE_ROTATION_ANGLE = 20;

    /**
     * Used for every UiType other than PHONE, so tablet and other layouts tilt less and get
     * smaller offsets than phones.
     */
    public static final int TAHFULL_AND_PAD_ROTATION_ANGLE = 15;

    /**
     * 获取默认的translationX
     *
     * @param context Context
     * @param focalLength int
     * @param uiType UiType
     * @return float
     */
    public static float getDefaultTranslationX(Context context, int focalLength, UiType uiType) {
        if (uiType == null || context == null) {
            Logger.d(TAG, "uiType or context is null");
            return 0f;
        }
        int mainViewWidth = UiInfoProvider.getUiInfo(context).mainViewWidth;
        // Worked example: PHONE gives 20 degrees, so sin is about 0.342; with mainViewWidth 1080
        // and focalLength 1000 this is 0.342 * 1166400 / 4000 * 0.65, about 64.8.
        double rotationAngle = uiType == UiType.PHONE ? PHONE_ROTATION_ANGLE : TAHFULL_AND_PAD_ROTATION_ANGLE;
        double radian = rotationAngle * Math.PI / 180.0;
        // Squaring in double means a large view size cannot overflow int arithmetic.
        double width = Math.pow(mainViewWidth, 2);
        // focalLength * 4 is int math, but dividing the double by it is floating point, so a
        // focalLength of 0 yields Infinity, or NaN when the size is 0, rather than throwing.
        float translationX =
                (float) (Math.sin(radian) * width / (focalLength * 4)) * SCALE_ZERO_POINT_65;
        Logger.d(TAG, "translateX: " + translationX + " mainViewWidth: " + mainViewWidth);
        return translationX;
    }

    /**
     * 获取默认的translationY
     *
     * @param context Context
     * @param focalLength int
     * @param uiType UiType
     * @return float
     */
    public static float getDefaultTranslationY(Context context, int focalLength, UiType uiType) {
        if (uiType == null || context == null) {
            Logger.d(TAG, "uiType or context is null");
            return 0f;
        }
        // Reads the main view height despite the local's name, so the vertical offset grows with
        // the square of the height.
        int mainViewWidth = UiInfoProvider.getUiInfo(context).mainViewHeight;
        double rotationAngle = uiType == UiType.PHONE ? PHONE_ROTATION_ANGLE : TAHFULL_AND_PAD_ROTATION_ANGLE;
        double radian = rotationAngle * Math.PI / 180.0;
        double width = Math.pow(mainViewWidth, 2);
        float translationX =
                (float) (Math.sin(radian) * width / (focalLength * 4)) * SCALE_ZERO_POINT_65;
        Logger.d(TAG, "translateX: " + translationX + " mainViewWidth: " + mainViewWidth);
        return translationX;
    }

    /**
     * 获取translationX
     *
     * @param context Context
     * @param focalLength int
     * @return float
     */
    public static float getTranslationX(Context context, float aspectRatio,
            int focalLength, UiType uiType) {
        if (uiType == null || context == null) {
            Logger.d(TAG, "uiType or context is null");
            return 0f;
        }
        int rotationAngle = uiType == UiType.PHONE ? PHONE_ROTATION_ANGLE : TAHFULL_AND_PAD_ROTATION_ANGLE;
        // The preview rect depends on aspectRatio, so the same device returns different offsets
        // for different preview ratios.
        int previewWidth = BaseUiModel.from(context)
                .getPreviewAreaRect(aspectRatio)
                .width();
        double width = Math.pow(previewWidth, 2);
        double radian = rotationAngle * Math.PI / 180.0;
        float translationX =
                (float) (Math.sin(radian) * width / (focalLength * 4)) * SCALE_ZERO_POINT_65;
        Logger.d(
                TAG, " translateX: "
                        + translationX
                        + " previewWidth: "
                        + previewWidth);

        return translationX;
    }

    /**
     * 获取translationY
     *
     * @param context Context
     * @param focalLength int
     * @return float
     */
    public static float getTranslationY(Context context, float aspectRatio,
            int focalLength, UiType uiType) {
        if (uiType == null || context == null) {
            Logger.d(TAG, "uiType or context is null");
            return 0f;
        }
        int rotationAngle = uiType == UiType.PHONE ? PHONE_ROTATION_ANGLE : TAHFULL_AND_PAD_ROTATION_ANGLE;
        // Worked example: a non-phone type gives 15 degrees, with sin about 0.259; a preview
        // height of 1440 with focalLength 750 gives 0.259 * 2073600 / 3000 * 0.65, about 116.3.
        int previewHeight = BaseUiModel.from(context)
                .getPreviewAreaRect(aspectRatio)
                .height();
        double width = Math.pow(previewHeight, 2);
        double radian = rotationAngle * Math.PI / 180.0;
        float translationY =
                (float) (Math.sin(radian) * width / (focalLength * 4)) * SCALE_ZERO_POINT_65;
        // The log labels reuse the X wording, but the values printed are the vertical offset and
        // the preview height.
        Logger.d(
                TAG, " translateX: "
                        + translationY
                        + " previewWidth: "
                        + previewHeight);
        return translationY;
    }
}
