package com.hihonor.camera2.ui.deviceadapter.viewlayoutcreator;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.uiservice.ViewLabel;
import com.hihonor.camera2.api.uiservice.ViewLayoutInfo;
import com.hihonor.camera2.ui.deviceadapter.UiData;
import com.hihonor.camera2.ui.deviceadapter.UiDesignData;
import com.hihonor.camera2.ui.deviceadapter.ViewLayoutUtil;

/**
 * Lays out the touch area of the toggles at the end of the function bar: the toggle with its
 * padding on each side. It stays visible with the panel closed and open.
 */
public class FunctionBarToggleButtonCreator extends FadingViewLayoutCreator {
    public FunctionBarToggleButtonCreator() {
        super(ViewLabel.FUNCTION_TOGGLE_BUTTON, 1.0f, 1.0f);
    }

    @Override
    void setSize(UiData uiData, int degree, ViewLayoutInfo viewLayoutInfo) {
        viewLayoutInfo.setWidth(UiDesignData.FUNCTION_TOGGLE_VISION_WIDTH + 2 * UiDesignData.FUNCTION_TOGGLE_PADDING);
        viewLayoutInfo.setHeight(UiDesignData.FUNCTION_TOGGLE_VISION_HEIGHT_TAH_FULL_HOLO);
    }

    @Override
    ViewLayoutInfo align(ViewLabel label, ViewLayoutInfo viewLayoutInfo) {
        return ViewLayoutUtil.alignViewRight(label, viewLayoutInfo, R.id.function_bar);
    }
}
