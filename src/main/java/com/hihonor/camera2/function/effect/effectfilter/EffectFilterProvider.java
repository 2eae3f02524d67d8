package com.hihonor.camera2.function.effect.effectfilter;

import androidx.annotation.IntDef;

/**
 * To Create Algo Effect Filter
 *
 */
public final class EffectFilterProvider {
    /**
     * hnColor filter type
     */
    public static final int EFFECT_FILTER_HN_COLOR = 1;

    /**
     * hnPortrait filter type
     */
    public static final int EFFECT_FILTER_HN_PORTRAIT = 2;

    /**
     * zhishi filter type
     */
    public static final int EFFECT_FILTER_ZS = 3;

    /**
     * Effect Filter Type
     */
    @IntDef(flag = true, prefix = { "EFFECT_FILTER_" }, value = {
            EFFECT_FILTER_HN_COLOR, EFFECT_FILTER_HN_PORTRAIT,
            EFFECT_FILTER_ZS
    })
    @interface EffectFilterType {
    }

    /**
     * According to filterType, create corresponding effect filter
     *
     * @param filterType filter type
     * @return corresponding effect filter
     */
    public static AutoButtonClickListener createEffectFilter(@EffectFilterType int filterType) {
        // Portrait is checked first. Any value outside 1 to 3, including 0, falls through to
        // FeatureValueListener instead of failing. Because the IntDef allows flags, a combined 1 |
        // 2 equals 3 and selects the ZS filter.
        if (filterType == EFFECT_FILTER_HN_PORTRAIT) {
            return new AnimatorPair();
        } else if (filterType == EFFECT_FILTER_HN_COLOR) {
            return new ExposureSettings();
        } else if (filterType == EFFECT_FILTER_ZS) {
            return new AlphaHideListener();
        } else {
            return new FeatureValueListener();
        }
    }
}
