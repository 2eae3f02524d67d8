/*
 * Classifies the phone screen as LONG, SHORT or COMMON by comparing the view height with the room
 * a top offset, a 1.7777778 preview, a bar and design thresholds need, then stores the result on
 * PhoneUiData for later layout steps such as preview placement.
 */
package com.hihonor.camera2.ui.deviceadapter.phone.screenclassify;

import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.ui.deviceadapter.UiDesignData;
import com.hihonor.camera2.ui.deviceadapter.UiSkeleton;
import com.hihonor.camera2.ui.deviceadapter.phone.PhoneUiData;
import com.hihonor.camera2.utils.CustomConfigurationUtil;

/**
 * 手机设备屏幕分类创建器
 */
public class ScreenClassifyCreator implements UiSkeleton.Creator<PhoneUiData> {
    @Override
    @SuppressWarnings("magicnumber")
    public void create(PhoneUiData uiData) {
        UiSkeleton.ScreenType screenType;
        int footerBarItemHeight = uiData.getContainerSideLength(Location.FOOTER_BAR, false);
        // LONG needs space for the view top offset, the footer bar, the 1.7777778 preview and the
        // threshold; failing that, SHORT applies when the height is below the same sum using the
        // tab bar plus the notch distance instead, and heights between the two bounds are COMMON.
        if (!CustomConfigurationUtil.isOutwardFoldProduct()) {
            // 长型
            if (uiData.getViewHeight() >= uiData.getUiInfo().viewRectTop + footerBarItemHeight
                    + uiData.getPreviewAreaHeight(1.7777778F)
                    + UiDesignData.PHONE_STYLE_DIFFERENTIATION_THRESHOLD) {
                screenType = UiSkeleton.ScreenType.LONG;
            } else {
                // 短型
                if (uiData.getViewHeight() < uiData.getUiInfo().viewRectTop + uiData.getPreviewAreaHeight(
                        1.7777778F) + uiData.getContainerSideLength(
                        Location.TAB_BAR, false) + UiDesignData.PHONE_STYLE_DIFFERENTIATION_THRESHOLD
                        + UiDesignData.PHONE_TAB_BAR_DISTANCE_FROM_NOTCH_AREA) {
                    screenType = UiSkeleton.ScreenType.SHORT;
                } else {
                    // 普通型
                    screenType = UiSkeleton.ScreenType.COMMON;
                }
            }
        } else {
            // 外折产品按普通型处理
            screenType = UiSkeleton.ScreenType.COMMON;
        }
        uiData.setScreenType(screenType);
    }
}
