package com.hihonor.camera2.ui.deviceadapter.viewlayoutcreator;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.api.uiservice.ViewLabel;
import com.hihonor.camera2.api.uiservice.ViewLayoutInfo;
import com.hihonor.camera2.ui.deviceadapter.UiData;
import com.hihonor.camera2.ui.deviceadapter.UiDesignData;
import com.hihonor.camera2.ui.deviceadapter.ViewLayoutUtil;

/**
 * Lays out the effect bar panel from the level 2 back toggle to the end of the function bar and
 * from the top of the function area to the bottom of the function bar, as the flip stents data
 * does. It fades in as the panel opens.
 */
public class EffectBarPanelCreator extends FadingViewLayoutCreator {
    public EffectBarPanelCreator() {
        super(ViewLabel.EFFECT_BAR, 0.0f, 1.0f);
    }

    @Override
    void setSize(UiData uiData, int degree, ViewLayoutInfo viewLayoutInfo) {
        // 0 lets the constraints set the size.
        viewLayoutInfo.setWidth(0);
        viewLayoutInfo.setHeight(0);
        if (uiData.getUiStyle() == UiStyle.FLIP) {
            viewLayoutInfo.setMarginBottom(UiDesignData.EFFECT_BAR_MARGIN_FLIP);
        }
    }

    @Override
    ViewLayoutInfo align(ViewLabel label, ViewLayoutInfo viewLayoutInfo) {
        return ViewLayoutUtil.alignView(label, viewLayoutInfo,
                R.id.function_bar_level2_back_toggle_holder, R.id.function_area, R.id.function_bar, R.id.function_bar);
    }
}
