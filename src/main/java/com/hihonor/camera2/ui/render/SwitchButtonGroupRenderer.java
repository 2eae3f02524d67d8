/*
 * Builds or reuses a SwitchButtonGroup for an option configuration and wraps it in a TAB_BAR UI
 * element that carries the configuration's title. On the first render, icons and descriptions are
 * collected from the options in order, and the selected option's position becomes the starting
 * index. Clicks flow back into the configuration through SimpleOnSelectListener. A null context or
 * item, or an existing view of another type, yields null.
 */
package com.hihonor.camera2.ui.render;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.plugin.configuration.OptionConfiguration;
import com.hihonor.camera2.api.uicontroller.Location;
import com.hihonor.camera2.api.uicontroller.UiElement;
import com.hihonor.camera2.modebase.UiElementImpl;

import java.util.ArrayList;

/**
 * The type Switch button group renderer.
 *
 */
public class SwitchButtonGroupRenderer implements MenuConfigurationRender {

    private static final String TAG = "SwitchButtonGroupRenderer";

    @Override
    @SuppressWarnings("PMD.LooseCoupling")
    public UiElement render(Context context, OptionConfiguration item) {

        if (context == null || item == null) {
            Logger.e(TAG, "render: context=" + context + ", item=" + item);
            return null;
        }

        SwitchButtonGroup switchButtonGroup;
        if (item.getView() == null) {
            // The capacity of 10 is only an initial size; lists grow to the number of options.
            ArrayList<Drawable> drawables = new ArrayList<>(10);
            ArrayList<String> descs = new ArrayList<>(10);
            for (OptionConfiguration.Option option : item.getOptions()) {
                drawables.add(option.getIcon());
                descs.add(option.getDesc());
            }

            // indexOf gives -1 when the selected option is not in the list, and the button
            // constructor then starts at 0.
            int defaultToggle = item.getOptions().indexOf(item.getSelectedOption());

            switchButtonGroup = new SwitchButtonGroup(context, drawables, defaultToggle, descs,
                new SimpleOnSelectListener(item, item.getOptions()));

            item.setView(switchButtonGroup);
        } else {
            if (!(item.getView() instanceof SwitchButtonGroup)) {
                return null;
            }
            switchButtonGroup = (SwitchButtonGroup)item.getView();
        }

        // Unlike SeekBarRenderer, registration happens on every render, including when the
        // existing view is reused.
        item.addConfigurationChangeListener(switchButtonGroup);

        switchButtonGroup.setVisibility(item.isVisible() ? View.VISIBLE : View.GONE);

        UiElementImpl uiElement = new UiElementImpl(item.getRank(), Location.TAB_BAR,
            switchButtonGroup, item.getTitle(), null);
        item.setUiElement(uiElement);

        return uiElement;
    }
}
