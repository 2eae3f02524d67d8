/*
 * Turns touch events into a delayed callback. The owner's onChanged runs on the main thread 300 ms
 * after an ACTION_DOWN, after a move that strays past the slop from the down point, or after a
 * move with no recorded down, unless another event arrives first. Every event first cancels the
 * pending run, so only the latest trigger counts, and an UP or a move within the slop leaves
 * nothing pending.
 */
package com.hihonor.camera2.uiservice.container;

import android.util.Log;
import android.view.MotionEvent;

import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;

public final class TouchEventStatus {
    private final int horizontalSlop = AppUtil.dpToPixel(5);
    private final int verticalSlop = AppUtil.dpToPixel(5);
    private TouchCheckerCallBack callback;
    private MotionEvent downEvent;
    private int action = -1;
    /**
     * Posted on the main handler. It does nothing when no callback was given.
     */
    private Runnable clickRunnable = new Runnable() {
        @Override
        public final void run() {
            if (callback != null) {
                Log.i("TouchEventStatus", "run: UiMark touchMoveCallback.onMove()");
                callback.onChanged();
            }
        }
    };

    /**
     * TouchEventStatus
     *
     * @param callback TouchCheckerCallBack
     */
    public TouchEventStatus(TouchCheckerCallBack callback) {
        this.callback = callback;
    }

    /**
     * setTouchEvent
     *
     * @param event MotionEvent
     */
    public final void setTouchEvent(MotionEvent event) {
        action = event.getAction();
        Log.i("TouchEventStatus", "setTouchEvent: UiMark " + action + " remove");
        HandlerThreadUtil.removeCallbacksOnMainHandler(clickRunnable);
        if (action == 0) {
            Log.i("TouchEventStatus", "setTouchEvent: MotionEvent.ACTION_DOWN");
            // Copied because the framework may reuse the passed event after dispatch. Later moves
            // are measured against this copy.
            downEvent = MotionEvent.obtain(event);
            Log.i("TouchEventStatus", "setTouchEvent: UiMark ACTION_DOWN :runOnMainThreadDelay");
            HandlerThreadUtil.runOnMainThreadDelay(clickRunnable, 300L);
        }
        if (action == 2) {
            MotionEvent down = downEvent;
            // A move counts as a click when neither offset exceeds its slop. With a 15 px slop, a
            // move 3 px right keeps the timer cancelled, while a move 20 px right restarts it.
            boolean isClick = down != null
                && !(Math.abs(down.getX() - event.getX()) > horizontalSlop)
                && !(Math.abs(down.getY() - event.getY()) > verticalSlop);
            if (isClick) {
                Log.d("TouchEventStatus", "UiMark setTouchEvent:isClick ");
            } else {
                Log.i("TouchEventStatus", "UiMark setTouchEvent:is touch move");
                Log.i("TouchEventStatus", "setTouchEvent:ACTION_MOVE  UiMark :runOnMainThreadDelay");
                HandlerThreadUtil.runOnMainThreadDelay(clickRunnable, 300L);
            }
        }
    }

    interface TouchCheckerCallBack {
        void onChanged();
    }
}
