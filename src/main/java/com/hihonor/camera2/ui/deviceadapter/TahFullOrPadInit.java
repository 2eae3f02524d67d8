/*
 * Builds layout data for a TahFullUiData object that serves both the TAH_FULL and the pad UI
 * types. Unlike the other device inits it clears no map first and builds preview rects right after
 * screen classification, before the baseline. The baseline and container rect steps branch on the
 * UI type: TAH_FULL gets its own offset info and rect actuator, every other type gets the pad
 * ones, and LAND_PAD alone also gets a baseline constraint.
 */
package com.hihonor.camera2.ui.deviceadapter;

import filterDirectory.LogMessageBuilder;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.ui.deviceadapter.tahfullorpad.TahFullUiData;
import com.hihonor.camera2.ui.deviceadapter.tahfullorpad.baseline.BaseLineCreator;
import com.hihonor.camera2.ui.deviceadapter.tahfullorpad.containerrect.Actuators;
import com.hihonor.camera2.ui.deviceadapter.tahfullorpad.containerrect.ContainerMotionInfoCreator;
import com.hihonor.camera2.ui.deviceadapter.tahfullorpad.containerrect.RectCreator;
import com.hihonor.camera2.ui.deviceadapter.tahfullorpad.previewrect.PreviewRectCreator;
import com.hihonor.camera2.ui.deviceadapter.tahfullorpad.screenclassify.ScreenClassifyCreator;

public class TahFullOrPadInit
        implements UiSkeleton.InfoInit<TahFullUiData>, UiSkeleton.DeviceInit<TahFullUiData> {
    private static final String TAG = "TahFullOrPadInit";

    @Override
    public void init(TahFullUiData uiData) {
        // Null or erroneous data is logged and nothing is built.
        if (uiData == null || uiData.isDataError()) {
            Logger.e(TAG, "init: input information error,");
            return;
        }
        Logger.d(TAG, "init start");
        initScreenClassifier(uiData);
        // Preview rects come before the baseline here, an order the other inits don't use.
        initPreviewRect(uiData);
        initBaseLine(uiData);
        initContainerRect(uiData);
        initContainerMotionInfo(uiData);
        initViewLayoutInfo(uiData);
        Logger.d(TAG, "init complete,uiData:" + uiData.toString());
    }

    @Override
    public void initScreenClassifier(TahFullUiData uiData) {
        // Horizontal and vertical classifier configs are added before create runs.
        new ScreenClassifyCreator()
                .addScreenClassifyInfo(new Config.HorizontalClassifierConfig())
                .addScreenClassifyInfo(new Config.VerticalClassifierConfig())
                .create(uiData);
    }

    @Override
    public void initBaseLine(TahFullUiData uiData) {
        // The location config receives its offset info before init; any type other than TAH_FULL,
        // LAND_PAD included, gets PadOffsetInfo.
        new Config.ContainerLocationConfig()
                .setContainerOffsetInfo(uiData.getUiInfo().uiType == UiType.TAH_FULL
                        ? new Config.TahFullOffsetInfo() : new Config.PadOffsetInfo())
                .init(uiData);

        // The constraint is applied only for LAND_PAD, and BaseLineCreator then runs last.
        if (uiData.getUiInfo().uiType == UiType.LAND_PAD) {
            new Config.PadBaseLineConstraint().init(uiData);
        }

        new BaseLineCreator().create(uiData);
    }

    @Override
    public void initPreviewRect(TahFullUiData uiData) {
        new PreviewRectCreator()
                .addPreviewRatio(1.0F)
                .addPreviewRatio(1.5F)
                .addPreviewRatio(1.3333334F)
                .addPreviewRatio(1.7777778F)
                .addPreviewRatio(2.3333333F)
                .addPreviewRatio(uiData.getViewRatio())
                .create(uiData);
    }

    @Override
    public void initContainerRect(TahFullUiData uiData) {
        // Same split as the offsets: TAH_FULL uses its own actuator, and all other types use the
        // pad one.
        new RectCreator()
                .setActuator(uiData.getUiInfo().uiType == UiType.TAH_FULL
                        ? new Actuators.TahFullRectActuator() : new Actuators.PadRectActuator())
                .create(uiData);
    }

    @Override
    public void initContainerMotionInfo(TahFullUiData uiData) {
        new ContainerMotionInfoCreator().create(uiData);
    }

    @Override
    public void initViewLayoutInfo(TahFullUiData uiData) {
        new ViewLayoutCreatorTahFull().create(uiData);
        Logger.d(TAG, LogMessageBuilder.newBuilder("initViewLayoutInfo: UiMark ")
                .append(uiData.getViewLayoutInfoMap()).toString());
    }
}
