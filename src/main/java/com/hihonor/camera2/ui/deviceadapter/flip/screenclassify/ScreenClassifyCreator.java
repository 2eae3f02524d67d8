/*
 * Sets the screen type on the shared FlipUiData to COMMON, whatever the data holds.
 */
package com.hihonor.camera2.ui.deviceadapter.flip.screenclassify;

import com.hihonor.camera2.ui.deviceadapter.UiSkeleton;
import com.hihonor.camera2.ui.deviceadapter.flip.FlipUiData;

/**
 * Flip UiData Creator
 *
 */
public class ScreenClassifyCreator implements UiSkeleton.Creator<FlipUiData> {
    @Override
    public void create(FlipUiData data) {
        data.setScreenType(UiSkeleton.ScreenType.COMMON);
    }
}
