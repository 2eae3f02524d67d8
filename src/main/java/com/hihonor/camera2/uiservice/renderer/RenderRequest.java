/*
 * Carries the feature id and its ui element to a renderer in one object. Both are fixed at
 * construction; the id is marked non-null, while the element may be null.
 */
package com.hihonor.camera2.uiservice.renderer;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.UiElementInterface;

/**
 * What a renderer is asked to draw: the feature and its ui element.
 */
public class RenderRequest {
    private final FeatureId featureId;
    private final UiElementInterface uiElement;

    public RenderRequest(@NonNull FeatureId featureId, UiElementInterface uiElement) {
        this.featureId = featureId;
        this.uiElement = uiElement;
    }

    public FeatureId getFeatureId() {
        return featureId;
    }

    public UiElementInterface getUiElement() {
        return uiElement;
    }
}
