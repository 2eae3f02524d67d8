/*
 * Builds the vision baselines for both orientations on one TahFullUiData. A single
 * BaseLineDispatcher first runs a horizontal actuator for the horizontal scheme type, then a
 * vertical actuator for the vertical one.
 */
package com.hihonor.camera2.ui.deviceadapter.tahfullorpad.baseline;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.ui.deviceadapter.UiSkeleton;
import com.hihonor.camera2.ui.deviceadapter.tahfullorpad.TahFullUiData;

/**
 * 基线创建器
 *
 */
public class BaseLineCreator implements UiSkeleton.Creator<TahFullUiData> {
    private static final String TAG = BaseLineCreator.class.getSimpleName();

    @Override
    public void create(TahFullUiData uiData) {
        if (uiData == null) {
            Logger.e(TAG, "create: input information error");
            return;
        }
        // The vertical pass overwrites the preview rectangle and margins left by the horizontal
        // pass. The baseline entries survive because the two passes use different rotation
        // suffixes, 90/270 against 0/180.
        Dispatcher<UiSkeleton.ScreenType, TahFullUiData> baseLineDispatcher = new BaseLineDispatcher();
        // 横屏场景的处理
        baseLineDispatcher.setScreenAdapter(new Actuators.ScreenAdapterHorizontalActuator())
                .execute(uiData.getSchemeType(UiSkeleton.ClassificationScheme.TAH_FULL_HORIZONTAL), uiData);
        // 竖屏场景的处理
        baseLineDispatcher.setScreenAdapter(new Actuators.ScreenAdapterVerticalActuator())
                .execute(uiData.getSchemeType(UiSkeleton.ClassificationScheme.TAH_FULL_VERTICAL), uiData);
    }
}
