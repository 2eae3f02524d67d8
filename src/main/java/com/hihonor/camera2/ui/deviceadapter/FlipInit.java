/*
 * Builds the layout data for a flip device by running a fixed sequence of creators on one
 * FlipUiData object: screen classification, baseline, container rects, preview rects, container
 * motion info, per-ratio container rects and view layout info. Each step writes into the same
 * object and logs what it produced, so a step sees whatever earlier steps stored there.
 */
package com.hihonor.camera2.ui.deviceadapter;

import filterDirectory.LogMessageBuilder;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.ui.deviceadapter.flip.FlipUiData;
import com.hihonor.camera2.ui.deviceadapter.flip.baseline.BaseLineCreator;
import com.hihonor.camera2.ui.deviceadapter.flip.containerrect.ContainerMotionInfoFlipCreator;
import com.hihonor.camera2.ui.deviceadapter.flip.containerrect.ContainerRatioRectCreator;
import com.hihonor.camera2.ui.deviceadapter.flip.containerrect.ContainerRectCreator;
import com.hihonor.camera2.ui.deviceadapter.flip.previewrect.PreviewRectCreator;
import com.hihonor.camera2.ui.deviceadapter.flip.screenclassify.ScreenClassifyCreator;

public class FlipInit
        implements UiSkeleton.InfoInit<FlipUiData>, UiSkeleton.DeviceInit<FlipUiData> {
    private static final String TAG = "FlipInit";

    @Override
    public void init(FlipUiData uiData) {
        // Null or erroneous data is logged and left untouched; none of the steps run.
        if (uiData == null || uiData.isDataError()) {
            Logger.e(TAG, "init: input information error,");
            return;
        }
        Logger.i(TAG, LogMessageBuilder.newBuilder("init start UiMark UiStyle:").append(uiData.getUiStyle()).toString());
        // Only the preview rect map is cleared here, so an earlier init's preview rects are
        // dropped before the rebuild.
        uiData.getPreviewRectMap().clear();
        initScreenClassifier(uiData);
        initBaseLine(uiData);
        initContainerRect(uiData);
        initPreviewRect(uiData);
        initContainerMotionInfo(uiData);
        // Per-ratio container rects are built once container rects and motion info exist and
        // before view layout info.
        initContainerRatioRect(uiData);
        initViewLayoutInfo(uiData);
        Logger.i(TAG, "init complete,uiData:" + uiData.toString());
    }

    @Override
    public void initScreenClassifier(FlipUiData uiData) {
        new ScreenClassifyCreator().create(uiData);
        Logger.i(TAG,
                LogMessageBuilder.newBuilder("initScreenClassifier,UiMark ScreenType:").append(uiData.getScreenType())
                        .append(" uiData:").append(uiData.toString()).toString());
    }

    @Override
    public void initBaseLine(FlipUiData uiData) {
        new BaseLineCreator().create(uiData);
        Logger.i(TAG, LogMessageBuilder.newBuilder("initBaseLine,UiMark uiData: ").append(uiData.toString()).toString());
    }

    @Override
    public void initContainerRect(FlipUiData uiData) {
        new ContainerRectCreator().create(uiData);
        Logger.i(TAG,
                LogMessageBuilder.newBuilder("initContainerRect,UiMark container rect: ")
                        .append(uiData.getContainerRectMap().toString()).toString());
    }

    @Override
    public void initPreviewRect(FlipUiData uiData) {
        // Two fixed ratios, the floats nearest 4/3 and 16/9, plus the device's own view ratio,
        // each built into the preview rect map cleared at the start of init.
        new PreviewRectCreator()
                .addPreviewRatio(1.3333334F)
                .addPreviewRatio(1.7777778F)
                .addPreviewRatio(uiData.getViewRatio())
                .create(uiData);

        Logger.i(TAG,
                LogMessageBuilder.newBuilder("initPreviewRect,UiMark preview rect: ")
                        .append(uiData.getPreviewRectMap().toString()).toString());
    }

    @Override
    public void initContainerMotionInfo(FlipUiData uiData) {
        new ContainerMotionInfoFlipCreator().create(uiData);
        // Motion info, view layout and ratio rect results are logged at debug level, the earlier
        // steps at info level.
        Logger.d(TAG, LogMessageBuilder.newBuilder("initContainerMotionInfo: UiMark ")
                .append(uiData.getContainerMotionInfoMap().toString()).toString());
    }

    @Override
    public void initViewLayoutInfo(FlipUiData uiData) {
        new ViewLayoutCreatorFlip().create(uiData);
        Logger.d(TAG, LogMessageBuilder.newBuilder("initViewLayoutInfo: UiMark ")
                .append(uiData.getViewLayoutInfoMap()).toString());
    }

    /**
     * Builds the container rect maps keyed by preview ratio; init calls it between motion info and
     * view layout.
     */
    public void initContainerRatioRect(FlipUiData uiData) {
        new ContainerRatioRectCreator().create(uiData);
        Logger.d(TAG, LogMessageBuilder.newBuilder("initContainerRatioRect: UiMark ")
                .append(uiData.getContainerRatioRectMap().toString()).toString());
    }
}
