package com.hihonor.camera2.ui;

import logging.LogFormatter;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.OpticalZoomSwitchService;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.api.uiservice.TipType;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.function.zoom.ZoomBean;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.LocalizeUtil;
import com.hihonor.camera2.utils.SecurityUtil;
import com.hihonor.camera2.utils.Util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

import camerakeys.CharacteristicKeys2;


/**
 * The type Zoom utils.
 *
 */
public class ZoomUtils {
    /**
     * The constant ANGLE_THRESHOLD.
     */
    public static final float ANGLE_THRESHOLD = 45.0f;

    /**
     * The constant ZOOM_UNIT_SYMBOL.
     */
    public static final String ZOOM_UNIT_SYMBOL = "x";

    /**
     * The constant ZOOM_FOCUS_SYMBOL.
     */
    public static final String ZOOM_FOCUS_SYMBOL = "mm";

    /**
     * The constant DRAW_COLOR.
     */
    public static final int DRAW_COLOR = AppUtil.getColor(R.color.magic_color_fg_dark);

    /**
     * The constant THUMB_WIDTH_INNER.
     */
    public static final float THUMB_WIDTH_INNER = AppUtil.dpToPixel(28);
    /**
     * The constant THUMB_RADIUS_INNER.
     */
    public static final float THUMB_RADIUS_INNER = THUMB_WIDTH_INNER * 0.5f;
    /**
     * The constant THUMB_WIDTH_DEFAULT_SMALL.
     */
    public static final float THUMB_WIDTH_DEFAULT_SMALL = AppUtil.dpToPixel(24);
    /**
     * The constant THUMB_RADIUS_DEFAULT_SMALL.
     */
    public static final float THUMB_RADIUS_DEFAULT_SMALL = THUMB_WIDTH_DEFAULT_SMALL * 0.5f;
    /**
     * The constant THUMB_WIDTH_DEFAULT.
     */
    public static final float THUMB_WIDTH_DEFAULT = AppUtil.dpToPixel(32);
    /**
     * The constant THUMB_RADIUS_DEFAULT.
     */
    public static final float THUMB_RADIUS_DEFAULT = THUMB_WIDTH_DEFAULT * 0.5f;

    /**
     * The value is fixed once, when the class loads.
     */
    public static final float THUMB_WIDTH_SELECTED = AppUtil.dpToPixel(36);

    /**
     * The constant THUMB_RADIUS_SELECTED.
     */
    public static final float THUMB_RADIUS_SELECTED = THUMB_WIDTH_SELECTED * 0.5f;
    /**
     * The constant THUMB_STROKE_WIDTH.
     */
    public static final float THUMB_STROKE_WIDTH = AppUtil.dpToPixel(1.5f);
    /**
     * The constant THUMB_STROKE_RADIUS.
     */
    public static final float THUMB_STROKE_RADIUS = THUMB_STROKE_WIDTH * 0.5f;
    /**
     * The constant THUMB_BIG_DOT_WIDTH.
     */
    public static final float THUMB_BIG_DOT_WIDTH = AppUtil.dpToPixel(5);
    /**
     * The constant THUMB_BIG_DOT_RADIUS.
     */
    public static final float THUMB_BIG_DOT_RADIUS = THUMB_BIG_DOT_WIDTH * 0.5f;

    public static final float RULER_BIG_DOT_WIDTH = AppUtil.dpToPixel(3);
    /**
     * The constant RULER_BIG_DOT_RADIUS.
     */
    public static final float RULER_BIG_DOT_RADIUS = RULER_BIG_DOT_WIDTH * 0.5f;
    /**
     * The constant RULER_SMALL_DOT_WIDTH.
     */
    public static final float RULER_SMALL_DOT_WIDTH = AppUtil.dpToPixel(1.5f);
    /**
     * The constant RULER_SMALL_DOT_RADIUS.
     */
    public static final float RULER_SMALL_DOT_RADIUS = RULER_SMALL_DOT_WIDTH * 0.5f;
    /**
     * The constant RULER_LINE_WIDTH.
     */
    public static final float RULER_LINE_WIDTH = AppUtil.dpToPixel(2);
    /**
     * The constant RULER_END_NUM.
     */
    public static final int RULER_END_NUM = 2;

    /**
     * The constant TOUCH_SLOP_PX.
     */
    public static final float TOUCH_SLOP_PX = 4f;
    /**
     * The constant SMOOTH_ZOOM_CHANGE_COEF.
     */
    public static final float SMOOTH_ZOOM_CHANGE_COEF = CustomConfigurationUtil.getSmoothZoomChangeCoef();
    /**
     * The constant SMOOTH_ZOOM_COMMAND_DELAY.
     */
    public static final long SMOOTH_ZOOM_COMMAND_DELAY = CustomConfigurationUtil.getSmoothZoomCommandDelay();
    /**
     * The constant SMOOTH_ZOOM_COMMAND_DELAY_WHEN_CHANGE_CAMERA.
     */
    public static final long SMOOTH_ZOOM_COMMAND_DELAY_WHEN_CHANGE_CAMERA =
        CustomConfigurationUtil.getSmoothZoomCommandDelayWhenChangeCamera();
    /**
     * The constant RULER_GEAR_NUM.
     */
    public static final long RULER_GEAR_NUM = CustomConfigurationUtil.getSmoothZoomGearNum();

    /**
     * The constant ZOOM_MID_VALUE_COEF.
     */
    public static final float ZOOM_MID_VALUE_COEF = 10.0f;

    /**
     * The constant ZOOM_VALUE_NORMAL.
     */
    public static final float ZOOM_VALUE_NORMAL = 1.0f;

    /**
     * The constant ZOOM_VALUE_SPECIAL_UPPER.
     */
    public static final float ZOOM_VALUE_SPECIAL_UPPER = 1.1f;

    /**
     * The constant ZOOM_VALUE_SPECIAL_CROP.
     */
    public static final float ZOOM_VALUE_SPECIAL_CROP = 1.05f;

    private static final String TAG = ZoomUtils.class.getSimpleName();

    private static final float TEXT_SIZE = AppUtil.dpToPixel(11);
    private static final float TEXT_SIZE_MIDDLE = AppUtil.dpToPixel(9);

    private static final float TEXT_SIZE_SMALL = AppUtil.dpToPixel(8);
    private static final float TEXT_SIZE_WIDE = AppUtil.dpToPixel(10);
    private static final float ZOOM_VALUE_PROTECT_ZONE_UPPER = 1.02f;
    private static final float ZOOM_VALUE_PROTECT_ZONE_LOWER = 0.96f;
    /**
     * This equals a quarter of THUMB_WIDTH_INNER, truncated to whole pixels.
     */
    private static final int LINES_MAX_LENGTH_HALF = (int) (THUMB_WIDTH_INNER / 4);
    private static final int UI_ROUND_VALUE = 100;
    /**
     * This also serves as the line limit in drawThumbCircleZoomText.
     */
    private static final int ZOOM_SMOOTH_BACK_STEP_LENGTH = 2;
    private static final float QUICK_CHOICE_TELE1_VALUE = 3f;
    private static final float QUICK_CHOICE_SPECIAL_VALUE = 10f;
    private static final float QUICK_CHOICE_VIDEO_CEIL_VALUE = 0.5f;
    private static final int ARRAY_INDEX_0 = 0;
    private static final int ARRAY_INDEX_1 = 1;
    private static final int ARRAY_INDEX_2 = 2;
    private static final float ZOOM_VALUE_WIDE_SKIP_MIDDLE = 0.995f;
    private static final float ZOOM_VALUE_WIDE_SKIP_LOWER_BOUND = 0.99f;
    /**
     * This is shared by every caller of getRealValue and defaults to 2 decimals.
     */
    private static int zoomScale = ZOOM_SMOOTH_BACK_STEP_LENGTH;

    private ZoomUtils() {
        // no-op
    }

    /**
     * Announce current zoom.
     *
     * @param view   the view
     * @param zoom   the zoom
     * @param minZoom the min zoom of current camera
     * @param isWideAngleFull true if wide angle is full
     */
    public static void announceCurrentZoom(@NonNull View view, float zoom, float minZoom, boolean isWideAngleFull) {
        // On an ArithmeticException nothing is announced and the content description keeps its
        // previous value.
        try {
             String centerZoomTips = getZoomDescription(view, zoom, minZoom, isWideAngleFull);
            view.announceForAccessibility(centerZoomTips);
            view.setContentDescription(centerZoomTips);
        } catch (ArithmeticException e) {
            Logger.d(TAG, "Announce for accessibility failed.");
        }
    }

    /**
     * Announce current zoom.
     *
     * @param view   the view
     * @param zoom   the zoom
     * @param broadcastSpecifyZoom the broadcast specify zoom type: 0 sets the content description,
     *                             1 announces the long press tips
     */
    public static void announceCurrentZoom(@NonNull View view, float zoom, int broadcastSpecifyZoom) {
        try {
            String contentDescription = LocalizeUtil
                .getLocalFloatNumber(zoom, 1, 1, RoundingMode.FLOOR);
            BigDecimal bd = new BigDecimal(Float.toString(zoom)).setScale(1, RoundingMode.FLOOR);
            switch (broadcastSpecifyZoom) {
                case 0:
                    // Case 0 only sets the content description. Case 1 only announces.
                    view.setContentDescription(String.format(Locale.ENGLISH, String.format(
                        Locale.ENGLISH,
                        view.getResources().getQuantityString(R.plurals.accessibility_single_press_zoom_scale,
                            (int) Math.ceil(bd.doubleValue()), bd.floatValue()), bd.floatValue()), contentDescription));
                    break;
                case 1:
                    view.announceForAccessibility(String.format(Locale.ENGLISH, String.format(
                        Locale.ENGLISH,
                        view.getResources().getQuantityString(R.plurals.accessibility_long_press_zoom_scale_tips,
                            (int) Math.ceil(bd.doubleValue()), bd.floatValue()), bd.floatValue()), contentDescription));
                    break;
                default:
                    Logger.i(TAG, "No broadcast content.");
                    break;
            }
        } catch (ArithmeticException e) {
            Logger.d(TAG, "Announce for accessibility failed.");
        }
    }

    /**
     * Announce current zoom simply.
     *
     * @param view   the view
     * @param zoom   the zoom
     */
    public static void announceCurrentZoomSimply(@NonNull View view, float zoom) {
        try {
            String contentDescription = LocalizeUtil.getLocalFloatNumber(zoom, 1, 1, RoundingMode.FLOOR);
            BigDecimal bd = new BigDecimal(Float.toString(zoom)).setScale(1, RoundingMode.FLOOR);
            view.announceForAccessibility(String.format(Locale.ENGLISH, String.format(
                Locale.ENGLISH,
                view.getResources().getQuantityString(R.plurals.accessibility_long_press_zoom_scale_tips_simple,
                    (int) Math.ceil(bd.doubleValue()), bd.floatValue()), bd.floatValue()), contentDescription));
        } catch (ArithmeticException e) {
            Logger.d(TAG, "Announce for accessibility failed.");
        }
    }

    /**
     * Calc zoom change.
     *
     * @param changeY the change y
     * @return zoom change
     */
    public static float calcDefaultZoomChange(float changeY) {
        // BigDecimal.divide without a MathContext throws ArithmeticException when the quotient
        // does not terminate or the divisor is zero. A gear count of 4 gives 0.25, but a count of
        // 3 or 0 throws.
        float defaultChange = new BigDecimal(Float.toString(ZOOM_VALUE_NORMAL))
                .divide(new BigDecimal(Long.toString(RULER_GEAR_NUM))).floatValue();
        return calcZoomChange(changeY, defaultChange);
    }

    /**
     * Calc zoom change.
     *
     * @param changeY     the change y
     * @param ratioOfAxis the ratio of axis
     * @return zoom change
     */
    public static float calcZoomChange(float changeY, float ratioOfAxis) {
        // A ratio outside [0, 1] gives no zoom change.
        if (ratioOfAxis < 0f || ratioOfAxis > 1f) {
            return 0f;
        }

        // With a coefficient of 1, a change of 40 at ratio 0.25 gives 10.
        return SMOOTH_ZOOM_CHANGE_COEF * changeY * ratioOfAxis;
    }

    /**
     * convert UI value to real value.
     *
     * @param uiValue     the UI zoom value
     * @param chinaZoomBean zoom bean
     * @return real zoom value
     */
    private static float convertToRealValue(float uiValue, ZoomBean chinaZoomBean) {
        // mids[0] is the upper bound, mids[1] the UI end point efMax and mids[2] the lower bound;
        // efMin is the real end point, taken from the raw mids and divided by the showing ratio.
        float upper = chinaZoomBean.getMids()[0];
        float efMin = chinaZoomBean.getRawMids()[1] / chinaZoomBean.getShowingRatio();
        float lower = chinaZoomBean.getMids()[2];
        float efMax = chinaZoomBean.getMids()[1];
        float result = uiValue;
        // The UI segment (lower, efMax] maps linearly onto the real segment (lower, efMin]. With
        // lower 1, efMax 3, efMin 2.5 and upper 10, UI 2 gives 1 + 1 * (1.5 / 2) = 1.75.
        if(uiValue > lower && uiValue <= efMax) {
             result = lower + (uiValue - lower) * ((efMin - lower) / (efMax - lower));
        }
        // The second stretched segment ends 2 above efMax, or at upper if that is nearer. With the
        // numbers above, rangeEnd is min(5, 10) = 5.
        float rangeEnd = Math.min(efMax + 2, upper);
        // Outside the two segments the value passes through unchanged and is only rounded to
        // hundredths. For example, UI 6 stays 6.
        if(uiValue <= efMax || uiValue >= rangeEnd) {
            return Math.round(result * UI_ROUND_VALUE) / (float) UI_ROUND_VALUE;
        }
        // The UI segment (efMax, rangeEnd) maps onto the real segment (efMin, rangeEnd). UI 4
        // gives 2.5 + 1 * (2.5 / 2) = 3.75.
        result = efMin + (uiValue - efMax) * ((rangeEnd - efMin) / (rangeEnd - efMax));
        return Math.round(result * UI_ROUND_VALUE) / (float) UI_ROUND_VALUE;
    }

    /**
     * convert real value to UI value.
     *
     * @param realValue     the real zoom value
     * @param chinaZoomBean zoom bean
     * @return UI zoom value
     */
    private static float convertToUiValue(float realValue, ZoomBean chinaZoomBean) {
        float upper = chinaZoomBean.getMids()[0];
        float efMin = chinaZoomBean.getRawMids()[1] / chinaZoomBean.getShowingRatio();
        float lower = chinaZoomBean.getMids()[2];
        float efMax = chinaZoomBean.getMids()[1];
        float result = realValue;
        // The real segment (lower, efMin] stretches back onto (lower, efMax]. With lower 1, efMin
        // 2.5 and efMax 3, real 1.75 gives 1 + 0.75 * (2 / 1.5) = 2.
        if (realValue > lower && realValue <= efMin) {
            result = lower + (realValue - lower) * ((efMax - lower) / (efMin - lower));
        }
        float rangeEnd = Math.min(efMax + 2, upper);
        // A value at or below efMin returns here, so only values above efMin reach the second
        // segment.
        if (realValue <= efMin) {
            return Math.round(result * UI_ROUND_VALUE) / (float) UI_ROUND_VALUE;
        }
        if (realValue >= rangeEnd) {
            return Math.round(result * UI_ROUND_VALUE) / (float) UI_ROUND_VALUE;
        }

        // The real segment (efMin, rangeEnd) maps onto (efMax, rangeEnd). Real 3.75 gives 3 + 1.25
        // * (2 / 2.5) = 4.
        result = efMax + (realValue - efMin) * ((rangeEnd - efMax) / (rangeEnd - efMin));
        return Math.round(result * UI_ROUND_VALUE) / (float) UI_ROUND_VALUE;
    }

    /**
     * Draw thumb circle zoom text.
     *
     * @param canvas the canvas
     * @param paint  the paint
     * @param info   the draw info
     * @param isWideAngleFull true if wide angle is full
     */
    public static void drawThumbCircleZoomText(@NonNull Canvas canvas, @NonNull Paint paint,
                                               @NonNull ThumbCircleDrawInfo info, boolean isWideAngleFull) {
        float currentX = info.textPosX;
        float currentY = info.textPosY;
        float viewScaleY = info.viewScaleY;
        float currentTextOffCenterY;
        int orientation = info.orientation;
        canvas.save();
        // The rotation comes before the mirror correction, so the flip is applied in the rotated
        // frame about the same point.
        canvas.rotate(-orientation, currentX, currentY);
        setPortraitTextWhenScaled(canvas, new Point((int) currentX, (int) currentY), orientation, viewScaleY);
        float currentZoom = info.currentZoom;
        float minZoom = info.minZoom;
        int lineCount = 1;

        // Values below 1x start at TEXT_SIZE_WIDE instead of TEXT_SIZE.
        paint.setTextSize(currentZoom < 1.0F ? TEXT_SIZE_WIDE : TEXT_SIZE);

        String zoomText = getZoomText(currentZoom, minZoom, isWideAngleFull);
        float textLength = getTextLength(paint, zoomText);
        // Size falls back in steps: the normal (or wide) size, then the middle size on one line,
        // then a centered StaticLayout wrapped to the inner thumb width.
        if (textLength > THUMB_WIDTH_INNER) {
            paint.setTextSize(TEXT_SIZE_MIDDLE);
            textLength = getTextLength(paint, zoomText);
            if (textLength > THUMB_WIDTH_INNER) {
                TextPaint newTextPaint = (TextPaint) paint;
                StaticLayout staticLayout = new StaticLayout(zoomText, newTextPaint, (int) THUMB_WIDTH_INNER,
                    Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
                lineCount = staticLayout.getLineCount();
                // A layout needing more than 2 lines is remeasured at the smallest size and laid
                // out again.
                if (lineCount > ZOOM_SMOOTH_BACK_STEP_LENGTH && paint instanceof TextPaint) {
                    paint.setTextSize(TEXT_SIZE_SMALL);
                    textLength = getTextLength(paint, zoomText);
                    staticLayout = new StaticLayout(zoomText, newTextPaint, (int) THUMB_WIDTH_INNER,
                        Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
                }
                // In RTL the text is moved left by a quarter of its length, capped at
                // LINES_MAX_LENGTH_HALF (a quarter of the inner thumb width).
                if (AppUtil.isLayoutDirectionRtl()) {
                    int moveOffset = (int) textLength / 4;
                    moveOffset = moveOffset > LINES_MAX_LENGTH_HALF ? LINES_MAX_LENGTH_HALF : moveOffset;
                    currentX = currentX - moveOffset + ZoomUtils.THUMB_STROKE_WIDTH;
                }
                // StaticLayout draws from its top edge, so the layout is raised by half its height
                // to center it on currentY.
                currentTextOffCenterY = currentY - (staticLayout.getHeight() / 2.0f);
                canvas.translate(currentX, currentTextOffCenterY);
                staticLayout.draw(canvas);
            } else {
                currentTextOffCenterY = UiUtil.getDrawTextBaseLine(paint, currentY);
                canvas.drawText(zoomText, currentX, currentTextOffCenterY, paint);
            }
        } else {
            currentTextOffCenterY = UiUtil.getDrawTextBaseLine(paint, currentY);
            canvas.drawText(zoomText, currentX, currentTextOffCenterY, paint);
        }
        // This undoes the rotate, the scale and the translate, so the caller's canvas is left
        // unchanged.
        canvas.restore();
    }

    public static String getCenterZoomTips(float zoom, float minZoom, boolean isWideAngleFull) {
        String tips =  LocalizeUtil
            .getLocalFloatNumber(zoom, 1, 1, RoundingMode.FLOOR);
        // The wide label can appear only when the camera reaches below 1x.
        if (minZoom < 1.0F) {
            String minZoomTips = LocalizeUtil.getLocalFloatNumber(minZoom, 1, 1, RoundingMode.FLOOR);

            // The strings are compared after flooring to one decimal, so zoom 0.63 with minZoom
            // 0.6 both read "0.6" and show the wide label.
            if (tips.equals(minZoomTips) || (isWideAngleFull
                && Util.floatEqual(zoom, 1.0F))) {
                tips = AppUtil.getString(R.string.lens_wide);
            } else {
                Logger.pass();
            }
        }
        return tips;
    }
    /**
     * get smooth zoom command delay.
     *
     * @param uiZoomValue current UI zoom value
     * @return command delay.
     */
    public static long getCommandDelay(float uiZoomValue) {
        // Inside the open zone (0.96, 1.02) around 1x, the delay used is the one for changing
        // cameras.
        if (uiZoomValue > ZOOM_VALUE_PROTECT_ZONE_LOWER && uiZoomValue < ZOOM_VALUE_PROTECT_ZONE_UPPER) {
            return SMOOTH_ZOOM_COMMAND_DELAY_WHEN_CHANGE_CAMERA;
        }
        return SMOOTH_ZOOM_COMMAND_DELAY;
    }

    /**
     * getFormattedZoomValue
     * @param zoom value
     * @return value
     */
    public static String getFormattedZoomValue(float zoom) {
        // Format the string
        int integerPlaces = (int) (zoom * QUICK_CHOICE_SPECIAL_VALUE % QUICK_CHOICE_SPECIAL_VALUE);
        RoundingMode roundingType = RoundingMode.FLOOR;
        int maxDigits = 1;
        // integerPlaces is the first decimal digit: 2.35 gives 3 and keeps one decimal, while 2.05
        // gives 0 and keeps none, so the output is "2".
        if (integerPlaces == 0) {
            maxDigits = 0;
        }
        return LocalizeUtil.getLocalFloatNumber(zoom, maxDigits, maxDigits, roundingType);
    }

    /**
     * get one decimal place zoom value.
     *
     * @param currentZoom current zoom value
     * @return real zoom.
     */
    public static float getOneDecimalPlaceZoomValue(float currentZoom) {
        // The value is truncated to one decimal through hundredths. For example, 2.37 gives 237,
        // then 23, then 2.3.
        int temp = (int) (currentZoom * QUICK_CHOICE_SPECIAL_VALUE * QUICK_CHOICE_SPECIAL_VALUE);
        return (temp / 10) / QUICK_CHOICE_SPECIAL_VALUE;
    }

    /**
     * Round the zoom value down to the current zoom scale.
     * @param uiZoom value
     * @return float
     */
    public static float getRealValue(float uiZoom) {
        // The value is floored to zoomScale decimals, which is shared static state changed by
        // setZoomScale. With the default scale of 2, 1.239 gives 1.23.
        return new BigDecimal(Float.toString(uiZoom)).setScale(zoomScale,
            BigDecimal.ROUND_FLOOR).floatValue();
    }

    /**
     * convert UI zoom to real zoom.
     *
     * @param uiZoom      the UI zoom value
     * @param zoomMagnitude zoom value magnitude
     * @return real zoom value
     */
    public static float getRealValueFromUi(float uiZoom, float zoomMagnitude, ZoomBean chinaZoomBean) {
        // A zero magnitude returns the UI value as it is and skips the smooth-zoom conversion.
        if (zoomMagnitude == 0) {
            return uiZoom;
        }
        float realValue = uiZoom;
        if (chinaZoomBean != null && chinaZoomBean.isSmoothZoomSceneSupport()) {
            realValue = convertToRealValue(uiZoom, chinaZoomBean);
        }
        // realValue enters BigDecimal through its exact binary value, while the magnitude enters
        // through its decimal string. UI 2 with magnitude 1.5 gives 3.
        return new BigDecimal(realValue).multiply(new BigDecimal(Float.toString(zoomMagnitude))).floatValue();
    }

    /**
     * get report zoom value.
     *
     * @param unifiedParameterService parameter service.
     * @param currentZoom             current zoom value
     * @return report zoom value
     */
    public static float getReportZoomValue(@NonNull PlatformService unifiedParameterService, float currentZoom) {
        float reportZoom = currentZoom;
        OpticalZoomSwitchService opticalZoomSwitchService =
            unifiedParameterService.getService(OpticalZoomSwitchService.class);
        if (opticalZoomSwitchService != null) {
            // The reported zoom is relative to the main lens. For example, 6 with a main lens zoom
            // of 2 gives 3.
            reportZoom /= opticalZoomSwitchService.getMainLensZoom();
        }

        if (CustomConfigurationUtil.isNeedHideMaxZoomValue() &&
            reportZoom > CustomConfigurationUtil.getMaxZoomValueToShow()) {
            reportZoom = CustomConfigurationUtil.getMaxZoomValueToShow();
        }
        // The value is formatted with floor rounding and parsed back, so the report keeps only the
        // digits the formatter kept.
        String reportZoomText = LocalizeUtil.getLocalFloatNumber(reportZoom, 1, 2, RoundingMode.FLOOR);
        return SecurityUtil.floatValueOf(reportZoomText);
    }

    /**
     * Round the current zoom to a quick choice mid value.
     *
     * @param currentZoom  current zoom value
     * @param minZoom the min zoom of current camera
     * @param characteristics camera characteristics of current camera
     * @return rounded mid value
     */
    public static float getRoundMidValue(float currentZoom, float minZoom,
        SilentCameraCharacteristics characteristics) {
        float roundZoom = currentZoom;
        if (CameraUtil.isFrontCamera(characteristics)) {
            // For the front camera, a ratio below 1 is rounded to one decimal: 0.83 gives 0.8. A
            // ratio of 1 or more falls through to the checks below.
            float temp = currentZoom / minZoom;
            if (Float.valueOf(temp) < 1) {
                return Math.round(temp * QUICK_CHOICE_SPECIAL_VALUE) / QUICK_CHOICE_SPECIAL_VALUE;
            }
        }

        // Whole zoom values within 1e-5 are returned unchanged before any rounding.
        if (Math.abs(currentZoom - (int) currentZoom) < 1.e-5) {
            return currentZoom;
        }
        if (CustomConfigurationUtil.needCustSpecialQuickChoice()
            || (characteristics != null
            && Byte.valueOf((byte) 1).equals(characteristics.get(CharacteristicKeys2.CUST_QUICK_CHOICE_SUPPORTED)))) {
            // The custom rounding applies only to cameras other than the front one; the front
            // camera continues to the minZoom rounding.
            if (!CameraUtil.isFrontCamera(characteristics)) {
                return getRoundMidValueForCust(currentZoom, minZoom, characteristics);
            }
        }
        if (!Util.floatEqual(minZoom, ZOOM_VALUE_NORMAL)) {
            boolean isMid2xSupport = characteristics != null && !CameraUtil.isFrontCamera(characteristics)
                && Byte.valueOf((byte) 1).equals(characteristics.get(CharacteristicKeys2.MID_2X_SUPPORTED));
            if (!isMid2xSupport && !Util.floatEqual(minZoom, 0)) {
                // This returns the ratio rounded to an integer. For example, 1.2 at minZoom 0.6
                // gives 2.
                roundZoom = Math.round(currentZoom / minZoom);
            }
        }

        return roundZoom;
    }

    private static float getRoundMidValueForCust(float currentZoom, float minZoom,
        SilentCameraCharacteristics characteristics) {
        float roundZoom = currentZoom;
        if (Util.floatEqual(minZoom, ZOOM_VALUE_NORMAL)) {
            // At minZoom 1 the zoom rounds up to the next multiple of 0.5: 2.1 gives 2.5, and 2.5
            // stays 2.5.
            double ceil = currentZoom / QUICK_CHOICE_VIDEO_CEIL_VALUE;
            roundZoom = (float) (Math.ceil(ceil) * QUICK_CHOICE_VIDEO_CEIL_VALUE);
            if (CameraUtil.isWideFullSize(characteristics)
                && Math.abs(roundZoom - QUICK_CHOICE_SPECIAL_VALUE) <= 1.0f) {
                roundZoom = QUICK_CHOICE_SPECIAL_VALUE;
            }
        } else if (!Util.floatEqual(minZoom, 0)) {
            // The result is the ratio to minZoom, not a zoom value. Ratios that round to 9, 10 or
            // 11 snap to 10.
            float temp = currentZoom / minZoom;
            roundZoom = Math.round(temp);
            if (Math.abs(roundZoom - QUICK_CHOICE_SPECIAL_VALUE) <= 1.0f) {
                roundZoom = QUICK_CHOICE_SPECIAL_VALUE;
            }
            // These bumps run after the snap to 10. A ratio of 5.2 rounds to 5 and becomes 5.5,
            // and 3.2 becomes 3.5. A ratio of 10.4 becomes 11, while 9.6 stays 10.
            if (CameraUtil.isWideFullSize(characteristics)) {
                if (temp > QUICK_CHOICE_SPECIAL_VALUE * QUICK_CHOICE_VIDEO_CEIL_VALUE
                    && roundZoom == QUICK_CHOICE_SPECIAL_VALUE * QUICK_CHOICE_VIDEO_CEIL_VALUE) {
                    roundZoom += QUICK_CHOICE_VIDEO_CEIL_VALUE;
                }
                if (temp > QUICK_CHOICE_TELE1_VALUE && roundZoom == QUICK_CHOICE_TELE1_VALUE) {
                    roundZoom += QUICK_CHOICE_VIDEO_CEIL_VALUE;
                }
                if (temp > QUICK_CHOICE_SPECIAL_VALUE && roundZoom == QUICK_CHOICE_SPECIAL_VALUE) {
                    roundZoom = QUICK_CHOICE_SPECIAL_VALUE + 1.0f;
                }
            }
        }

        return roundZoom;
    }

    /**
     * get text length.
     *
     * @param paint     paint
     * @param textNeedCalc text
     * @return length
     */
    public static float getTextLength(Paint paint, String textNeedCalc) {
        float length = 0;
        // A null paint measures as 0.
        if (paint == null) {
            Logger.e(TAG, "paint is null");
        } else {
            length = paint.measureText(textNeedCalc);
        }
        return length;
    }

    /**
     * get UI zoom from real zoom
     * @param realZoom base zoom
     * @param zoomMagnitude the zoom magnitude
     * @return UI zoom
     */
    public static float getUiValueFromReal(float realZoom, float zoomMagnitude) {
        // The ratio is rounded to hundredths. Real 3 with magnitude 1.5 gives 2.0.
        return Math.round(realZoom / zoomMagnitude * UI_ROUND_VALUE) / (float) UI_ROUND_VALUE;
    }

    /**
     * get UI zoom value.
     *
     * @param realValue  real zoom value
     * @param efMax          zoom value
     * @param chinaZoomBean zoom bean
     * @return UI zoom value
     */
    public static float getUiValueFromReal(float realValue, float efMax, ZoomBean chinaZoomBean) {
        // A zero efMax would be a zero divisor, so the value is divided by 1 instead.
        if (efMax == 0) {
            return getUiValueFromReal(realValue, ZOOM_VALUE_NORMAL);
        }
        float uiValue = getUiValueFromReal(realValue, efMax);
        if (chinaZoomBean != null && chinaZoomBean.isSmoothZoomSceneSupport()) {
            uiValue = convertToUiValue(uiValue, chinaZoomBean);
        }

        return uiValue;
    }

    /**
     * get zoom description for UI accessibility.
     *
     * @param zoom zoom
     * @param minZoom the min zoom of current camera
     * @param isWideAngleFull true if wide angle is full
     * @return zoom description
     */
    public static String getZoomDescription(@NonNull View view, float zoom, float minZoom, boolean isWideAngleFull) {
        String centerZoomTips = getCenterZoomTips(zoom, minZoom, isWideAngleFull);
        // The wide label is detected by string equality with the resource text.
        if (!AppUtil.getString(R.string.lens_wide).equals(centerZoomTips)) {
            // The plural quantity is the ceiling of the floored one-decimal value: 1.37 gives 1.3,
            // so the quantity is 2.
            BigDecimal bd = new BigDecimal(Float.toString(zoom)).setScale(1, RoundingMode.FLOOR);
            centerZoomTips = String.format(Locale.ENGLISH, view.getResources().getQuantityString(
                R.plurals.accessibility_long_press_zoom_scale_tips,
                (int) Math.ceil(bd.doubleValue()), bd.floatValue()), bd.floatValue());
        }
        return centerZoomTips;
    }

    private static String getZoomText(float currentZoom, float minZoom, boolean isWideAngleFull) {
        String zoomText;
        // RTL puts the unit symbol before the number.
        if (AppUtil.isLayoutDirectionRtl()) {
            zoomText = new StringBuilder(ZOOM_UNIT_SYMBOL)
                .append(ZoomUtils.getFormattedZoomValue(currentZoom))
                .toString();
        } else {
            zoomText = new StringBuilder()
                .append(ZoomUtils.getFormattedZoomValue(currentZoom))
                .append(ZOOM_UNIT_SYMBOL)
                .toString();
        }
        if (currentZoom < ZOOM_VALUE_NORMAL) {
            String minZoomText;
            if (AppUtil.isLayoutDirectionRtl()) {
                minZoomText = new StringBuilder(ZOOM_UNIT_SYMBOL)
                    .append(ZoomUtils.getFormattedZoomValue(minZoom))
                    .toString();
            } else {
                minZoomText = new StringBuilder()
                    .append(ZoomUtils.getFormattedZoomValue(minZoom))
                    .append(ZOOM_UNIT_SYMBOL)
                    .toString();
            }
            // Below 1x, text that matches the formatted minZoom is replaced by the wide label.
            if (zoomText.equals(minZoomText)) {
                zoomText = AppUtil.getString(R.string.lens_wide);
            }
        } else if (isWideAngleFull && Util.floatEqual(currentZoom, ZOOM_VALUE_NORMAL)) {
            // Unlike getCenterZoomTips, this case does not require minZoom below 1.
            zoomText = AppUtil.getString(R.string.lens_wide);
        } else {
            Logger.pass();
        }

        return zoomText;
    }

    /**
     * Notify the zoom change action.
     * @param unifiedActionService UserAction Event Input
     * @param userAction the user action
     * @param zoomValue zoomValue
     */
    public static void onZoomChangeAction(UserActionService unifiedActionService, UserActionService.UserAction userAction, float zoomValue){
        // Nothing is delivered unless the service also implements ActionCallback. A null service
        // is skipped too.
        if (unifiedActionService instanceof UserActionService.ActionCallback) {
            ((UserActionService.ActionCallback)unifiedActionService).onAction(userAction, zoomValue);
        }
    }

    /**
     * Round zoom values just below 1.0 for wide lens skip.
     * @param zoomValue zoom
     * @return float
     */
    public static float roundSpecialZoomValueForWideLenSkip(float zoomValue) {
        // [0.99, 0.995) rounds down to 0.99 and [0.995, 1) rounds up to 1.0. Other values pass
        // through unchanged.
        if (zoomValue >= ZOOM_VALUE_WIDE_SKIP_LOWER_BOUND && zoomValue < ZOOM_VALUE_WIDE_SKIP_MIDDLE) {
            return ZOOM_VALUE_WIDE_SKIP_LOWER_BOUND;
        } else if (zoomValue >= ZOOM_VALUE_WIDE_SKIP_MIDDLE && zoomValue < ZOOM_VALUE_NORMAL) {
            return ZOOM_VALUE_NORMAL;
        }
        return zoomValue;
    }

    /**
     * set Portrait Text When Scaled.
     *
     * @param canvas Canvas
     * @param currentCenterXY      current View CenterXY
     * @param viewOrientation      ui View Orientation
     * @param scaleVertical        is scale Vertical
     */
    public static void setPortraitTextWhenScaled(Canvas canvas, Point currentCenterXY, int viewOrientation,
        float scaleVertical) {
        if (canvas != null && currentCenterXY != null) {
            // Only a view mirrored with scaleY -1 is flipped back.
            if (Util.floatEqual(scaleVertical, -1)) {
                // At 0 or 180 degrees the view's vertical axis lies along canvas y. At 90 or 270
                // it lies along x, so x is flipped instead.
                if (viewOrientation % 180 == 0) {
                    canvas.scale(1, -1, currentCenterXY.x, currentCenterXY.y);
                } else {
                    canvas.scale(-1, 1, currentCenterXY.x, currentCenterXY.y);
                }
            }
        }
    }

    /**
     * setZoomScale
     * @param scale the zoom back step number
     */
    public static void setZoomScale(int scale) {
        LogFormatter.logValue("[Smooth Zoom] Set smooth zoom scale: ", scale, TAG);
        // This changes rounding for every later getRealValue call.
        zoomScale = scale;
    }


    /**
     * showCenterZoomTips
     * @param oService display center zoom tips to user interface service
     * @param zoom the zoom value need to show
     * @param minZoom the min zoom of current camera
     * @param isWideAngleFull true if wide angle is full
     */
    public static void showCenterZoomTips(UiServiceInterface oService, float zoom, float minZoom,
        boolean isWideAngleFull) {
        Logger.d(TAG, "[Smooth Zoom] Show center zoom tips: " + zoom);
        if (oService == null) {
            Logger.e(TAG, "ui service is null.");
            return;
        }
        // The clamp comes before the text is built, so the tip never shows more than the
        // configured maximum.
        if (CustomConfigurationUtil.isNeedHideMaxZoomValue() &&
            zoom > CustomConfigurationUtil.getMaxZoomValueToShow()) {
            zoom = CustomConfigurationUtil.getMaxZoomValueToShow();
        }
        String centerZoomTips = getCenterZoomTips(zoom, minZoom, isWideAngleFull);
        // The tip type follows from whether the text equals the wide label.
        oService.showCenterTip(centerZoomTips, centerZoomTips != null && centerZoomTips
            .equals(AppUtil.getString(R.string.lens_wide)) ? TipType.ZOOM_WIDE_ANGLE : TipType.ZOOM);
    }

    /**
     * The enum State.
     */
    public enum State {
        /**
         * Init state.
         */
        INIT,

        /**
         * Open state.
         */
        OPEN,

        /**
         * Slide state.
         */
        SLIDE
    }
}
