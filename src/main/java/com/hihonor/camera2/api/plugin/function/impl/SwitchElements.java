package com.hihonor.camera2.api.plugin.function.impl;

import com.hihonor.camera.R;

import java.util.Arrays;

/**
 * The values and list of a function that is on or off (a setting page's switch).
 */
public final class SwitchElements {
    private SwitchElements() {
    }

    /**
     * The values on and off.
     */
    public static ValueSet values() {
        return new ValueSet().setValues(Arrays.asList("on", "off"));
    }

    /**
     * On and off under the title.
     */
    public static FixedUiElements of(int titleId) {
        FixedUiElements elements = new FixedUiElements()
                .add(new UiElement().setValue("on").setTitleId(R.string.menu_on))
                .add(new UiElement().setValue("off").setTitleId(R.string.menu_off));
        elements.setTitleId(titleId);
        return elements;
    }
}
