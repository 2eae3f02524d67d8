/*
 * A seek bar that animates large tap jumps instead of snapping. Its touch listener records whether
 * the last touch event was a press or a release. A user progress change of at least three steps
 * away from the touch start, seen after a release, is undone and then replayed one step at a time
 * through a main-thread handler. Every other change goes straight to the parent class.
 */
package com.hihonor.camera2.ui.element;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.annotation.NonNull;

public class HnSmoothSeekBar extends HnFadeSeekBar implements View.OnTouchListener {
    /**
     * Smallest jump, in steps, from the touch start that is animated rather than applied at once.
     */
    private static final int SEEKBAR_PROCESS_GAP = 3;
    private static final int MSG_SMOOTH_MOVE = 1;
    /**
     * Target step for the running animation.
     */
    private int smoothScrollToProgress;
    /**
     * Progress when tracking began, used both for the jump size and as the animation start.
     */
    private int startTouchProgress;
    /**
     * handle smooth seekbar
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SMOOTH_MOVE) {
                smoothScroll();
            }
        }
    };
    private SeekAction seekAction;

    public HnSmoothSeekBar(Context context) {
        super(context);
        // Set on the inner bar so seekAction is known before the bar handles each touch.
        seekBar.setOnTouchListener(this);
    }

    private void cancelSmoothScroll() {
        if (handler.hasMessages(MSG_SMOOTH_MOVE)) {
            handler.removeMessages(MSG_SMOOTH_MOVE);
        }
    }

    /**
     * Moves by one whole step toward the target through setValueByStep, which clamps and rounds,
     * and schedules the next message after 1 ms. It stops once the progress equals the target.
     */
    private void smoothScroll() {
        int currentProcess = seekBar.getProgress();
        if (currentProcess == smoothScrollToProgress) {
            return;
        }
        setValueByStep(currentProcess < smoothScrollToProgress ? 1 : -1);
        handler.sendEmptyMessageDelayed(MSG_SMOOTH_MOVE, 1);
    }

    private void smoothScrollTo(int toProgress) {
        smoothScrollToProgress = toProgress;
        handler.sendEmptyMessage(MSG_SMOOTH_MOVE);
    }

    @Override
    public void onProgressChanged(@NonNull SeekBar seekBar, int progress, boolean fromUser) {
        // A change the controller refuses is snapped back to the mid step and goes no further.
        if (twoSectionController != null && !twoSectionController.onProgressChanged(progress, fromUser)) {
            seekBar.setProgress(twoSectionController.getMidProgress());
            return;
        }
        // Any new change supersedes a running animation.
        cancelSmoothScroll();
        boolean needSmoothScroll = fromUser
                && seekAction == SeekAction.CLICK
                && Math.abs(progress - startTouchProgress) >= SEEKBAR_PROCESS_GAP;
        if (needSmoothScroll) {
            // Example: the touch started at step 2 and the release lands on step 10. The gap of 8
            // is at least 3, so the bar goes back to 2 and then steps 3, 4 and so on up to 10. A
            // gap of 2 is applied directly.
            seekBar.setProgress(startTouchProgress);
            smoothScrollTo(progress);
        } else {
            super.onProgressChanged(seekBar, progress, fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(@NonNull SeekBar seekBar) {
        super.onStartTrackingTouch(seekBar);
        // Read after the parent has run, so it is the progress at the moment tracking began.
        startTouchProgress = seekBar.getProgress();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        super.onStopTrackingTouch(seekBar);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Always returns false, so the bar still handles every event itself. Only the action type
        // is recorded.
        if (v == null || event == null || v != seekBar) {
            return false;
        }
        switch (event.getAction() & event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                seekAction = SeekAction.DRAG;
                break;
            case MotionEvent.ACTION_UP:
                seekAction = SeekAction.CLICK;
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Hiding stops an inherited fade animation in progress and calls setNeedShow(false).
        if (visibility != View.VISIBLE && isFadeAnimationOn()) {
            stopFadeAnimation();
            setNeedShow(false);
        }
    }

    private enum SeekAction {
        /**
         * click
         */
        CLICK,
        /**
         * drag
         */
        DRAG
    }
}
