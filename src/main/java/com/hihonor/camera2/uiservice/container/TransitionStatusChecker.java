/*
 * Reports a transition that finished quickly. postCompleted stamps the time and queues a check on
 * the view's message queue, and the check calls the callback with status 2 only if no more than
 * 300 ms have passed since the latest stamp. markStart and refreshTime also move that stamp, so
 * calling either one between posting and the check shifts the window.
 */
package com.hihonor.camera2.uiservice.container;

import android.util.Log;
import android.view.View;


public final class TransitionStatusChecker {
    private StateChangedCallBack callback;
    private long lastActionTime;

    /**
     * TransitionStatusChecker
     *
     * @param callback StateChangedCallBack
     */
    public TransitionStatusChecker(StateChangedCallBack callback) {
        this.callback = callback;
    }

    /**
     * notifyIfCompleted
     *
     * @param checker TransitionStatusChecker
     * @param status int
     */
    public static void notifyIfCompleted(TransitionStatusChecker checker, int status) {
        if (status != 2) {
            return;
        }
        // Example: stamped at 1000 ms and checked at 1120 ms gives 120, so the callback fires.
        // Checked at 1400 ms gives 400, so it is dropped.
        long averageTime = System.currentTimeMillis() - checker.lastActionTime;
        boolean isBelow300Millis = averageTime <= 300L;
        if (!isBelow300Millis) {
            return;
        }
        Log.i("TransitionStatusChecker", "UiMark completed: stateChangedCallBack.onChanged()");
        checker.callback.onChanged(status);
    }

    public final void refreshTime() {
        lastActionTime = System.currentTimeMillis();
    }

    /**
     * postCompleted
     *
     * @param container View
     * @param status int
     */
    public final void postCompleted(View container, int status) {
        lastActionTime = System.currentTimeMillis();
        Log.i("TransitionStatusChecker", "completed: UiMark ");
        container.post(() -> notifyIfCompleted(this, status));
    }

    public final void markStart() {
        lastActionTime = System.currentTimeMillis();
        Log.i("TransitionStatusChecker", "start: UiMark ");
    }

    interface StateChangedCallBack {
        public void onChanged(int status);
    }
}
