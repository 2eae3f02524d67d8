package com.hihonor.camera2.function.effect;

import android.view.View;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.ui.element.LottieShadowView;
import com.hihonor.camera2.utils.CustomConfigurationUtil;

/**
 * Helper for updating Lottie animations when filter type changes.
 * Contains all animation transition logic and state management.
 *
 */
public final class FilterLottieHelper {
    /**
     * Ordinals index TRANSITION_PATHS rows and columns, so reordering or adding values shifts
     * every lookup.
     */
    public enum FilterType {
        LEICA_STANDARD,
        LEICA_SMOOTH,
        LEICA_VIVID,
        FILTER_ON,
        FILTER_OFF
    }

    /**
     * Filter transition animations, indexed by [source][destination].
     */
    private static final String[][] TRANSITION_PATHS = {
        /*STD*/    {"filter/filter_off_on.json", "filter/leica_standard_to_smooth.json",
                "filter/leica_standard_to_vivid.json", "filter/leica_standard_filter.json",
                "filter/leica_standard_filter_off.json"},
        /*SMOOTH*/ {"filter/leica_smooth_to_standard.json", "filter/filter_off_on.json",
                "filter/leica_smooth_to_vivid.json", "filter/leica_smooth_filter.json",
                "filter/leica_smooth_filter_off.json"},
        /*VIVID*/  {"filter/leica_vivid_to_standard.json", "filter/leica_vivid_to_smooth.json",
                "filter/filter_off_on.json", "filter/leica_vivid_filter.json",
                "filter/leica_vivid_filter_off.json"},
        /*ON*/     {"filter/leica_filter_standard.json", "filter/leica_filter_smooth.json",
                "filter/leica_filter_vivid.json", "filter/filter_off_on.json", "filter/filter_on_off.json"},
        /*OFF*/    {"filter/off_to_leica_standard.json", "filter/off_to_leica_smooth.json",
                "filter/off_to_leica_vivid.json", "filter/filter_off_on.json", "filter/filter_off_on.json"}
    };

    /** Current active filter type. */
    private FilterType currentFilterType = null;

    /** Whether anti-color black background mode is active. */
    private boolean isAntiColorBlackBg = false;

    /**
     * Update Lottie animation based on current filter state.
     *
     * @param filterLottie Lottie shadow view primary instance
     * @param filterLottie2 Lottie shadow view secondary instance
     * @param currentFilterIndex Current filter type
     * @param isDisplayed whether the anti color black bg display
     */
    public final void updateAnimation(LottieShadowView filterLottie, LottieShadowView filterLottie2,
            FilterType currentFilterIndex, boolean isDisplayed) {
        if (filterLottie == null) {
            return;
        }
        // currentFilterIndex must not be null. The same filter with an unchanged background mode
        // plays nothing.
        if (currentFilterIndex.equals(currentFilterType) && isAntiColorBlackBg == isDisplayed) {
            // the same filter, no need to change animation;
            return;
        }

        // Check if anti-color black background status has changed
        if (isAntiColorBlackBg != isDisplayed) {
            // A background mode change clears the current type, so the static animation for the
            // new filter plays instead of a transition.
            isAntiColorBlackBg = isDisplayed;
            currentFilterType = null;
        }

        Logger.d("FilterLottieHelper", "setAnimation: " + currentFilterType
                + " => " + currentFilterIndex + "; isAntiColorBlackBg = " + isAntiColorBlackBg);

        String path;
        if (currentFilterType == null) {
            path = getStaticAnimationPath(currentFilterIndex);
            path = resolveFilePath(path);
            Logger.d("FilterLottieHelper", "setAnimation path =" + path);
            filterLottie.setAndPlayAnimation(path, true);
            if (filterLottie2 != null) {
                filterLottie2.setAndPlayAnimation(path, true);
            }
        } else {
            // E.g. LEICA_SMOOTH (1) to FILTER_OFF (4) gives "filter/leica_smooth_filter_off.json".
            // Indices out of range, or equal ones, fall back to "filter/filter_off_on.json".
            int from = currentFilterType.ordinal();
            int to = currentFilterIndex.ordinal();
            path = (from < TRANSITION_PATHS[0].length && to < 5 && from != to)
                    ? TRANSITION_PATHS[from][to] : "filter/filter_off_on.json";

            // Resolve front variants
            path = resolveFilePath(path);
            Logger.d("FilterLottieHelper", "setAnimation path =" + path);
            filterLottie.setAndPlayAnimation(path, false);
            filterLottie.setVisibility(View.VISIBLE);
            if (filterLottie2 != null) {
                filterLottie2.setAndPlayAnimation(path, false);
                filterLottie2.setVisibility(View.VISIBLE);
            }
        }
        // Remembered so the next call can pick a transition starting from this type.
        currentFilterType = currentFilterIndex;
    }

    /**
     * Get static animation path for filter type.
     */
    private static String getStaticAnimationPath(FilterType type) {
        switch (type) {
            case LEICA_STANDARD:
                return "filter/leica_filter_standard.json";
            case LEICA_SMOOTH:
                return "filter/leica_filter_smooth.json";
            case LEICA_VIVID:
                return "filter/leica_filter_vivid.json";
            case FILTER_ON:
                return "filter/filter_off_on.json";
            case FILTER_OFF:
                return "filter/filter_on_off.json";
            default:
                return "filter/filter_off_on.json";
        }
    }

    /**
     * Resolve front animation path when anti-color black mode is active.
     *
     * @param path original animation path
     * @return resolved path
     */
    private String resolveFilePath(String path) {
        // Only the two on/off paths have front variants. Every other path, and every path while
        // the light leak mask is enabled, is returned unchanged.
        if (!isAntiColorBlackBg) {
            return path;
        }
        if (CustomConfigurationUtil.isLightLeakMaskEnabled()) {
            return path;
        }
        if ("filter/filter_on_off.json".equals(path)) {
            return "filter/filter_front_on_off.json";
        }
        if ("filter/filter_off_on.json".equals(path)) {
            return "filter/filter_front_off_on.json";
        }
        return path;
    }

     /**
      * Reset state.
      */
    public final void reset() {
        // The next updateAnimation plays the static animation for its filter rather than a
        // transition.
        currentFilterType = null;
    }
}
