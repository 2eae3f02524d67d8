package com.hihonor.camera2.uiservice.renderer;

import android.content.Context;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.plugin.function.CustomElementInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FixedUiElementsInterface;
import com.hihonor.camera2.api.plugin.function.RangeUiElementInterface;
import com.hihonor.camera2.api.plugin.function.UiElementInterface;
import com.hihonor.camera2.api.plugin.function.UnfixedUiElementsInterface;
import com.hihonor.camera2.api.uiservice.RenderType;
import com.hihonor.camera2.uiservice.FeatureUiConfig;
import com.hihonor.camera2.uiservice.RendererInterface;

import feature.FeatureValueHelper;

/**
 * The screen's renderers of the functions' controls: a list element (fixed or unfixed values) is
 * drawn by the list renderer, a custom element (its own toggle and bar) by the custom view
 * renderer, an element of one value (a top bar's entry) by the image button renderer, and so is an animation
 * button whose values have no titles (a top bar's toggle, such as Portrait movie's entry), which a list could not
 * show; range elements have no renderer here.
 */
public final class RendererFactory {
    private final Context context;

    private final RadioListRenderer radioListRenderer;

    private final ImageButtonRenderer imageButtonRenderer;

    private final CustomViewRenderer customViewRenderer;

    public RendererFactory(@NonNull Context context) {
        this.context = context;
        radioListRenderer = new RadioListRenderer(context, new FeatureValueHelper());
        imageButtonRenderer = new ImageButtonRenderer(context);
        customViewRenderer = new CustomViewRenderer();
    }

    /**
     * The renderer of the element, or null when none draws it.
     */
    public RendererInterface getRenderer(FeatureId featureId, UiElementInterface uiElement) {
        FeatureUiConfig config = FeatureUiConfig.getConfig(featureId);
        if (config != null && config.getRenderType() == RenderType.ANIMATION_BUTTON
                && uiElement instanceof FixedUiElementsInterface && ((FixedUiElementsInterface) uiElement)
                .getChildElements().stream().allMatch(value -> value.getTitleString(context) == null)) {
            return imageButtonRenderer;
        }
        if (uiElement instanceof FixedUiElementsInterface || uiElement instanceof UnfixedUiElementsInterface) {
            return radioListRenderer;
        }
        if (uiElement instanceof CustomElementInterface) {
            return customViewRenderer;
        }
        if (!(uiElement instanceof RangeUiElementInterface)) {
            return imageButtonRenderer;
        }
        return null;
    }
}
