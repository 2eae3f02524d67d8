/*
 * Sets the phone layout's vertical offset and builds the 16:9 preview rectangle that the container
 * creators use as their baseline. create computes the offset first because the rect's top depends
 * on it. It then stores the rect under the float key (float)(16.0d / 9), which readers must match
 * exactly.
 */
package com.hihonor.camera2.ui.deviceadapter.phone.baseline;

import filterDirectory.LogMessageBuilder;

import android.graphics.Rect;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.ui.deviceadapter.UiDesignData;
import com.hihonor.camera2.ui.deviceadapter.UiSkeleton;
import com.hihonor.camera2.ui.deviceadapter.phone.PhoneUiData;
import com.hihonor.camera2.ui.model.UiInfo;

public class BaseLineCreator implements UiSkeleton.Creator<PhoneUiData> {
    private static final String TAG = "BaseLineCreator";

    private Rect createRect16to9(PhoneUiData iModel) {
        // Only a positive offset moves the preview; a negative one is applied to the footer bar in
        // ContainerRectCreator.
        int realPaddingTop = 0;
        if (iModel.getOffset() > 0) {
            realPaddingTop += iModel.getOffset();
        }
        UiInfo uiInfo = iModel.getUiInfo();
        int top = 0;
        // COMMON leaves room for the tab bar above the preview; other screen types start the
        // preview at the view top.
        if (iModel.getScreenType() == UiSkeleton.ScreenType.COMMON) {
            top = uiInfo.viewRectTop + iModel.getContainerSideLength(Location.TAB_BAR, false)
                    + realPaddingTop;
        } else {
            top = uiInfo.viewRectTop + realPaddingTop;
        }
        int bottom = top + iModel.getPreviewAreaHeight((float) (16.0d / 9));
        return new Rect(0, top, iModel.getViewWidth(), bottom);
    }

    private int getOffset(PhoneUiData iModel) {
        UiInfo uiInfo = iModel.getUiInfo();
        int height;
        // height is the stack from the view top through the 16:9 preview, plus the footer bar for
        // LONG or the tab bar for COMMON. The rest of the view height is spare space.
        if (iModel.getScreenType() == UiSkeleton.ScreenType.LONG) {
            height = uiInfo.viewRectTop + iModel.getPreviewAreaHeight((float) (16.0d / 9)) +
                    iModel.getContainerSideLength(Location.FOOTER_BAR, false);
        } else if (iModel.getScreenType() == UiSkeleton.ScreenType.COMMON) {
            height = uiInfo.viewRectTop + iModel.getPreviewAreaHeight((float) (16.0d / 9)) +
                    iModel.getContainerSideLength(Location.TAB_BAR, false);
        } else {
            height = uiInfo.viewRectTop + iModel.getPreviewAreaHeight((float) (16.0d / 9));
        }
        // Spare space beyond the threshold becomes a positive offset: spare 330 against a
        // threshold of 200 moves the preview down 130.
        if (iModel.getViewHeight() - height > UiDesignData.PHONE_STYLE_DIFFERENTIATION_THRESHOLD) {
            return iModel.getViewHeight() - height
                    - UiDesignData.PHONE_STYLE_DIFFERENTIATION_THRESHOLD;
        }
        //防止FooterBar下边界距底部太近，给FooterBar预留下边界距离
        if (iModel.getScreenType() != UiSkeleton.ScreenType.LONG
                && iModel.getViewHeight() - height < UiDesignData.PHONE_FOOTER_BAR_MARGIN_BOTTOM_MIN) {
            // Too little spare space yields a negative offset equal to the shortfall below the
            // minimum footer margin.
            return iModel.getViewHeight() - height
                    - UiDesignData.PHONE_FOOTER_BAR_MARGIN_BOTTOM_MIN;
        }
        Logger.pass();
        return 0;
    }

    @Override
    public void create(PhoneUiData iModel) {
        iModel.setOffset(getOffset(iModel));
        Logger.d(TAG, LogMessageBuilder.newBuilder("offset:").append(iModel.getOffset()).toString());
        iModel.getPreviewRectMap().put((float) (16.0d / 9), createRect16to9(iModel));
        Logger.d(TAG, "create: UiMark PreviewRectMap:" + iModel.getPreviewRectMap());
    }
}
