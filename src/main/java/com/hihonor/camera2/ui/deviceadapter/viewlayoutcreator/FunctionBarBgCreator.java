package com.hihonor.camera2.ui.deviceadapter.viewlayoutcreator;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.uiservice.ViewLabel;
import com.hihonor.camera2.api.uiservice.ViewLayoutInfo;
import com.hihonor.camera2.ui.deviceadapter.UiData;
import com.hihonor.camera2.ui.deviceadapter.UiDesignData;
import com.hihonor.camera2.ui.deviceadapter.ViewLayoutUtil;

/**
 * Lays out the function bar background over the whole function bar. It fades in as the panel
 * opens.
 */
public class FunctionBarBgCreator extends FadingViewLayoutCreator {
    public FunctionBarBgCreator() {
        super(ViewLabel.FUNCTION_BAR_BG, 0.0f, 1.0f);
    }

    @Override
    void setSize(UiData uiData, int degree, ViewLayoutInfo viewLayoutInfo) {
        // 0 lets the constraints set the size.
        viewLayoutInfo.setWidth(0);
        viewLayoutInfo.setHeight(0);
    }

    @Override
    ViewLayoutInfo align(ViewLabel label, ViewLayoutInfo viewLayoutInfo) {
        return ViewLayoutUtil.alignView(label, viewLayoutInfo, R.id.function_bar);
    }
}
