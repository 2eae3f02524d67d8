/*
 * Timer-capture variant that forwards the countdown display and its cancellation to the
 * application object. The application context must be a CameraApplication, since
 * getApplicationContext() is cast to it. The display call also passes whether the current mode is
 * a movie mode.
 */
package com.hihonor.camera2.ui.container;

import android.content.Context;

import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.uiservice.TipType;
import com.hihonor.camera2.controller.CameraApplication;
import com.hihonor.camera2.utils.CameraUtil;

public class CollaborationTimerCapture extends TimerCapture {

    private Context context;

    public CollaborationTimerCapture(Context context) {
        this.context = context;
    }

    @Override
    public void showCountDownText(FunctionEnvironmentInterface environment, String strText, TipType tipType) {
        ((CameraApplication)context.getApplicationContext()).showCountDownText2(environment, strText, tipType, CameraUtil.isMovieMode(getMode()));
    }

    @Override
    public void cancelCountDown(){
        ((CameraApplication)context.getApplicationContext()).cancelTimerCountDown();
    }

    /**
     * No countdown sound is played for this variant.
     */
    @Override
    public void playTimerCaptureSound(FunctionEnvironmentInterface environment){

    }
}
