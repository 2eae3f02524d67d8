/*
 * Delegates rect creation to an actuator set beforehand through setActuator. create only logs an
 * error when the data is null or no actuator has been set; otherwise it hands the data to the
 * actuator's execute.
 */
package com.hihonor.camera2.ui.deviceadapter.tahfullorpad.containerrect;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.ui.deviceadapter.UiSkeleton;
import com.hihonor.camera2.ui.deviceadapter.tahfullorpad.TahFullUiData;

/**
 * RectCreator is used for create container location information.
 *
 */
public class RectCreator implements UiSkeleton.Creator<TahFullUiData> {
    private static final String TAG = "RectCreator";
    /**
     * Stays null until setActuator is called, and each later call replaces it.
     */
    private UiSkeleton.Actuator<TahFullUiData> actuator;

    @Override
    public void create(TahFullUiData uiData) {
        if (uiData == null || actuator == null) {
            Logger.e(TAG, "create: input information error");
            return;
        }
        actuator.execute(uiData);
    }

    /**
     * set a actuator
     *
     * @param actuator real actuator
     * @return rect creator
     */
    public RectCreator setActuator(UiSkeleton.Actuator<TahFullUiData> actuator) {
        // Returns this so the setter can be chained, as in new
        // RectCreator().setActuator(actuator).create(data).
        this.actuator = actuator;
        return this;
    }
}
