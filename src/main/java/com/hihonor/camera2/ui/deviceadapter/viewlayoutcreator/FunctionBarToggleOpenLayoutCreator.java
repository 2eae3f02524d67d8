package com.hihonor.camera2.ui.deviceadapter.viewlayoutcreator;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.uiservice.ViewLabel;
import com.hihonor.camera2.api.uiservice.ViewLayoutInfo;
import com.hihonor.camera2.ui.deviceadapter.UiData;
import com.hihonor.camera2.ui.deviceadapter.UiDesignData;
import com.hihonor.camera2.ui.deviceadapter.ViewLayoutUtil;

/**
 * Lays out the open toggle at the end of the function bar, vertically centred on it. It shows
 * while the panel is closed (alpha 1) and fades out as the panel opens (alpha 0).
 */
public class FunctionBarToggleOpenLayoutCreator extends FadingViewLayoutCreator {
    public FunctionBarToggleOpenLayoutCreator() {
        super(ViewLabel.FUNCTION_TOGGLE_OPEN, 1.0f, 0.0f);
    }

    FunctionBarToggleOpenLayoutCreator(ViewLabel viewLabel, float startAlpha, float endAlpha) {
        super(viewLabel, startAlpha, endAlpha);
    }

    @Override
    void setSize(UiData uiData, int degree, ViewLayoutInfo viewLayoutInfo) {
        viewLayoutInfo.setWidth(UiDesignData.FUNCTION_TOGGLE_VISION_WIDTH);
        viewLayoutInfo.setHeight(UiDesignData.FUNCTION_TOGGLE_VISION_HEIGHT);
        viewLayoutInfo.setMargins(UiDesignData.FUNCTION_TOGGLE_MARGIN, 0, UiDesignData.FUNCTION_TOGGLE_MARGIN, 0);
    }

    @Override
    ViewLayoutInfo align(ViewLabel label, ViewLayoutInfo viewLayoutInfo) {
        return ViewLayoutUtil.alignViewRight(label, viewLayoutInfo, R.id.function_bar);
    }
}
