package zoomratio;

import zoomconfig.WideFullSizeSupportChecker;

/**
 * Zoom ratio bounds: the wide full size range is the wide angle camera's, below the ratio where
 * the main camera's range begins.
 */
public final class ZoomRatioThresholds {
    private ZoomRatioThresholds() {
    }

    public static boolean isWideFullSizeRatio(float ratio) {
        return ratio < WideFullSizeSupportChecker.getWideAngleMaxZoom();
    }

    /**
     * Whether a ratio lies at or above the main lens (the shown ratio), where the mode's own zoom
     * and two pictures apply.
     */
    public static boolean isRatioValid(float ratio, float showRatio) {
        return ratio >= showRatio;
    }
}
