/*
 * Runs a per-second timer that swaps drawables on an image view, counting up from zero or down
 * from a given duration. start and countDown both go through realStart, which resets the clock
 * fields and posts timerRunnable on the view. Each run of timerRunnable computes the running time
 * from startTime minus paused time, shows the drawable for that second, reports it to the listener
 * and reposts itself while running. pause, resume, stop and cancel change only the state and the
 * pause fields, and the runnable reads them on its next run.
 */
package com.hihonor.camera2.mode.lightpainting;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.ui.element.FunctionalImageView;
import com.hihonor.camera2.utils.ReflectClass;

public class TimerImageView {
    private static final String TAG = "TimerImageView";

    private static final long UPDATE_DURATION = 1000;

    private static final float MILI_SECONDS = 1000.0f;

    private final FunctionalImageView imageView;

    private int[] drIds;

    private TimerStatusListener timerStatusListener;

    /**
     * All three are elapsedRealtime values in ms; pauseTime is non-zero only while a pause is in
     * progress, and pauseTotalDuration sums finished pauses.
     */
    protected long startTime = 0;

    protected long pauseTime = 0;

    protected long pauseTotalDuration = 0;

    private State state;

    private boolean isCountDown;

    private long countDownDuration;

    /**
     * The timer never changes this; it is only forwarded as the second argument of onTime.
     */
    private int countDownTime;

    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            // stop and cancel do not remove posted callbacks, so returning here without reposting
            // is what ends the tick chain.
            if (state == State.STOP) {
                return;
            }

            long currentDelay = SystemClock.elapsedRealtime() - startTime - pauseTotalDuration;
            // Subtracting the ongoing pause freezes the reported time at the moment pause was
            // called.
            if (pauseTime != 0) {
                currentDelay -= SystemClock.elapsedRealtime() - pauseTime;
            }

            if (isCountDown) {
                long timeLeft = countDownDuration - currentDelay;
                // Ends the countdown once time runs out or the remaining seconds have no matching
                // drawable.
                if (timeLeft < 0 || drIds == null || drIds.length <= Math.round(timeLeft / MILI_SECONDS)) {
                    stop();
                    return;
                }

                setTimerImage(timeLeft);

                if (timerStatusListener != null) {
                    timerStatusListener.onTime(Math.round(timeLeft / MILI_SECONDS), countDownTime);
                }
            } else {
                // With three drawables, 3000 ms rounds to 3 and still shows drIds[2]; near 4000 ms
                // it rounds to 4 and stops.
                if (drIds == null || drIds.length < Math.round(currentDelay / MILI_SECONDS)) {
                    stop();
                    return;
                }

                setTimerImage(currentDelay);

                if (timerStatusListener != null) {
                    timerStatusListener.onTime(Math.round(currentDelay / MILI_SECONDS), countDownTime);
                }
            }
            // Only a running timer reposts, so a tick during a pause ends the chain until resume
            // posts again. At 1030 ms the delay is 970, landing the next tick near 2000.
            if (state == State.START) {
                imageView.postDelayed(timerRunnable, UPDATE_DURATION - (currentDelay % 1000));
            }
        }
    };

    public TimerImageView(Context context) {
        ReflectClass reflect = new ReflectClass("com.hihonor.camera2.ui.element.FunctionalImageView");
        Object obj = reflect.invokeCtor(new Class[]{Context.class}, new Object[]{context});
        // A null or differently typed reflection result falls back to direct construction.
        FunctionalImageView hyImg = obj instanceof FunctionalImageView ? (FunctionalImageView) obj : null;
        if (hyImg == null) {
            hyImg = new FunctionalImageView(context);
        }
        imageView = hyImg;
        Logger.logD(TAG, "created image view=" + imageView);
    }

    /**
     * set the drawable resources, one per second.
     *
     * @param drIds    drawable resources
     */
    public void initDrIds(int[] drIds) {
        if (drIds == null) {
            return;
        }
        // The caller's array is copied; a null argument keeps any previous array.
        this.drIds = new int[drIds.length];
        System.arraycopy(drIds, 0, this.drIds, 0, this.drIds.length);
    }

    /**
     * start timer.
     */
    public void start() {
        isCountDown = false;
        realStart(0);
    }

    private void realStart(long init) {
        // Refuses to start, with no state change or callback, if the initial seconds exceed the
        // drawable count.
        if (drIds == null || drIds.length < (int) init / MILI_SECONDS || init < 0) {
            return;
        }

        state = State.START;
        if (timerStatusListener != null) {
            timerStatusListener.onStart();
        }

        // reconfigure start time, pause begin, pause total.
        startTime = SystemClock.elapsedRealtime();
        pauseTime = 0;
        pauseTotalDuration = 0;
        // Count-up passes 0, giving index -1, so the image stays unchanged; a 3000 ms countdown
        // shows drIds[2] at once.
        setTimerImage(init);
        imageView.removeCallbacks(timerRunnable);
        // The first tick comes one second after start.
        imageView.postDelayed(timerRunnable, UPDATE_DURATION);
    }

    /**
     * pause timer.
     */
    public void pause() {
        // Does not remove the posted runnable; its next run updates once and then stops reposting.
        pauseTime = SystemClock.elapsedRealtime();
        state = State.PAUSE;
        if (timerStatusListener != null) {
            timerStatusListener.onPause();
        }
    }

    /**
     * stop timer.
     */
    public void stop() {
        stoping();
        if (timerStatusListener != null) {
            timerStatusListener.onStop();
        }
    }

    private void stoping() {
        state = State.STOP;
        pauseTime = 0;
        pauseTotalDuration = 0;
    }

    /**
     * resume timer.
     */
    public void resume() {
        // Relies on pauseTime having been set by pause, adding that pause's length to the total.
        pauseTotalDuration += SystemClock.elapsedRealtime() - pauseTime;
        pauseTime = 0;
        state = State.START;
        if (timerStatusListener != null) {
            timerStatusListener.onStart();
        }
        imageView.removeCallbacks(timerRunnable);
        // Posted immediately so the image refreshes at once.
        imageView.post(timerRunnable);
    }

    public void countDown(long duration) {
        isCountDown = true;
        countDownDuration = duration;
        realStart(duration);
    }

    /**
     * set the image resource id for the given time.
     *
     * @param ms timer duration
     */
    private void setTimerImage(long ms) {
        if (drIds == null) {
            Logger.w(TAG, "resource id not initialized");
            return;
        }

        // Seconds are rounded then made zero-based: 1480 ms rounds to 1, giving index 0.
        int index = Math.round(ms / MILI_SECONDS) - 1;
        if (index < 0 || index >= drIds.length) {
            Logger.w(TAG, "index is wrong");
            return;
        }

        Logger.logD(TAG, "index : " + index);
        imageView.setImageResource(drIds[index]);
    }

    /**
     * set listener.
     *
     * @param timerStatusListener timerStatusListener
     */
    public void setListener(TimerImageView.TimerStatusListener timerStatusListener) {
        this.timerStatusListener = timerStatusListener;
    }

    public int getCountDownTime() {
        return countDownTime;
    }

    public void setCountDownTime(int countDownTime) {
        this.countDownTime = countDownTime;
    }

    @NonNull
    FunctionalImageView getView() {
        return imageView;
    }

    /**
     * Same state reset as stop, but reports onCancel instead of onStop.
     */
    public void cancel() {
        stoping();
        if (timerStatusListener != null) {
            timerStatusListener.onCancel();
        }
    }

    public void setContentDescription(String description) {
        if (imageView == null) {
            return;
        }
        imageView.setContentDescription(description);
    }

    private enum State {
        START,
        PAUSE,
        STOP,
    }

    /**
     * timer status.
     */
    public interface TimerStatusListener {
        /**
         * time is the rounded seconds elapsed or left; the second argument is the countDownTime
         * field.
         */
        void onTime(int time, int alreayTime);

        void onStart();

        void onStop();

        void onPause();

        void onCancel();
    }
}
