/*
 * Builds the layout data for a phone from a PhoneUiData object by running six creators in a fixed
 * order: screen classification, baseline, container rects, preview rects, container motion info
 * and view layout info. Each step writes into the same object and logs its result, so later steps
 * see what earlier ones stored.
 */
package com.hihonor.camera2.ui.deviceadapter;

import filterDirectory.LogMessageBuilder;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.ui.deviceadapter.phone.PhoneUiData;
import com.hihonor.camera2.ui.deviceadapter.phone.baseline.BaseLineCreator;
import com.hihonor.camera2.ui.deviceadapter.phone.containerrect.ContainerMotionInfoPhoneCreator;
import com.hihonor.camera2.ui.deviceadapter.phone.containerrect.ContainerRectCreator;
import com.hihonor.camera2.ui.deviceadapter.phone.previewrect.PreviewRectCreator;
import com.hihonor.camera2.ui.deviceadapter.phone.screenclassify.ScreenClassifyCreator;

public class PhoneInit implements UiSkeleton.InfoInit<PhoneUiData>, UiSkeleton.DeviceInit<PhoneUiData> {
    private static final String TAG = "PhoneInit";

    @Override
    public void init(PhoneUiData uiData) {
        // Null or erroneous data is logged and nothing is built.
        if (uiData == null || uiData.isDataError()) {
            Logger.e(TAG, "init: input information error,");
            return;
        }
        Logger.i(TAG, LogMessageBuilder.newBuilder("init start UiMark UiStyle:").append(uiData.getUiStyle()).toString());
        // Only the preview rect map is cleared first, dropping rects from an earlier init before
        // they are rebuilt.
        uiData.getPreviewRectMap().clear();
        initScreenClassifier(uiData);
        initBaseLine(uiData);
        initContainerRect(uiData);
        initPreviewRect(uiData);
        initContainerMotionInfo(uiData);
        initViewLayoutInfo(uiData);
        Logger.i(TAG, "init complete,uiData:" + uiData.toString());
    }

    @Override
    public void initScreenClassifier(PhoneUiData uiData) {
        // Classification runs first, and its screen type is logged together with the whole uiData.
        new ScreenClassifyCreator().create(uiData);
        Logger.i(TAG,
                LogMessageBuilder.newBuilder("initScreenClassifier,UiMark ScreenType:").append(uiData.getScreenType())
                        .append(" uiData:").append(uiData.toString()).toString());
    }

    @Override
    public void initBaseLine(PhoneUiData uiData) {
        new BaseLineCreator().create(uiData);
        Logger.i(TAG, LogMessageBuilder.newBuilder("initBaseLine,UiMark uiData: ").append(uiData.toString()).toString());
    }

    @Override
    public void initContainerRect(PhoneUiData uiData) {
        new ContainerRectCreator().create(uiData);
        Logger.i(TAG,
                LogMessageBuilder.newBuilder("initContainerRect,UiMark container rect: ")
                        .append(uiData.getContainerRectMap().toString()).toString());
    }

    @Override
    public void initPreviewRect(PhoneUiData uiData) {
        // Five fixed ratios, from 1.0 to 2.3333333, plus the phone's own view ratio, each built
        // into the cleared preview rect map.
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
    public void initContainerMotionInfo(PhoneUiData uiData) {
        // Motion info is built after both container and preview rects exist.
        new ContainerMotionInfoPhoneCreator().create(uiData);
        Logger.d(TAG, LogMessageBuilder.newBuilder("initContainerMotionInfo: UiMark ")
                .append(uiData.getContainerMotionInfoMap().toString()).toString());
    }

    @Override
    public void initViewLayoutInfo(PhoneUiData uiData) {
        // View layout info is built last, once container rects and motion info are in place, and
        // is logged at debug level.
        new ViewLayoutCreatorPhone().create(uiData);
        Logger.d(TAG, LogMessageBuilder.newBuilder("initViewLayoutInfo: UiMark ")
                .append(uiData.getViewLayoutInfoMap()).toString());
    }
}
