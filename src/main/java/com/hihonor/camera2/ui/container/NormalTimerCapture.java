/*
 * Plain timed-capture behaviour: each count-down value is shown through BigTextArea.showFadeOut,
 * cancelling hides that area, and a tick sound is chosen from the product configuration.
 */
package com.hihonor.camera2.ui.container;

import sound.BurstSoundUtil;

import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.uiservice.TipType;
import com.hihonor.camera2.utils.CustomConfigurationUtil;

public class NormalTimerCapture extends TimerCapture {
    private BigTextArea bigTextArea;

    public NormalTimerCapture(BigTextArea bigTextArea) {
        this.bigTextArea = bigTextArea;
    }

    @Override
    public void cancelCountDown() {
        bigTextArea.hide(true);
    }

    @Override
    public void playTimerCaptureSound(FunctionEnvironmentInterface environment) {
        // When the product configuration check holds, the live-photo mode gets no sound and every
        // other mode gets sound 3; otherwise default sound 0 is played.
        if (CustomConfigurationUtil.isDocomoProduct()) {
            if ("com.hihonor.camera2.mode.livephoto.LivePhotoMode".equals(environment.getModeName())) {
                return;
            }
            BurstSoundUtil.playSound(3, environment.getContext());
        }  else {
            BurstSoundUtil.playDefaultSound(0, environment.getContext());
        }
    }

    @Override
    public void showCountDownText(FunctionEnvironmentInterface environment, String text, TipType type) {
        bigTextArea.showFadeOut(text, type);
    }
}
