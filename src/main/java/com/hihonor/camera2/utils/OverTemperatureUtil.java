/*
 * Keeps a temperature state pushed in through updateState and uses it for 4K video resolutions.
 * isOverHotSwitchTo1080P reports whether that state calls for leaving 4K, and switchTo1080P shows
 * a tip and disables the 4K resolution values. The state is a single static int shared by all
 * callers, and it is written under the class lock.
 */
package com.hihonor.camera2.utils;

import android.content.Context;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.platform.TipsPlatformService;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.impl.ConflictParam;
import com.hihonor.camera2.api.plugin.function.impl.ValueSet;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;

import java.util.Arrays;

public class OverTemperatureUtil {

    /**
     * Yellow mode.
     */
    private static final int YELLOW = 2;

    /**
     * Smoothly.
     */
    private static final int  SMOOTH = -1;

    /**
     * Temperature mode state.
     */
    private static int temperatureState;

    /**
     * 温控导致分辨率切换到1080P.
     *
     * @param currentResolution .
     *                          当前选择的分辨率
     * @return true .
     *                      温控导致分辨率由4K切换到1080P
     */
    public static boolean isOverHotSwitchTo1080P(String currentResolution) {
        if (StringUtil.isEmptyString(currentResolution)) {
            return false;
        }
        // -1 has every bit set, so without this check -1 & YELLOW would equal YELLOW and the
        // smooth state would count as yellow.
        if (temperatureState == SMOOTH) {
            return false;
        } else if ((temperatureState & YELLOW) != YELLOW) {
            return false;
        }
        // Only these four strings count as 4K. The same four are disabled in switchTo1080P, so the
        // two lists must stay in step.
        return "3840x2160".equals(currentResolution) || "3840x2160_60".equals(currentResolution)
                || "3840x1644".equals(currentResolution) || "3840x1644_60".equals(currentResolution);
    }

    /**
     * 温控导致分辨率切换到1080P.
     *
     * @param context .
     *                设备上下文
     * @param tipsPlatformService .
     *                              提示服务
     * @param uiServiceInterface .
     *                              界面通知
     * @return true
     *                      切换1080P成功
     */
    public static synchronized boolean switchTo1080P(Context context,TipsPlatformService tipsPlatformService,
                                         UiServiceInterface uiServiceInterface) {
        if (context == null || tipsPlatformService == null || uiServiceInterface == null) {
            return false;
        }

        String content = context.getString(R.string.overhot_switch_to_1080p);
        // Formats the number 1080 for the current locale into the message before it is shown.
        content = LocalizeUtil.getLocalizeString(content, 1080);
        tipsPlatformService.showToast(content, 3000);

        // Builds a conflict parameter that disables the four 4K values, then applies it to the
        // video resolution feature with over-temperature as its source.
        ConflictParam disabledParam = new ConflictParam()
            .setDisabledValueSet(new ValueSet().setValues(Arrays.asList("3840x2160",
                    "3840x2160_60","3840x1644","3840x1644_60"))).persist()
            .setOneTime();
        uiServiceInterface.setConflictParam(FeatureId.VIDEO_RESOLUTION, disabledParam,
                FeatureId.EXTERNAL_CONFLICT_OVER_TEMPERRATURE);

        // Returns true whenever all three arguments are non-null. The result of setConflictParam
        // is not checked.
        return true;
    }

    public static synchronized void updateState(int tempState) {
        OverTemperatureUtil.temperatureState = tempState;
    }

}
