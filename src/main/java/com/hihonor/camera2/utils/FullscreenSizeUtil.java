/*
 * Decides whether a capture aspect ratio fills the camera's main view. Ratios are normalized by
 * getFormattedResolutionRatio to long side over short side and compared with the main view size
 * that UiInfoProvider reports for a context, or with the display size in PC desk mode.
 * getSupportedFullscreenRatio keeps the view's ratio only if some capture size matches it and
 * otherwise falls back to a fixed ratio. isShownAsFullScreen applies a tolerance chosen by
 * configuration and product type, and rejects layouts whose notch stays outside the activity.
 */
package com.hihonor.camera2.utils;

import uiinfo.UiInfoProvider;

import android.content.Context;
import android.graphics.Point;
import android.util.Size;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.ui.model.NotchType;
import com.hihonor.camera2.ui.model.UiInfo;
import com.hihonor.camera2.utils.constant.ConstantValue;

import display.DisplaySizeUtil;

/**
 * FullscreenSizeUtil.
 * 全面屏常用工具集合
 */

public class FullscreenSizeUtil {
    private static final String TAG = FullscreenSizeUtil.class.getSimpleName();

    private FullscreenSizeUtil() {
    }

    /**
     * The notch height counts only when the notch lies inside the activity; any other notch type
     * gives 0.
     */
    public static int getNotchHeightInMainView(Context context) {
        UiInfo uiInfo = UiInfoProvider.getUiInfo(context);
        return uiInfo.notchType == NotchType.NOTCH_IN_ACTIVITY
                ? uiInfo.notchHeight
                : 0;
    }

    public static double getFullscreenRatio(Context context) {
        UiInfo uiInfo = UiInfoProvider.getUiInfo(context);
        return getFormattedResolutionRatio(new Size(uiInfo.mainViewWidth, uiInfo.mainViewHeight));
    }

    /**
     * Get Format Resolution Ratio.
     */
    public static double getFormattedResolutionRatio(@NonNull Size size) {
        // Never below 1, so orientation does not matter: 1080x2340 and 2340x1080 both give about
        // 2.167.
        return size.getWidth() > size.getHeight()
                ? (double) size.getWidth() / size.getHeight()
                : (double) size.getHeight() / size.getWidth();
    }

    /**
     * Get size with same ratio in capture cap.
     */
    @Nullable
    public static Size getSizeWithSameRatio(@Nullable Size[] sizes, double resolutionRatio, double threshold) {
        if (sizes == null || sizes.length == 0) {
            return null;
        }

        // Returns the first size in array order that falls within the threshold; each size is
        // taken as width over height without normalizing, so a ratio of 2.0 matches 4000x2000 but
        // not 2000x4000.
        for (Size size : sizes) {
            if (Math.abs((float) size.getWidth() / size.getHeight() - resolutionRatio) < threshold) {
                return size;
            }
        }

        return null;
    }

    public static double getSupportedFullscreenRatio(Context context, SilentCameraCharacteristics cameraChars) {
        UiInfo uiInfo = UiInfoProvider.getUiInfo(context);

        return getSupportedFullscreenRatio(new Size(uiInfo.mainViewWidth, uiInfo.mainViewHeight), cameraChars);
    }

    /**
     * Get the ratio of the main view if a capture size with that ratio is supported,
     * else the default 16:9 ratio.
     */
    public static double getSupportedFullscreenRatio(Size mainViewSize, SilentCameraCharacteristics cameraChars) {
        // 当前宽高比
        double resolutionRatio = getFormattedResolutionRatio(mainViewSize);

        // 判断是否有支持宽高比的Size, 否则返回默认的9:16值
        Size[] sizes = CameraUtil.getCaptureSupports(cameraChars);
        Size finalSize = getSizeWithSameRatio(sizes, resolutionRatio, ConstantValue.RATIO_THRESHOLDS);
        if (finalSize == null) {
            // No capture size matches the view, so the fixed ratio named in the doc comment
            // replaces the view's own ratio.
            resolutionRatio = 1.7777777910232544;
        }

        return resolutionRatio;
    }

    /**
     * check if is full screen ratio.
     *
     * @param context         Context
     * @param fullscreenRatio resolutionRatio
     * @return boolean
     */
    public static boolean isFullScreenRatio(Context context, double fullscreenRatio) {
        UiInfo uiInfo = UiInfoProvider.getUiInfo(context);
        return isFullScreenRatio(uiInfo, fullscreenRatio);
    }

    public static boolean isFullScreenRatio(UiInfo uiInfo, double fullscreenRatio) {
        // The tolerance is 0.01: for a 1080x2340 view (about 2.1667), a ratio of 2.16 passes and
        // 2.15 does not.
        return Math.abs(fullscreenRatio
                - getFormattedResolutionRatio(new Size(uiInfo.mainViewWidth, uiInfo.mainViewHeight)))
                < 0.01f;
    }

    /**
     * check if is full screen ratio.
     *
     * @param context            Context
     * @param fullscreenSizeText resolutionRatio
     * @return boolean
     */
    public static boolean isShownAsFullScreen(Context context, Size fullscreenSizeText) {
        if (fullscreenSizeText == null) {
            Logger.w(TAG, "Is full screen size: param is null.");
            return false;
        }

        // Width over height as given, without normalizing to long side over short side.
        float fullscreenRatio = (float) fullscreenSizeText.getWidth() / fullscreenSizeText.getHeight();
        return isShownAsFullScreen(context, fullscreenRatio);
    }

    /**
     * check if is full screen ratio.
     *
     * @param context         Context
     * @param fullscreenRatio resolutionRatio
     * @return boolean
     */
    public static boolean isShownAsFullScreen(Context context, float fullscreenRatio) {
        UiInfo uiInfo = UiInfoProvider.getUiInfo(context);
        boolean realFullScreenRatio = false;
        int preciseRatio = CustomConfigurationUtil.getResolutionThreshold();
        double threshold;
        // A configured threshold is a percentage, so 15 gives 0.15; -1 makes the threshold depend
        // on landscape or fold product type instead.
        if (preciseRatio != -1) {
            threshold = preciseRatio / 100.0;
        } else {
            if (CustomConfigurationUtil.isLandScapeProduct()) {
                threshold = 0.16f;
            } else {
                if (CustomConfigurationUtil.isFoldDispProduct()) {
                    threshold = 0.1f;
                } else {
                    // Any other size
                    threshold = 0.19f;
                }
            }
        }
        Size shooting;
        // In PC desk mode the display size is compared instead of the main view size.
        if (HnPcModeUtil.isInPcDeskCurrent()) {
            WindowManager windowManager;
            Point shootingPoint = new Point();
            Object windowService = context.getSystemService(Context.WINDOW_SERVICE);
            if (windowService instanceof WindowManager) {
                windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                DisplaySizeUtil.fillDisplaySize(context, shootingPoint);
                shooting = new Size(shootingPoint.x, shootingPoint.y);
            } else {
                shooting = null;
            }
        } else {
            shooting = new Size(uiInfo.mainViewWidth, uiInfo.mainViewHeight);
        }
        double formattedRatio = getFormattedResolutionRatio(shooting);
        // Only a difference strictly below the threshold counts as full screen.
        if (Math.abs(fullscreenRatio - formattedRatio) < threshold) {
            realFullScreenRatio = true;
        }

        // The notch type is read again after recheckIfNotchInMainView, which may update it; a
        // notch still outside the activity forces false whatever the ratio.
        if (uiInfo.notchType == NotchType.NOTCH_OUTSIDE_ACTIVITY) {
            uiInfo.recheckIfNotchInMainView(context);
            if (uiInfo.notchType == NotchType.NOTCH_OUTSIDE_ACTIVITY) {
                realFullScreenRatio = false;
            }
        }
        return realFullScreenRatio;
    }
}
