/*
 * Creates or reuses a smooth seek bar for a range configuration, anchors it to the bottom of a
 * relative layout, initialises it from the configuration's value, and wraps it in a UI element.
 * When render first creates the bar, it registers this renderer as a change listener. Later
 * configuration changes then arrive in changed(), which pushes the new value into the bar. Values
 * are strings parsed as floats. A parse failure is logged, and then either ignored (in changed) or
 * turned into an empty result (in render).
 */
package com.hihonor.camera2.ui.render;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.internal.RangeConfigurationImpl;
import com.hihonor.camera2.api.plugin.configuration.MenuConfiguration;
import com.hihonor.camera2.api.plugin.configuration.RangeConfiguration;
import com.hihonor.camera2.api.uicontroller.UiElement;
import com.hihonor.camera2.modebase.UiElementImpl;
import com.hihonor.camera2.ui.element.HnSmoothSeekBar;
import com.hihonor.camera2.utils.Util;

import java.util.Optional;

/**
 * Renderer for Progress SeekBar.
 *
 */
public class SeekBarRenderer implements RangeConfigurationRender, MenuConfiguration.MenuConfigurationChangeListener {
    private static final String TAG = "SeekBarRenderer";

    /**
     * Applied as the bottom margin in render, given in dp and converted to pixels for the device.
     */
    private static final int SEEK_BAR_MARGIN_TOP = 18;

    @Override
    public void changed(@NonNull MenuConfiguration menuConfiguration) {
        try {
            View seekBar = menuConfiguration.getView();
            // A view of any other type is ignored. A value that is not a number throws
            // NumberFormatException, which is logged, and the bar keeps its previous position.
            if (seekBar instanceof HnSmoothSeekBar) {

                ((HnSmoothSeekBar)seekBar).setValueTo(Float.parseFloat(menuConfiguration.getValue()), false);
                ((HnSmoothSeekBar)seekBar).changed(menuConfiguration);
            }
        } catch (NumberFormatException e) {
            Logger.e(TAG, " float parse exception " + e.getLocalizedMessage());
        }
    }

    @Override
    public Optional<UiElement> render(Context context, RangeConfiguration item) {
        // Any other RangeConfiguration implementation gets an empty result and no view.
        if (!(item instanceof RangeConfigurationImpl)) {
            return Optional.empty();
        }
        RangeConfigurationImpl configuration = (RangeConfigurationImpl) item;
        HnSmoothSeekBar seekBar;
        // The listener is added only when the bar is first created, so re-rendering the same
        // configuration does not subscribe again.
        if (configuration.getView() == null) {
            seekBar = new HnSmoothSeekBar(context);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.setMargins(0, 0, 0, Util.dpToPixel(SEEK_BAR_MARGIN_TOP, context));
            seekBar.setLayoutParams(lp);

            configuration.setView(seekBar);
            item.addConfigurationChangeListener(this);
        } else {
            // A view of another type already attached to the configuration is left alone, and
            // render returns empty.
            if (!(configuration.getView() instanceof HnSmoothSeekBar)) {
                return Optional.empty();
            }
            seekBar = (HnSmoothSeekBar) configuration.getView();
        }


        try {
            // If the value string is not a float, render returns empty. On a first render, though,
            // the new bar is already attached to the configuration and subscribed by this point.
            seekBar.init(configuration, Float.parseFloat(configuration.getValue(configuration.getDefaultValue())));

            seekBar.setVisibility(configuration.isVisible() ? View.VISIBLE : View.GONE);
        } catch (NumberFormatException e) {
            Logger.e(TAG, " float parse exception " + e.getLocalizedMessage());
            return Optional.empty();
        }

        // The element is stored back on the configuration, so each render replaces the element
        // kept from the previous one.
        UiElementImpl uiElement = new UiElementImpl(configuration.getRank(), configuration.getLocation(),
            seekBar, null, null);

        configuration.setUiElement(uiElement);

        return Optional.of(uiElement);
    }
}
