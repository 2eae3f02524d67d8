package com.hihonor.camera2.ui.render;

import android.content.Context;

import com.hihonor.camera2.api.plugin.configuration.OptionConfiguration;
import com.hihonor.camera2.api.uicontroller.UiElement;

/**
 * Menu Configuration Render
 *
 */
public interface MenuConfigurationRender {
    /**
     * generate ui elements
     *
     * @param context Context
     * @param configuration OptionConfiguration
     * @return the UiElement, may be null.
     */
    UiElement render(Context context, OptionConfiguration configuration);
}
