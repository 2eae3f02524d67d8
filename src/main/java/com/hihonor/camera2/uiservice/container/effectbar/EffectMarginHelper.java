package com.hihonor.camera2.uiservice.container.effectbar;

import android.content.Context;

import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.uiservice.FeatureUiConfig;

/**
 * Follows the effect bar of the function area panel: which feature's bar is open, and the UI
 * model whose rects were last updated.
 */
public class EffectMarginHelper {
    private FeatureId shownFeature;

    private BaseUiModel uiModel;

    private EffectBarController effectBarController;

    /**
     * A fast function feature opens its bar from the fast function bar, not the function bar.
     */
    public static boolean isFastFunctionFeature(FeatureId featureId) {
        return FeatureUiConfig.getEffectBarType(featureId)
                == FeatureUiConfig.EffectBarFeatureType.FAST_FUNCTION_TRANSIENT_WITH_TOGGLE;
    }

    /**
     * Starts from the UI model of the panel's context.
     */
    public void init(Context context) {
        uiModel = BaseUiModel.from(context);
    }

    public void setEffectBarController(EffectBarController controller) {
        effectBarController = controller;
    }

    /**
     * The panel opened (isShown) or closed the effect bar of the feature.
     */
    public void updateEffectBar(FeatureId featureId, boolean isShown) {
        if (isShown) {
            shownFeature = featureId;
        } else if (featureId == shownFeature) {
            shownFeature = null;
        }
    }

    /**
     * The model updated its rects for a new style or orientation.
     */
    public void updateMargin(BaseUiModel model) {
        uiModel = model;
    }
}
