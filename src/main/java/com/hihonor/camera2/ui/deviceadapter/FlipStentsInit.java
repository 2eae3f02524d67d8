/*
 * Builds the layout data for a flip device in stents mode from a FlipStentsUiData object. init
 * clears the preview rect map and then runs four creators in turn: container rects, preview rects,
 * container motion info and view layout info. Screen classification and baseline have empty bodies
 * and init never calls them, so this path has no such steps.
 */
package com.hihonor.camera2.ui.deviceadapter;

import filterDirectory.LogMessageBuilder;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.ui.deviceadapter.flipstents.FlipStentsUiData;
import com.hihonor.camera2.ui.deviceadapter.flipstents.containerrect.ContainerMotionInfoFlipStentsCreator;
import com.hihonor.camera2.ui.deviceadapter.flipstents.containerrect.ContainerRectCreator;
import com.hihonor.camera2.ui.deviceadapter.flipstents.previewrect.PreviewRectCreator;

public class FlipStentsInit
        implements UiSkeleton.InfoInit<FlipStentsUiData>, UiSkeleton.DeviceInit<FlipStentsUiData> {
    private static final String TAG = "FlipStentsInit";

    @Override
    public void init(FlipStentsUiData uiData) {
        // Null or erroneous data is logged and nothing is built.
        if (uiData == null || uiData.isDataError()) {
            Logger.e(TAG, "init: input information error,");
            return;
        }
        Logger.i(TAG, LogMessageBuilder.newBuilder("init start UiMark UiStyle:").append(uiData.getUiStyle()).toString());
        // Clears old preview rects so the rebuild below starts from an empty map.
        uiData.getPreviewRectMap().clear();
        initContainerRect(uiData);
        initPreviewRect(uiData);
        initContainerMotionInfo(uiData);
        initViewLayoutInfo(uiData);
        Logger.i(TAG, "init complete,uiData:" + uiData.toString());
    }

    /**
     * Has no body and is not called by init.
     */
    @Override
    public void initScreenClassifier(FlipStentsUiData uiData) {

    }

    @Override
    public void initBaseLine(FlipStentsUiData uiData) {

    }

    @Override
    public void initContainerRect(FlipStentsUiData uiData) {
        new ContainerRectCreator().create(uiData);
        Logger.i(TAG,
                LogMessageBuilder.newBuilder("initContainerRect,UiMark container rect: ")
                        .append(uiData.getContainerRectMap().toString()).toString());
    }

    @Override
    public void initPreviewRect(FlipStentsUiData uiData) {
        // Five fixed ratios plus the device's own view ratio, the same list PhoneInit uses, each
        // turned into a preview rect by the stents PreviewRectCreator.
        new PreviewRectCreator()
                .addPreviewRatio(1.0F)
                .addPreviewRatio(1.5F)
                .addPreviewRatio(1.3333334F)
                .addPreviewRatio(1.4545455F)
                .addPreviewRatio(2.3333333F)
                .addPreviewRatio(uiData.getViewRatio())
                .create(uiData);
        Logger.i(TAG,
                LogMessageBuilder.newBuilder("initPreviewRect,UiMark preview rect: ")
                        .append(uiData.getPreviewRectMap().toString()).toString());
    }

    @Override
    public void initContainerMotionInfo(FlipStentsUiData uiData) {
        // Uses the stents motion creator rather than the flip one.
        new ContainerMotionInfoFlipStentsCreator().create(uiData);
        Logger.d(TAG, LogMessageBuilder.newBuilder("initContainerMotionInfo: UiMark ")
                .append(uiData.getContainerMotionInfoMap().toString()).toString());
    }

    @Override
    public void initViewLayoutInfo(FlipStentsUiData uiData) {
        new ViewLayoutCreatorFlipStents().create(uiData);
        Logger.d(TAG, LogMessageBuilder.newBuilder("initViewLayoutInfo: UiMark ")
                .append(uiData.getViewLayoutInfoMap()).toString());
    }
}
