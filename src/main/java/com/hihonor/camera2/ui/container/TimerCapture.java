package com.hihonor.camera2.ui.container;

import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.uiservice.TipType;

/**
 * Base countdown whose hooks do nothing. Subclasses override the view, sound and text steps, and
 * the mode is only stored and returned.
 */
public class TimerCapture {
    private String mode;

    public void cancelCountDown() {
    }

    /**
     * get mode name
     *
     * @return string
     */
    public String getMode() {
        return mode;
    }

    /**
     * initializing timer capture view params
     */
    public void initTimerCaptureView() {
    }

    public void playTimerCaptureSound(FunctionEnvironmentInterface environment) {

    }

    /**
     * set mode name
     *
     * @param mode mode name
     */
    public void setMode(String mode) {
        this.mode = mode;
    }

    public void showCountDownText(FunctionEnvironmentInterface environment, String text, TipType type) {
    }
}
