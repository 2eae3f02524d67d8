package com.hihonor.camera2.ui.render;

import android.content.Context;

import com.hihonor.camera2.api.plugin.configuration.RangeConfiguration;
import com.hihonor.camera2.api.uicontroller.UiElement;

import java.util.Optional;

/**
 * Range Configuration Render.
 *
 */
public interface RangeConfigurationRender {
    /**
     * generate UiElement from RangeConfiguration.
     *
     * @param context       input
     * @param configuration input
     * @return an Optional of UiElement.
     */
    Optional<UiElement> render(Context context, RangeConfiguration configuration);
}
