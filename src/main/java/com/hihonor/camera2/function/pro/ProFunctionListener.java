/*
 * Contract through which pro-mode code reports parameter values, AE/AF/AWB locks, focus changes,
 * capture phases, metering mode and tips to an implementer. Most values arrive as strings; locks
 * and flags are booleans.
 */
package com.hihonor.camera2.function.pro;

import com.hihonor.camera2.api.plugin.core.CaptureParameter;

public interface ProFunctionListener {
    void setMeteringSensorValue(String value);

    void setExposureTime(String value);

    void updateIsoOnVideoResolution(String value);

    void exposureTimeValueChanged(String value);

    void setAeLock(boolean isLocked);

    void afValueChanged(String value);

    void setAfMode(String afModeParam, boolean isOn);

    void setAfLock(boolean isLocked);

    void setAwbLock(boolean isLocked);

    /**
     * focus value change
     *
     * @param value value
     */
    void focusValueChanged(String value);

    void onManualFocusDistanceChanged(float distance);

    void onEnterPreCapture(CaptureParameter captureParameter);

    void onEnterPostCapture();

    void onEnterMeteringSeparate(boolean isOn);

    /**
     * RestoreConfirmTask calls this on the UI thread when the exposure restore dialog is
     * confirmed.
     */
    void resetAllParameter();

    /**
     * set aperture param
     *
     * @param value value
     */
    void setApertureParameter(String value);

    void showTips(int id, String message);
}
