package com.hihonor.camera2.ui.deviceadapter.flip.baseline;

import filterDirectory.LogMessageBuilder;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.ui.deviceadapter.UiSkeleton;
import com.hihonor.camera2.ui.deviceadapter.flip.FlipUiData;

/**
 * The flip form's base line: the preview area of the 16:9 ratio sits at the right edge of the
 * view, and the offset is the width left of it, where the lite gallery goes. For example, a
 * view of 1080 x 1440 holds a 16:9 area 810 wide, so the offset is 270.
 */
public class BaseLineCreator implements UiSkeleton.Creator<FlipUiData> {
    private static final String TAG = "BaseLineCreator";

    @Override
    public void create(FlipUiData flipUiData) {
        flipUiData.setOffset(flipUiData.getViewWidth() - flipUiData.getPreviewAreaWidth((float) (16.0d / 9)));
        Logger.d(TAG, LogMessageBuilder.newBuilder("offset:").append(flipUiData.getOffset()).toString());
    }
}
