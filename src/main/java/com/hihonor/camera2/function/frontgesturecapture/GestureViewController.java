package com.hihonor.camera2.function.frontgesturecapture;

import android.content.Context;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.uiservice.TipType;
import com.hihonor.camera2.modebase.CountDownTimerImpl;

/**
 * The countdown a detected gesture starts: the seconds left show as the center tip, and the
 * capture is sent when it ends. A countdown that is stopped before its end is reported as
 * cancelled, and sends no capture.
 */
final class GestureViewController {
    private static final String TAG = "GestureViewController";

    private static final long COUNT_DOWN_DURATION = 3000L;

    private static final long COUNT_DOWN_INTERVAL = 1000L;

    private final Context context;

    private final FrontGestureCaptureFunction function;

    private CountDownTimerImpl countDownTimer;

    GestureViewController(Context context, FrontGestureCaptureFunction function) {
        this.context = context;
        this.function = function;
    }

    /**
     * Starts the countdown unless one is running.
     */
    void startCountDown() {
        if (isCountingDown()) {
            Logger.d(TAG, "count down is running");
            return;
        }
        countDownTimer = new CountDownTimerImpl(context, COUNT_DOWN_DURATION, COUNT_DOWN_INTERVAL,
                TipType.COUNT_DOWN_TIME_SECOND);
        countDownTimer.setTimerListener(() -> {
            countDownTimer = null;
            function.sendCaptureCmd();
        });
        countDownTimer.start();
    }

    boolean isCountingDown() {
        return countDownTimer != null;
    }

    /**
     * Stops a running countdown without a capture.
     */
    void release() {
        if (countDownTimer == null) {
            return;
        }
        countDownTimer.onCancel();
        countDownTimer = null;
        function.onCountDownCancelled();
    }
}
