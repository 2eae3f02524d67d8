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

import java.util.List;

/**
 * The screen's renderers of the functions' controls: a list element (fixed or unfixed values) is
 * drawn by the list renderer, a custom element (its own toggle and bar) by the custom view
 * renderer, an element of one value (a top bar's entry) by the image button renderer, and so is an element whose
 * values have no titles, which a list could not show: an animation button (a top bar's toggle, such as Portrait
 * movie's entry) and, wherever it is placed, one whose values each have a picture (Panorama's Direction on the
 * effect bar, Video track's close-up orientation on the top bar); values without titles or pictures (the
 * resolutions', titled by the list from their sizes) stay a list; range elements have no renderer here.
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
        RenderType type = config == null ? null : config.getRenderType();
        List<UiElementInterface> values = uiElement instanceof FixedUiElementsInterface
                ? ((FixedUiElementsInterface) uiElement).getChildElements() : null;
        if (values != null && values.stream().allMatch(value -> value.getTitleString(context) == null)
                && (type == RenderType.ANIMATION_BUTTON || !values.isEmpty()
                && values.stream().allMatch(value -> value.getIconId() != 0 || value.getIconDrawable() != null))) {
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
