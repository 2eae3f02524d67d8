/*
 * Routes one screen type to the matching method of the screen adapter currently set on the
 * dispatcher, passing the same uiData through.
 */
package com.hihonor.camera2.ui.deviceadapter.tahfullorpad.baseline;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.ui.deviceadapter.UiSkeleton;
import com.hihonor.camera2.ui.deviceadapter.tahfullorpad.TahFullUiData;

public class BaseLineDispatcher extends Dispatcher<UiSkeleton.ScreenType, TahFullUiData> {

    @Override
    public void execute(UiSkeleton.ScreenType screenType, TahFullUiData uiData) {
        // Without an adapter or data the method logs and returns. TAG is the protected field
        // inherited from Dispatcher.
        if (screenAdapter == null || uiData == null) {
            Logger.e(TAG, "screenAdapter is null or uiData is null ");
            return;
        }
        Logger.d(TAG, "execute: screenType" + screenType);
        // screenType is not null-checked, and switching on a null enum throws
        // NullPointerException. Any value outside the five cases only logs an error and calls no
        // adapter method.
        switch (screenType) {
            case SUPPER_LONG:
                // 超长状态
                screenAdapter.supperLongScreen(uiData);
                break;

            case LONG:
                // 长条状态
                screenAdapter.longScreen(uiData);
                break;

            case COMMON:
                // 普通状态
                screenAdapter.commonScreen(uiData);
                break;

            case SHORT:
                // 偏短状态
                screenAdapter.shortScreen(uiData);
                break;

            case SUPPER_SHORT:
                // 超短状态
                screenAdapter.supperShortScreen(uiData);
                break;

            default:
                Logger.e(TAG, "execute: default,screenType is error ");
                break;

        }
    }
}
