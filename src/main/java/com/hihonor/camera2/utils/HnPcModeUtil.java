/*
 * Decides whether the camera is shown on a PC cast desktop by calling android.util.HwPCUtils
 * through reflection. Platform support (enabled and enabledInPad) is probed once and cached, while
 * cast mode is queried on every call. The answer is true only on landscape products where both
 * hold.
 */
package com.hihonor.camera2.utils;

import com.hihonor.camera.utils.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class HnPcModeUtil {
    private static final String TAG = AppUtil.class.getSimpleName();
    /**
     * Set after the first probe whether or not it succeeded, so a failed probe is not retried and
     * support then stays false.
     */
    private static boolean isInitPcModeSupportInfo = false;
    private static Method enabled;
    private static Method enabledInPad;
    private static boolean isPcModeSupported = false;
    private static Method isPcCastMode;

    private HnPcModeUtil() {
    }

    /**
     * 是否在pc投屏模式使用。
     * 非横屏产品直接返回false。
     * @return true 表示在pc桌面使用。
     */
    public static boolean isInPcDeskCurrent() {
        if (!CustomConfigurationUtil.isLandScapeProduct()) {
            return false;
        }
        if (!isPcModeSupported()) {
            return false;
        }
        boolean isPcCastMode = false;
        try {
            Class<?> clazz = Class.forName("android.util.HwPCUtils");
            HnPcModeUtil.isPcCastMode = clazz.getMethod("isPcCastMode");
            // Any lookup or invocation error leaves the local isPcCastMode false and is logged.
            isPcCastMode = (boolean)HnPcModeUtil.isPcCastMode.invoke(clazz);
        } catch (ClassNotFoundException | SecurityException | NoSuchMethodException
                | IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
            Logger.e(TAG, CameraUtil.getExceptionMessage(e));
        }
        return isPcCastMode && isPcModeSupported();
    }

    private static boolean isPcModeSupported() {
        if (isInitPcModeSupportInfo == true) {
            return isPcModeSupported;
        }
        try {
            Class<?> clazz = Class.forName("android.util.HwPCUtils");
            enabled = clazz.getMethod("enabled");
            enabledInPad = clazz.getMethod("enabledInPad");
            // Both methods must return true; when enabled returns false, && skips the enabledInPad
            // call.
            isPcModeSupported = (boolean)enabled.invoke(clazz) && (boolean)enabledInPad.invoke(clazz);
        } catch (ClassNotFoundException | SecurityException | NoSuchMethodException
                | IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
            Logger.e(TAG, CameraUtil.getExceptionMessage(e));
        }
        isInitPcModeSupportInfo = true;
        return isPcModeSupported;
    }
}
