package com.hihonor.camera2.uiservice.renderer;

import android.content.Context;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.plugin.function.FixedUiElementsInterface;
import com.hihonor.camera2.api.plugin.function.UiElementInterface;
import com.hihonor.camera2.api.plugin.function.UnfixedUiElementsInterface;
import com.hihonor.camera2.uiservice.RendererInterface;

import feature.FeatureValueHelper;

/**
 * The screen's renderers of the functions' controls: a list element (fixed or unfixed values) is
 * drawn by the list renderer; no other element has a renderer here.
 */
public final class RendererFactory {
    private final RadioListRenderer radioListRenderer;

    public RendererFactory(@NonNull Context context) {
        radioListRenderer = new RadioListRenderer(context, new FeatureValueHelper());
    }

    /**
     * The renderer of the element, or null when none draws it.
     */
    public RendererInterface getRenderer(UiElementInterface uiElement) {
        if (uiElement instanceof FixedUiElementsInterface || uiElement instanceof UnfixedUiElementsInterface) {
            return radioListRenderer;
        }
        return null;
    }
}
