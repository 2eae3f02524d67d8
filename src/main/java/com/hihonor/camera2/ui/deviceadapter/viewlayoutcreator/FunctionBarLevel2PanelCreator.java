package com.hihonor.camera2.ui.deviceadapter.viewlayoutcreator;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.ViewLabel;
import com.hihonor.camera2.api.uiservice.ViewLayoutInfo;
import com.hihonor.camera2.ui.deviceadapter.UiData;
import com.hihonor.camera2.ui.deviceadapter.UiDesignData;
import com.hihonor.camera2.ui.deviceadapter.ViewLayoutUtil;

/**
 * Lays out the level 2 panel across the function bar, below its top edge like the level 1 panel
 * of the phone. It is hidden in both states of the panel motion; the panel controller fades it in
 * when a level 2 menu opens.
 */
public class FunctionBarLevel2PanelCreator extends FadingViewLayoutCreator {
    public FunctionBarLevel2PanelCreator() {
        super(ViewLabel.FUNCTION_LEVEL2_PANEL, 0.0f, 0.0f);
    }

    @Override
    void setSize(UiData uiData, int degree, ViewLayoutInfo viewLayoutInfo) {
        viewLayoutInfo.setWidth(uiData.getContainerRect(Location.FUNCTION_BAR, degree).width());
        viewLayoutInfo.setHeight(-2);
        viewLayoutInfo.setMarginTop(UiDesignData.FUNCTION_PANEL_MARGIN_TOP_PHONE);
    }

    @Override
    ViewLayoutInfo align(ViewLabel label, ViewLayoutInfo viewLayoutInfo) {
        return ViewLayoutUtil.alignViewTop(viewLayoutInfo, R.id.function_bar);
    }
}
