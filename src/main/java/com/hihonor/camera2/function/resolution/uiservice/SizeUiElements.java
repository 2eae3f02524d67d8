package com.hihonor.camera2.function.resolution.uiservice;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.plugin.function.UiElementInterface;
import com.hihonor.camera2.api.plugin.function.impl.FixedUiElements;
import com.hihonor.camera2.api.plugin.function.impl.UiElement;

import java.util.List;

/**
 * The menu entry of a video resolution function: the resolution icon, the name as its title,
 * category and name, and one value a size.
 */
final class SizeUiElements {
    private SizeUiElements() {
    }

    static UiElementInterface of(int nameId, List<String> sizes) {
        FixedUiElements element = new FixedUiElements();
        element.setIconId(R.drawable.camera_icsvg_hncamera_setting_resolution_photo)
                .setTitleId(nameId)
                .setCategoryId(nameId);
        element.setNameId(nameId);
        for (String size : sizes) {
            element.add(new UiElement().setValue(size));
        }
        return element;
    }
}
